package com.brirono.xbs.server;

import com.brirono.xbs.server.XbsServer.Call;
import com.brirono.xbs.server.XbsServer.Fail;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The route table of the backend replacement: each path the app calls (a prefix; the segments after it are the
 * call's args) maps to one operation. Generic operations over a Store collection: {@link #list}, {@link #get},
 * {@link #save}, {@link #delete}, {@link #state}. Add a route with one line in {@link #table}.
 */
public class Routes {
    private final Map<String, Op> table = new TreeMap<>();
    private final Accounts accounts;

    /** An operation: its answer becomes the "data" of the reply; it throws Fail to refuse. */
    public interface Op {
        Object run(Call call);
    }

    Routes(Accounts accounts) {
        this.accounts = accounts;
        table();
    }

    private void table() {
        // logging in and the account
        add("/a/login/getMsgVerificationCode", c -> accounts.sendCode(c, "login"));
        add("/a/register/getMsgVerificationCode", c -> accounts.sendCode(c, "register"));
        add("/a/forget/getMsgVerificationCode", c -> accounts.sendCode(c, "forget"));
        add("/a/register/registerByCode", accounts::register);
        add("/a/forget/valiMsgVerificationCode", accounts::checkResetCode);
        add("/a/forget/editPass", accounts::resetPassword);
        add("/a/login/loginOnSmsCode", accounts::loginOnSmsCode);
        add("/a/login/loginOnPwd", accounts::loginOnPwd);
        add("/a/login/loginOnQQ", c -> accounts.loginOnBound(c, "qqId"));
        add("/a/login/loginOnSina", c -> accounts.loginOnBound(c, "sinaId"));
        add("/a/login/loginOnWx", c -> accounts.loginOnBound(c, "wxId"));
        add("/a/login/checkLoginQQ", c -> accounts.isBound(c, "qqId"));
        add("/a/login/checkLoginSina", c -> accounts.isBound(c, "sinaId"));
        add("/a/login/checkLoginWx", c -> accounts.isBound(c, "wxId"));
        add("/a/u/user/getUserInfo", accounts::userInfo);
        add("/a/u/user/getMsgVerificationCode", c -> accounts.sendCode(c, "user"));
        add("/a/u/user/setNickName", Accounts::setNickName);
        add("/a/u/user/loginOut", accounts::logout);
        add("/a/app/getLatestAdv", c -> Accounts.latest(c, "adv", true));
        add("/a/app/getLatestVersion", c -> Accounts.latest(c, "appVersion", false));
        // dictionaries: type
        add("/a/dict/getDictList", list("dicts", "type"));
        // news: type/page/size
        add("/a/sysNews/getInfo", list("news", "type"));
        // messages and IM friends
        add("/a/u/msgBox/getMsgCount", Inbox::msgCount);
        add("/a/u/im/user/getImList", Inbox::friends);
        // the shop: kind/page/size
        add("/a/commodity/getCommodityInfoList", Catalog::commodities);
        add("/a/commodity/getTitleCommodityList", Catalog::titleCommodities);
        // the community
        add("/a/communityNoLogin/getListCommunityTopic", list("communityTopics"));
        add("/a/communityNoLogin/searchCommunity", Catalog::searchCommunity);
        // work orders (Orders): task states, the user's tasks (page/size), tasks and service bills by id, actions by service bill id
        add("/a/u/repairTaskBill/base/getStateCode", Orders::stateCodes);
        add("/a/u/repairTaskBill/base/getRepairTaskBillState", Orders::billState);
        add("/a/u/repairTaskBill/base/myRepairTaskBill", Orders::myBills);
        add("/a/u/repair/procOperation/get", Orders::task);
        add("/a/u/repair/procDelivery/get", Orders::task);
        add("/a/u/repair/exec/base/findExecutedBill", Orders::executedBills);
        add("/a/u/repair/exec/procOperation/get", Orders::executedBill);
        add("/a/u/repair/operate/image/getImages", Orders::images);
        add("/a/u/repair/operate/image/putImages", Orders.act("*", "putImages"));
        add("/a/u/engineer/editAppointTime", Orders.act("*", "editAppointTime"));
        add("/a/u/engineer/findEng2TransferBill", Orders::transferEngineers);
        add("/a/u/repair/engineer/procOperation/acceptBill", Orders.act("Operation", "acceptBill"));
        add("/a/u/repair/engineer/procOperation/rejectAcceptExecBill", Orders.act("Operation", "rejectAcceptExecBill"));
        add("/a/u/repair/engineer/procOperation/transferExecBill", Orders.act("Operation", "transferExecBill"));
        add("/a/u/repair/engineer/procOperation/setOut", Orders.act("Operation", "setOut"));
        add("/a/u/repair/engineer/procOperation/reach", Orders.act("Operation", "reach"));
        add("/a/u/repair/engineer/procOperation/getResult", Orders::result);
        add("/a/u/repair/engineer/procOperation/fillInResult", Orders.act("Operation", "fillInResult"));
        add("/a/u/repair/engineer/procOperation/completeFillInExecBill", Orders.act("Operation", "completeFillInExecBill"));
        add("/a/u/repair/engineer/procOperation/getPayment", Orders::payment);
        add("/a/u/repair/engineer/procOperation/balancePay", Orders.act("Operation", "balancePay"));
        add("/a/u/repair/engineer/procOperation/aliPrePay", Orders.act("Operation", "aliPrePay"));
        add("/a/u/repair/engineer/procOperation/wxPrePay", Orders.act("Operation", "wxPrePay"));
        add("/a/u/repair/engineer/procDelivery/acceptBill", Orders.act("Delivery", "acceptBill"));
        add("/a/u/repair/engineer/procDelivery/rejectAcceptExecBill", Orders.act("Delivery", "rejectAcceptExecBill"));
        add("/a/u/repair/engineer/procDelivery/transferExecBill", Orders.act("Delivery", "transferExecBill"));
        add("/a/u/repair/engineer/procDelivery/getResult", Orders::result);
        add("/a/u/repair/engineer/procDelivery/fillInResult", Orders.act("Delivery", "fillInResult"));
        add("/a/u/repair/engineer/procDelivery/completeFillInExecBill", Orders.act("Delivery", "completeFillInExecBill"));
        // the engineer's position, and the trail while set out
        add("/a/u/engineer/upgradeLocal", Orders::location);
        add("/a/u/engineer/uploadTrail", Orders::trail);
        add("/a/u/engineer/findSetOutedBill", Orders::setOutBills);
        add("/a/area/getAreaByName", c -> c.store.first("areas", "name", c.param("name")));
        // addresses, areas (parent id) and the shared pickers (page/size)
        add("/a/u/address/findUserAddress", Pickers::addresses);
        add("/a/u/address/getUserDefaultAddress", Pickers::defaultAddress);
        add("/a/u/address/saveUserAddress", Pickers::saveAddress);
        add("/a/u/address/editUserDefaultAddress", Pickers::setDefaultAddress);
        add("/a/u/address/removeUserAddress", Pickers::removeAddress);
        add("/a/area/getAllAreaListByParentId", list("areas", "parentId"));
        add("/a/area/getAreaListByParentId", Pickers::openAreas);
        add("/a/u/repairArea/findAuthArea", Pickers::authAreas);
        add("/a/u/org/getRepairSysOrgList", Pickers::customerOrgs);
        add("/a/u/workProjectOrder/findWorkProjectOrder", Pickers::projects);
        add("/a/u/user/userCrossOrgSelect", Pickers::orgUsers);
        add("/a/u/repairService/findAuthRepairService", Pickers::services);
        add("/a/repairService/findRepairServiceItem", Pickers::serviceItems);
        // customer service's side of the work orders (Dispatch; the state changes are rows of Orders): new tasks (get/0),
        // saving and editing tasks, prices, engineers to dispatch to, devices, a project's large screen; actions by service
        // bill id (claim and reDispatchOrder by task id). The screen tasks' get is shared with the engineer's screens.
        add("/a/u/repair/procOperation/get/0", Dispatch::newTask);
        add("/a/u/repair/procBigView/get/0", Dispatch::newTask);
        add("/a/u/repair/procBigViewOp/get/0", Dispatch::newTask);
        add("/a/u/repair/procBigView/get", Orders::task);
        add("/a/u/repair/procBigViewOp/get", Orders::task);
        add("/a/u/repair/customerService/procOperation/saveTaskBill", Dispatch.saveTask("Operation", false));
        add("/a/u/repair/customerService/procOperation/replacedCusForFillInTaskBill", Dispatch.saveTask("Operation", false));
        add("/a/u/repair/projectManage/procOperation/replacedCusForFillInTaskBill", Dispatch.saveTask("Operation", true));
        add("/a/u/repair/customerService/procBigView/saveTaskBill", Dispatch.saveTask("BigView", false));
        add("/a/u/repair/customerService/procBigView/replacedCusForFillInTaskBill", Dispatch.saveTask("BigView", false));
        add("/a/u/repair/customerService/procBigViewOp/saveTaskBill", Dispatch.saveTask("BigViewOp", false));
        add("/a/u/repair/customerService/procBigViewOp/replacedCusForFillInTaskBill", Dispatch.saveTask("BigViewOp", false));
        add("/a/u/repair/projectManage/procBigViewOp/replacedCusForFillInTaskBill", Dispatch.saveTask("BigViewOp", true));
        add("/a/u/repair/customerService/procDelivery/saveTaskBill", Dispatch.saveTask("Delivery", false));
        add("/a/repairService/checkRepairService", Dispatch::checkService);
        add("/a/repairService/getRepairService", Dispatch::price);
        add("/a/repairService/delivery/getDeliveryService", Dispatch::deliveryPrice);
        add("/a/u/engineer/findEng2Dispatch", Dispatch::engineers);
        add("/a/u/equipment/getMyEquipmentList2Repair", Dispatch::equipments);
        add("/a/u/workProjectOrder/getRepairLargeScreen", Dispatch::largeScreen);
        add("/a/u/repairTaskBill/base/claim", Orders.act("*", "claim"));
        add("/a/u/repair/customerService/procOperation/dispatchOrder", Orders.act("Operation", "dispatchOrder"));
        add("/a/u/repair/customerService/procOperation/reDispatchOrder", Orders.act("Operation", "reDispatchOrder"));
        add("/a/u/repair/customerService/procOperation/cancelDispatchOrder", Orders.act("Operation", "cancelDispatchOrder"));
        add("/a/u/repair/customerService/procOperation/revisitOrder", Orders.act("Operation", "revisitOrder"));
        add("/a/u/repair/customerService/procBigView/dispatchOrder", Orders.act("BigView", "dispatchOrder"));
        add("/a/u/repair/customerService/procBigView/cancelDispatchOrder", Orders.act("BigView", "cancelDispatchOrder"));
        add("/a/u/repair/customerService/procBigView/confirmOrder", Orders.act("BigView", "confirmOrder"));
        add("/a/u/repair/customerService/procBigView/rejectOrder", Orders.act("BigView", "rejectOrder"));
        add("/a/u/repair/customerService/procBigView/replacedCusForConfirmOrder", Orders.act("BigView", "replacedCusForConfirmOrder"));
        add("/a/u/repair/customerService/procBigViewOp/dispatchOrder", Orders.act("BigViewOp", "dispatchOrder"));
        add("/a/u/repair/customerService/procBigViewOp/cancelDispatchOrder", Orders.act("BigViewOp", "cancelDispatchOrder"));
        add("/a/u/repair/customerService/procBigViewOp/confirmOrder", Orders.act("BigViewOp", "confirmOrder"));
        add("/a/u/repair/customerService/procBigViewOp/rejectOrder", Orders.act("BigViewOp", "rejectOrder"));
        add("/a/u/repair/customerService/procBigViewOp/replacedCusForConfirmOrder", Orders.act("BigViewOp", "replacedCusForConfirmOrder"));
        add("/a/u/repair/customerService/procBigViewOp/replacedCusForRejectOrder", Orders.act("BigViewOp", "replacedCusForRejectOrder"));
        add("/a/u/repair/customerService/procDelivery/dispatchOrder", Orders.act("Delivery", "dispatchOrder"));
        add("/a/u/repair/customerService/procDelivery/cancelDispatchOrder", Orders.act("Delivery", "cancelDispatchOrder"));
        // recruitment and resumes (Recruits): jobs, certifications, companies by organisation, resumes and entries
        add("/a/recruit/findKList", Recruits::salaries);
        add("/a/recruit/findPositionList", Recruits::positions);
        add("/a/recruit/findResumeList", Recruits::resumes);
        add("/a/recruit/getRecruitPosition", Recruits::position);
        add("/a/sysOffice/findCompany", Recruits::company);
        add("/a/u/sysOffice/getCompany", Recruits::company);
        add("/a/u/sysOffice/findListByOrg", Recruits::offices);
        add("/a/u/sysOffice/improveCompanyInfo", Recruits::improveCompany);
        add("/a/u/recruit/position/authentication", Recruits::authenticated);
        add("/a/u/recruit/position/chooseOrg", Recruits::passed);
        add("/a/u/recruit/position/myAuthentication", Recruits::myAuthentications);
        add("/a/u/recruit/position/getAuthentication", Recruits::authentication);
        add("/a/u/recruit/position/saveAuthentication", Recruits::saveAuthentication);
        add("/a/u/recruit/position/productPosition", Recruits::savePosition);
        add("/a/u/recruit/position/getPosition", Recruits::myPosition);
        add("/a/u/recruit/position/myProductPosition", Recruits::myPositions);
        add("/a/u/recruit/position/removePosition", Recruits::removePosition);
        add("/a/u/recruit/position/findResumesByPositionId", Recruits::received);
        add("/a/u/recruit/resume/deliverResume", Recruits::deliver);
        add("/a/u/recruit/resume/myResume", Recruits::myResume);
        add("/a/u/recruit/resume/myResumeBaseInfo", Recruits::myResume);
        add("/a/u/recruit/resume/getResume", Recruits::resume);
        add("/a/u/recruit/resume/submitResumeBaseInfo", c -> Recruits.submitBaseInfo(c, accounts));
        add("/a/u/recruit/resume/submitResumeExtendInfo", Recruits::submitExtendInfo);
        add("/a/u/recruit/resume/findEducations", Recruits.entries("recruitEducations"));
        add("/a/u/recruit/resume/getEducation", Recruits.entry("recruitEducations"));
        add("/a/u/recruit/resume/saveEducation", Recruits.saveEntry("recruitEducations"));
        add("/a/u/recruit/resume/removeEducation", Recruits.removeEntry("recruitEducations"));
        add("/a/u/recruit/resume/findWorkExps", Recruits.entries("recruitWorkExps"));
        add("/a/u/recruit/resume/getWorkExp", Recruits.entry("recruitWorkExps"));
        add("/a/u/recruit/resume/saveWorkExp", Recruits.saveEntry("recruitWorkExps"));
        add("/a/u/recruit/resume/removeWorkExp", Recruits.removeEntry("recruitWorkExps"));
        add("/a/u/recruit/resume/findProjectExps", Recruits.entries("recruitProjectExps"));
        add("/a/u/recruit/resume/getProjectExp", Recruits.entry("recruitProjectExps"));
        add("/a/u/recruit/resume/saveProjectExp", Recruits.saveEntry("recruitProjectExps"));
        add("/a/u/recruit/resume/removeProjectExp", Recruits.removeEntry("recruitProjectExps"));
        // uploads: temporary credentials of the object storage (its replacement, BosServer, takes any signature)
        add("/a/u/upload/getStsAkSk", Routes::uploadCredentials);
    }

    /** The store's upload bucket and the folder ({dicType}/{targetId}) of an upload, with new temporary keys. */
    static Object uploadCredentials(Call c) {
        JsonObject keys = new JsonObject();
        for (String key : new String[]{"accessKeyId", "secretAccessKey", "sessionToken"}) {
            keys.addProperty(key, UUID.randomUUID().toString());
        }
        JsonObject answer = new JsonObject();
        JsonObject bucket = c.store.all("buckets").get(0);
        answer.addProperty("bucketName", bucket.get("id").getAsString());
        answer.addProperty("objectKey", c.param("dicType") + "/" + c.param("targetId"));
        answer.add("uriSuffix", bucket.get("uriSuffix"));
        answer.add("getSessionTokenResponse", keys);
        return answer;
    }

    public void add(String path, Op op) {
        table.put(path, op);
    }

    /** The route for a path: the longest prefix that ends at a "/" of the path, and the segments after it. */
    Match find(String path) {
        for (String prefix = path; !prefix.isEmpty(); prefix = prefix.substring(0, prefix.lastIndexOf('/'))) {
            Op op = table.get(prefix);
            if (op != null) {
                List<String> args = new ArrayList<>();
                for (String segment : path.substring(prefix.length()).split("/")) {
                    if (!segment.isEmpty()) args.add(segment);
                }
                return new Match(op, args);
            }
        }
        return null;
    }

    static class Match {
        final Op op;
        final List<String> args;

        Match(Op op, List<String> args) {
            this.op = op;
            this.args = args;
        }
    }

    /**
     * The collection's objects whose fields match: the first args name the values of argFields (the last two
     * numeric args, page from 1 and size, are the paging), and each param that names a field of the collection
     * must equal it or be part of its text.
     */
    public static Op list(String collection, String... argFields) {
        return c -> {
            boolean paged = isPaged(c.args);
            List<String> filters = c.args.subList(0, c.args.size() - (paged ? 2 : 0));
            List<JsonObject> all = c.store.all(collection);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject object : all) {
                boolean match = true;
                for (int i = 0; i < argFields.length && i < filters.size(); i++) {
                    match &= filters.get(i).equals(Store.text(object.get(argFields[i])));
                }
                for (Map.Entry<String, JsonElement> param : c.params.entrySet()) {
                    String value = Store.text(param.getValue());
                    if (!value.isEmpty() && param.getValue().isJsonPrimitive() && has(all, param.getKey())) {
                        match &= Store.text(object.get(param.getKey())).contains(value);
                    }
                }
                if (match) found.add(object);
            }
            return page(found, c.args);
        };
    }

    /** The object whose id is the first arg (or the param "id"). */
    public static Op get(String collection) {
        return c -> {
            JsonObject object = c.store.get(collection, id(c));
            if (object == null) throw Fail.bad("数据不存在");
            return object;
        };
    }

    /** Stores the JSON body (new, or merged into the object with its id); answers the stored object. */
    public static Op save(String collection) {
        return c -> c.store.save(collection, c.params.deepCopy());
    }

    public static Op delete(String collection) {
        return c -> {
            if (!c.store.delete(collection, id(c))) throw Fail.bad("数据不存在");
            return null;
        };
    }

    /** Sets the field of the object whose id is the first arg to the value; answers the object. */
    public static Op state(String collection, String field, Object value) {
        return c -> {
            JsonObject change = new JsonObject();
            change.addProperty("id", id(c));
            change.add(field, new Gson().toJsonTree(value));
            if (c.store.get(collection, id(c)) == null) throw Fail.bad("数据不存在");
            return c.store.save(collection, change);
        };
    }

    /** The page of the items that the last two numeric args name (page from 1, size); all items without them. */
    public static <T> List<T> page(List<T> items, List<String> args) {
        if (!isPaged(args)) return items;
        int page = Integer.parseInt(args.get(args.size() - 2));
        int size = Integer.parseInt(args.get(args.size() - 1));
        int from = Math.max(0, (page - 1) * size);
        return from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + size));
    }

    private static boolean isPaged(List<String> args) {
        int n = args.size();
        return n >= 2 && args.get(n - 2).matches("\\d{1,9}") && args.get(n - 1).matches("\\d{1,9}");
    }

    private static boolean has(List<JsonObject> objects, String field) {
        for (JsonObject object : objects) {
            if (object.has(field)) return true;
        }
        return false;
    }

    private static String id(Call c) {
        return c.arg(0) != null ? c.arg(0) : c.param("id");
    }
}
