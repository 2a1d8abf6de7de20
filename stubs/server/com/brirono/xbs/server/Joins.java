package com.brirono.xbs.server;

import com.brirono.xbs.server.XbsServer.Call;
import com.brirono.xbs.server.XbsServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the XBS backend replacement: franchising, taking orders and the user's organisations. A user's franchise
 * application is one of the store's "joinApplies" ({user {id}, joinType: 1 a new enterprise, 2 the user's enterprise
 * upgraded, 3 joining a franchised enterprise, 4 on one's own; org {id}; cityIds and repairServiceIds of "areas" and
 * "repairServices"; auditFlag 0 once submitted, under review, 1 approved, 2 refused). Enterprises are "orgs" (user the
 * one in charge, applyUser the applicant, memberIds the users working for it, auditFlag 1 a franchisee;
 * sysOrgExtendInfo with orgCode, city and the certificates). An engineer is a user whose currentOrg is a franchisee
 * (orgType 1 or 2), taking orders while their engineerStatusCode is 2; any other user has not franchised.
 */
class Joins {
    /** The permission a user who has not franchised lacks: AcceptOrderActivity asks them to franchise. */
    private static final String NOT_JOINED = "repair:taskbill:repairTaskBill:acceptOrder";
    private static final String[] CERTIFICATES = {"threeInOne", "businessLicence", "organizationCode", "taxRegistration",
            "bankCertificate", "corporatePhoto"};

    /** Whether the user may apply: no application of theirs is under review. */
    static Object applyJoinAble(Call c) {
        JsonObject apply = application(c);
        return apply == null || !"0".equals(Store.text(apply.get("auditFlag")));
    }

    /** Type 4, on one's own: the body's name and userExtendInfo (idcardNo, bank) become the user's; the arg is the SMS code. */
    static Object setJoinUserInfo(Call c, Accounts accounts) {
        return setUser(c, accounts, "4", null, c.arg(0));
    }

    /** Type 3, joining the franchised enterprise of the first arg, as setJoinUserInfo; the second arg is the SMS code. */
    static Object setJoinedUserInfo(Call c, Accounts accounts) {
        JsonObject org = c.store.get("orgs", c.arg(0));
        if (org == null || !"1".equals(Store.text(org.get("auditFlag")))) throw Fail.bad("该企业尚未加盟");
        return setUser(c, accounts, "3", c.arg(0), c.arg(1));
    }

    /** The body's frontIdcard, backIdcard and groupIdcard ({fileContent} added or edited) become the user's ID photos. */
    static Object putJoinUserPhoto(Call c) {
        JsonObject extend = c.user.getAsJsonObject("userExtendInfo");
        for (String photo : new String[]{"frontIdcard", "backIdcard", "groupIdcard"}) {
            if (c.params.has(photo)) extend.add(photo, file(c.params.getAsJsonObject(photo).get("fileContent")));
        }
        return null;
    }

    /** Type 1, a new enterprise (or the one the user is applying with) from the body's SysOrg; the arg is the SMS code. Answers it. */
    static Object applyToJoin(Call c, Accounts accounts) {
        openApplication(c);
        checkPhone(c, accounts, Store.text(c.params.getAsJsonObject("applyUser").get("mobile")), c.arg(0));
        JsonObject org = joiningOrg(c);
        if (org == null) {
            org = c.store.save("orgs", new JsonObject());
            org.add("user", Store.ref(c.user));
            org.addProperty("orgType", 2);
        }
        putOrgInfo(c, org);
        apply(c, "1", Store.text(org.get("id")));
        return org;
    }

    /** Type 2, the enterprise of the first arg, one the user is in charge of, upgraded with the body's SysOrg; the second arg is the SMS code. */
    static Object applyUpgradeToJoin(Call c, Accounts accounts) {
        JsonObject org = c.store.get("orgs", c.arg(0));
        if (org == null || !allowsJoin(org, c.user)) throw Fail.bad("您无权为该企业申请加盟");
        openApplication(c);
        checkPhone(c, accounts, Store.text(c.params.getAsJsonObject("applyUser").get("mobile")), c.arg(1));
        if (!org.has("oldOrgType")) org.add("oldOrgType", org.get("orgType"));
        org.addProperty("orgType", 2);
        putOrgInfo(c, org);
        apply(c, "2", c.arg(0));
        return null;
    }

    /** The enterprise of a new enterprise's application (type 1) of the user, or null. */
    static JsonObject joiningOrg(Call c) {
        JsonObject apply = application(c);
        return apply == null || !"1".equals(Store.text(apply.get("joinType"))) ? null
                : c.store.get("orgs", Store.text(apply.getAsJsonObject("org").get("id")));
    }

    /** The franchised enterprise (auditFlag 1) whose orgCode is the first arg, or null. */
    static Object orgByCode(Call c) {
        for (JsonObject org : c.store.all("orgs")) {
            JsonObject extend = org.getAsJsonObject("sysOrgExtendInfo");
            if (extend != null && Store.text(extend.get("orgCode")).equals(c.arg(0)) && "1".equals(Store.text(org.get("auditFlag")))) {
                return org;
            }
        }
        return null;
    }

    /** The enterprises the user is in charge of that are no franchisees yet. */
    static Object allowJoinOrgs(Call c) {
        List<JsonObject> orgs = new ArrayList<>();
        for (JsonObject org : c.store.all("orgs")) {
            if (allowsJoin(org, c.user)) orgs.add(org);
        }
        return orgs;
    }

    /** The body's certificates (threeInOneList … [{fileContent}]) become those of the enterprise of the first arg, which the user applies for; the second arg is the certificateType. */
    static Object putOrgPhoto(Call c) {
        JsonObject org = c.store.get("orgs", c.arg(0));
        if (org == null || !isUsers(org, "applyUser", c.user)) throw Fail.bad("您无权修改该企业");
        JsonObject extend = org.getAsJsonObject("sysOrgExtendInfo");
        extend.addProperty("certificateType", Integer.parseInt(c.arg(1)));
        for (String name : CERTIFICATES) {
            JsonElement files = c.params.get(name + "List");
            if (files != null && files.isJsonArray() && files.getAsJsonArray().size() > 0) {
                extend.add(name, files.getAsJsonArray().get(0).getAsJsonObject().get("fileContent"));
            }
        }
        return null;
    }

    /** The cities (areas of type 3) one may franchise in: those not closed (open false). */
    static Object cities(Call c) {
        List<JsonObject> cities = new ArrayList<>();
        for (JsonObject area : c.store.all("areas")) {
            if ("3".equals(Store.text(area.get("type"))) && !"false".equals(Store.text(area.get("open")))) cities.add(area);
        }
        return cities;
    }

    /** CityAndService: the selectedAreas and selectedServices of the user's application (empty lists before). */
    static Object areaAndService(Call c) {
        JsonObject apply = application(c);
        JsonObject answer = new JsonObject();
        answer.add("selectedAreas", lookup(c, "areas", apply == null ? null : apply.get("cityIds")));
        answer.add("selectedServices", lookup(c, "repairServices", apply == null ? null : apply.get("repairServiceIds")));
        return answer;
    }

    /** Submits the user's application with the body's cityIds and repairServiceIds: it is under review (auditFlag 0). */
    static Object submit(Call c) {
        JsonObject apply = application(c);
        if (apply == null) throw Fail.bad("请先填写加盟信息");
        JsonElement cities = c.params.get("cityIds");
        JsonElement services = c.params.get("repairServiceIds");
        if (lookup(c, "areas", cities).size() == 0 || lookup(c, "repairServices", services).size() == 0) {
            throw Fail.bad("请选择城市和服务");
        }
        apply.add("cityIds", cities);
        apply.add("repairServiceIds", services);
        apply.addProperty("auditFlag", 0);
        return null;
    }

    /** RepairEngineer: the user, their current organisation and engineerStatusCode (1 when not yet set). */
    static Object engineer(Call c) {
        JsonObject engineer = new JsonObject();
        engineer.add("id", c.user.get("id"));
        engineer.add("user", Store.ref(c.user));
        engineer.getAsJsonObject("user").add("name", c.user.get("name"));
        engineer.add("org", franchisee(c));
        engineer.addProperty("engineerStatusCode", c.user.has("engineerStatusCode") ? Store.text(c.user.get("engineerStatusCode")) : "1");
        return engineer;
    }

    /** The user's engineerStatusCode becomes the status (2 taking orders, 1 not). */
    static Object accept(Call c, String status) {
        franchisee(c);
        c.user.addProperty("engineerStatusCode", status);
        return null;
    }

    /** The user's current organisation and the enterprises they work for (memberIds). */
    static List<JsonObject> memberOrgs(Call c) {
        List<JsonObject> orgs = new ArrayList<>();
        JsonObject current = c.user.getAsJsonObject("currentOrg");
        if (current != null) orgs.add(current);
        for (JsonObject org : c.store.all("orgs")) {
            JsonElement members = org.get("memberIds");
            if (members != null && members.getAsJsonArray().contains(c.user.get("id")) && (current == null
                    || !org.get("id").equals(current.get("id")))) orgs.add(org);
        }
        return orgs;
    }

    /** The body's id, an enterprise the user works for, becomes their currentOrg. */
    static Object changeCurrentOrg(Call c) {
        for (JsonObject org : memberOrgs(c)) {
            if (Store.text(org.get("id")).equals(c.param("id"))) {
                c.user.add("currentOrg", org.deepCopy());
                return null;
            }
        }
        throw Fail.bad("您不是该组织的成员");
    }

    private static Object setUser(Call c, Accounts accounts, String joinType, String orgId, String code) {
        openApplication(c);
        checkPhone(c, accounts, c.param("mobile"), code);
        c.user.addProperty("name", c.param("name"));
        JsonObject extend = c.user.getAsJsonObject("userExtendInfo");
        c.params.getAsJsonObject("userExtendInfo").entrySet().forEach(e -> extend.add(e.getKey(), e.getValue()));
        apply(c, joinType, orgId);
        return null;
    }

    /** With a code, the SMS code sent to the mobile, which then becomes the user's; without, the user must have one. */
    private static void checkPhone(Call c, Accounts accounts, String mobile, String code) {
        if (code == null) {
            if (Store.text(c.user.get("mobile")).isEmpty()) throw Fail.bad("请验证手机号");
            return;
        }
        accounts.checkCode("user", mobile, code, true);
        c.user.addProperty("mobile", mobile);
    }

    /** The user's application being filled in or under review, or null. */
    private static JsonObject application(Call c) {
        for (JsonObject apply : c.store.all("joinApplies")) {
            String flag = Store.text(apply.get("auditFlag"));
            if (isUsers(apply, "user", c.user) && (flag.isEmpty() || flag.equals("0"))) return apply;
        }
        return null;
    }

    /** Refuses while the user's application is under review. */
    private static void openApplication(Call c) {
        JsonObject apply = application(c);
        if (apply != null && "0".equals(Store.text(apply.get("auditFlag")))) throw Fail.bad("您的加盟申请正在审核中");
    }

    /** The user's application (new, or the one being filled in) becomes of the type, for the enterprise. */
    private static void apply(Call c, String joinType, String orgId) {
        JsonObject apply = application(c);
        JsonObject change = new JsonObject();
        if (apply != null) change.add("id", apply.get("id"));
        change.add("user", Store.ref(c.user));
        change.addProperty("joinType", joinType);
        change.add("org", orgId == null ? null : Store.ref(orgId));
        c.store.save("joinApplies", change);
    }

    /** The body's orgName and sysOrgExtendInfo (city by id) go into the enterprise, which the user applies for: under review. */
    private static void putOrgInfo(Call c, JsonObject org) {
        if (c.params.has("orgName")) {
            org.add("orgName", c.params.get("orgName"));
            if (!org.has("shortName")) org.add("shortName", c.params.get("orgName"));
        }
        JsonObject extend = org.has("sysOrgExtendInfo") ? org.getAsJsonObject("sysOrgExtendInfo") : new JsonObject();
        JsonObject sent = c.params.getAsJsonObject("sysOrgExtendInfo");
        sent.entrySet().forEach(e -> extend.add(e.getKey(), e.getValue()));
        JsonObject city = sent.has("city") ? c.store.get("areas", Store.text(sent.getAsJsonObject("city").get("id"))) : null;
        if (city != null) extend.add("city", city);
        org.add("sysOrgExtendInfo", extend);
        JsonObject applicant = c.params.getAsJsonObject("applyUser");
        applicant.add("id", c.user.get("id"));
        org.add("applyUser", applicant);
        org.addProperty("auditFlag", 0);
    }

    private static boolean allowsJoin(JsonObject org, JsonObject user) {
        return isUsers(org, "user", user) && !"1".equals(Store.text(org.get("auditFlag")));
    }

    /** The user's current organisation, a franchisee; refused with the permission key when the user has not franchised. */
    private static JsonObject franchisee(Call c) {
        JsonObject org = c.user.getAsJsonObject("currentOrg");
        String type = org == null ? "" : Store.text(org.get("orgType"));
        if (!type.equals("1") && !type.equals("2")) throw Fail.bad(NOT_JOINED);
        return org;
    }

    /** The objects of the collection whose ids are in the list (a JSON array, or null). */
    private static JsonArray lookup(Call c, String collection, JsonElement ids) {
        JsonArray found = new JsonArray();
        if (ids == null || !ids.isJsonArray()) return found;
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject object = c.store.get(collection, id.getAsString());
            if (object != null) found.add(object);
        }
        return found;
    }

    private static boolean isUsers(JsonObject object, String field, JsonObject user) {
        return object.has(field) && object.get(field).isJsonObject()
                && Store.text(object.getAsJsonObject(field).get("id")).equals(Store.text(user.get("id")));
    }

    private static JsonObject file(JsonElement url) {
        JsonObject file = new JsonObject();
        file.add("fileContent", url);
        return file;
    }
}
