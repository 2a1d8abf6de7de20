package com.brirono.xbs.server;

import com.brirono.xbs.server.XbsServer.Call;
import com.brirono.xbs.server.XbsServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the XBS backend replacement: the user's address book and what the shared pickers list. Addresses are the
 * store's "addresses" (SysUserAddress: sysUser {id}, city {id, name} of "areas", isDefault, one default per user);
 * areas are "areas" (parentId "0" for a province, open = served by the platform; a user's authorised cities are the
 * ids in its "authAreaIds"); customer enterprises are the "orgs" of orgType 3; projects are "workProjectOrders"
 * (poTypeId 1 repair, 2 big screen; workClient {refSysOrgId} an org); people in charge are the "users" of an org
 * (currentOrg {id}); services are "repairServices" (procDefaultId) and their items "repairServiceItems"
 * (repairService {id}, formKey, unitPrice, defaultPrice).
 */
class Pickers {

    /** The logged-in user's addresses, the default first. */
    static Object addresses(Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject address : c.store.all("addresses")) {
            if (!mine(address, c)) continue;
            if (isDefault(address)) found.add(0, address);
            else found.add(address);
        }
        return found;
    }

    /** The logged-in user's default address, or null. */
    static Object defaultAddress(Call c) {
        for (JsonObject address : c.store.all("addresses")) {
            if (mine(address, c) && isDefault(address)) return address;
        }
        return null;
    }

    /** Saves the body (new, or one of the user's by its id) with its city's name; a default one makes the others not. */
    static Object saveAddress(Call c) {
        JsonObject address = c.params.deepCopy();
        String id = Store.text(address.get("id"));
        if (!id.isEmpty() && !mine(c.store.get("addresses", id), c)) throw Fail.bad("地址不存在");
        JsonObject city = c.store.get("areas", Store.at(address, "city", "id"));
        if (city == null) throw Fail.bad("请选择城市");
        JsonObject cityRef = new JsonObject();
        cityRef.add("id", city.get("id"));
        cityRef.add("name", city.get("name"));
        address.add("city", cityRef);
        JsonObject owner = new JsonObject();
        owner.add("id", c.user.get("id"));
        address.add("sysUser", owner);
        JsonObject saved = c.store.save("addresses", address);
        if (isDefault(saved)) makeDefault(c, saved);
        return saved;
    }

    /** The address whose id the body gives becomes the user's one default. */
    static Object setDefaultAddress(Call c) {
        JsonObject address = c.store.get("addresses", c.param("id"));
        if (!mine(address, c)) throw Fail.bad("地址不存在");
        makeDefault(c, address);
        return null;
    }

    /** Removes the user's address whose id is the first arg. */
    static Object removeAddress(Call c) {
        JsonObject address = c.store.get("addresses", c.arg(0));
        if (!mine(address, c)) throw Fail.bad("地址不存在");
        c.store.delete("addresses", c.arg(0));
        return null;
    }

    /** The open areas whose parent is the first arg. */
    static Object openAreas(Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject area : c.store.all("areas")) {
            if (Store.text(area.get("parentId")).equals(c.arg(0)) && "true".equals(Store.text(area.get("open")))) found.add(area);
        }
        return found;
    }

    /** The user's authorised cities whose province is the first arg; for "0", the provinces that hold any of them. */
    static Object authAreas(Call c) {
        Set<String> cities = new HashSet<>(), provinces = new HashSet<>();
        JsonElement ids = c.user.get("authAreaIds");
        for (JsonElement id : ids == null ? new JsonArray() : ids.getAsJsonArray()) {
            JsonObject city = c.store.get("areas", id.getAsString());
            if (city == null) continue;
            cities.add(id.getAsString());
            provinces.add(Store.text(city.get("parentId")));
        }
        Set<String> allowed = "0".equals(c.arg(0)) ? provinces : cities;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject area : c.store.all("areas")) {
            if (Store.text(area.get("parentId")).equals(c.arg(0)) && allowed.contains(Store.text(area.get("id")))) found.add(area);
        }
        return found;
    }

    /** Customer enterprises whose name has the body's orgName: page/size. */
    static Object customerOrgs(Call c) {
        String name = c.param("orgName");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject org : c.store.all("orgs")) {
            if (!"3".equals(Store.text(org.get("orgType")))) continue;
            if (name != null && !Store.text(org.get("orgName")).contains(name)) continue;
            found.add(org);
        }
        return Routes.page(found, c.args);
    }

    /** Projects of the body's workClient.refSysOrgId and poTypeId whose subject has poSubjectSearch, with the client's name: page/size. */
    static Object projects(Call c) {
        String orgId = Store.at(c.params, "workClient", "refSysOrgId");
        String type = c.param("poTypeId");
        String search = c.param("poSubjectSearch");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject project : c.store.all("workProjectOrders")) {
            if (!orgId.equals(Store.at(project, "workClient", "refSysOrgId"))) continue;
            if (type != null && !type.equals(Store.text(project.get("poTypeId")))) continue;
            if (search != null && !Store.text(project.get("poSubject")).contains(search)) continue;
            JsonObject answer = project.deepCopy();
            JsonObject org = c.store.get("orgs", orgId);
            answer.getAsJsonObject("workClient").add("fullName", org == null ? null : org.get("orgName"));
            found.add(answer);
        }
        return Routes.page(found, c.args);
    }

    /** The people of the body's currentOrg.id whose name has the body's name, as {id, name, mobile, photo}: page/size. */
    static Object orgUsers(Call c) {
        String orgId = Store.at(c.params, "currentOrg", "id");
        String name = c.param("name");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : c.store.all("users")) {
            if (!orgId.equals(Store.at(user, "currentOrg", "id"))) continue;
            if (name != null && !Store.text(user.get("name")).contains(name)) continue;
            JsonObject person = new JsonObject();
            for (String key : new String[]{"id", "name", "mobile", "photo"}) person.add(key, user.get(key));
            found.add(person);
        }
        return Routes.page(found, c.args);
    }

    /** The services of the body's procDefaultId (all without one). */
    static Object services(Call c) {
        String proc = c.param("procDefaultId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject service : c.store.all("repairServices")) {
            if (proc == null || proc.equals(Store.text(service.get("procDefaultId")))) found.add(service);
        }
        return found;
    }

    /** The items of the service whose id is the first arg, by sortNum. */
    static Object serviceItems(Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : c.store.all("repairServiceItems")) {
            if (Store.at(item, "repairService", "id").equals(c.arg(0))) found.add(item);
        }
        found.sort((a, b) -> Integer.compare(a.get("sortNum").getAsInt(), b.get("sortNum").getAsInt()));
        return found;
    }

    private static void makeDefault(Call c, JsonObject chosen) {
        for (JsonObject address : c.store.all("addresses")) {
            if (mine(address, c)) address.addProperty("isDefault", address == chosen);
        }
    }

    private static boolean mine(JsonObject address, Call c) {
        return address != null && Store.at(address, "sysUser", "id").equals(Store.text(c.user.get("id")));
    }

    private static boolean isDefault(JsonObject address) {
        return "true".equals(Store.text(address.get("isDefault")));
    }
}
