package com.brirono.xbs.server;

import com.brirono.xbs.server.XbsServer.Call;
import com.brirono.xbs.server.XbsServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Part of the XBS backend replacement: customer service's side of the work orders (their state changes are rows of
 * {@link Orders}). New and edited tasks of each kind ("repairTaskBills") with their first service bill
 * ("repairExecutedBills": solveService, solveServiceItem, reqPay for a repair, fees); prices from the service items
 * ("repairServiceItems": defaultPrice the visit, unitPrice each point; total = visit + unit x count + materials); the
 * engineers to dispatch to ("users" whose currentOrg is a franchisee, orgType 1 or 2, serving the cities and services
 * of their "repairEngineers" entry: user {id}, areaIds, repairServiceIds; with the distance from their last
 * "engineerLocations" point); a customer's devices ("equipments": org {id}, repairService {id}) and a project's large
 * screen ("repairLargeScreens": workProjectOrder {id}).
 */
class Dispatch {
    /** Fields of a task that only the server sets. */
    private static final String[] SERVER_FIELDS = {"id", "isNewRecord", "currRepairExecutedBill", "currentStateCode",
            "claim", "formKey", "exec", "acceptPerson", "createDate", "updateDate", "taskBillNumber"};

    /** BaseBean {id, isNewRecord}: the task a new-task screen starts (it gets its store id when saved). */
    static Object newTask(Call c) {
        JsonObject bean = new JsonObject();
        bean.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        bean.addProperty("isNewRecord", true);
        return bean;
    }

    /**
     * Saves the body's task of the kind: a new one waits to be dispatched (and to be claimed first when claim), with its
     * first service bill; an existing one (customer service's, still waiting to be dispatched) takes the body's fields
     * and its bill the item, count and time. Answers the task as the caller sees it (its id and formKey).
     */
    static Routes.Op saveTask(String kind, boolean claim) {
        return c -> {
            JsonObject body = c.params.deepCopy();
            JsonObject task = c.store.get("repairTaskBills", Store.text(body.get("id")));
            if ((task != null || !claim) && !Orders.customerService(c.user)) throw Fail.bad("只有客服可以进行此操作");
            if (task != null && !kind.equals(Orders.kind(c, task))) throw Fail.bad("单据类型不符");
            if (task != null && !"WaitDispatch".equals(Store.text(task.get("currentStateCode")))) {
                throw Fail.bad("该任务单已派单，不能修改");
            }
            JsonObject service = c.store.get("repairServices", Store.at(body, "repairService", "id"));
            if (service == null || !("proc" + kind).equals(Store.text(service.get("procDefaultId")))) throw Fail.bad("请选择服务");
            JsonObject item = item(c, Store.at(body, "repairServiceItem", "id"));
            if (!Store.at(item, "repairService", "id").equals(Store.at(service, "id"))) throw Fail.bad("请选择服务");
            JsonObject org = c.store.get("orgs", Store.at(body, "repairOrg", "id"));
            if (org == null) throw Fail.bad("请选择客户");
            JsonArray equipments = equipments(c, body.get("myEquipments"));
            String checkUpload = Store.at(body, "currRepairExecutedBill", "checkUpload");
            for (String field : SERVER_FIELDS) body.remove(field);
            body.add("repairService", ref(service, "id"));
            body.add("repairServiceItem", ref(item, "id", "serviceName", "formKey"));
            body.add("repairOrg", ref(org, "id", "orgName"));
            JsonObject city = c.store.get("areas", Store.at(body, "city", "id"));
            if (city != null) body.add("city", ref(city, "id", "name"));
            if (equipments != null) body.add("myEquipments", equipments);
            for (String files : new String[]{"repairTaskImages", "repairTaskVoices"}) {
                body.add(files, attachments(task == null ? null : task.get(files), body.get(files)));
            }
            int count = Math.max(1, (int) Orders.number(body, "serviceCount"));
            body.addProperty("serviceCount", count);
            body.add("visitingFee", item.get("defaultPrice"));
            body.add("serviceFee", item.get("unitPrice"));
            body.add("serviceUnitPrice", item.get("unitPrice"));
            body.addProperty("totalFee", total(Orders.number(item, "defaultPrice"), Orders.number(item, "unitPrice"), count, 0));
            body.addProperty("reqPay", kind.equals("Operation"));
            JsonObject exec;
            if (task == null) {
                body.addProperty("currentStateCode", "WaitDispatch");
                body.addProperty("claim", claim);
                task = c.store.save("repairTaskBills", body);
                task.addProperty("taskBillNumber", "RT" + day() + task.get("id").getAsString());
                exec = new JsonObject();
                exec.add("repairTaskBill", ref(task, "id"));
                exec.addProperty("stateCode", "WaitDispatch");
                exec.add("solveService", ref(service, "id"));
                exec.addProperty("reqPay", kind.equals("Operation"));
                exec = saveExec(c, task, exec);
            } else {
                for (String field : body.keySet()) task.add(field, body.get(field));
                exec = Orders.current(c, task);
            }
            exec.add("solveServiceItem", task.get("repairServiceItem"));
            fees(exec, Orders.number(item, "defaultPrice"), Orders.number(item, "unitPrice"), count);
            if (task.has("appointToDoorTime")) exec.add("appointToDoorTime", task.get("appointToDoorTime"));
            if (!checkUpload.isEmpty()) exec.addProperty("checkUpload", "true".equals(checkUpload));
            return Orders.taskView(c, task);
        };
    }

    /** checkRepairService: whether the service item of the body's id is of its procDefaultId and served in its city (areaIds). */
    static Object checkService(Call c) {
        JsonObject item = c.store.get("repairServiceItems", c.param("id"));
        JsonObject service = item == null ? null : c.store.get("repairServices", Store.at(item, "repairService", "id"));
        JsonObject city = c.store.get("areas", c.param("areaIds"));
        return service != null && Store.text(service.get("procDefaultId")).equals(c.param("procDefaultId"))
                && city != null && "true".equals(Store.text(city.get("open")));
    }

    /** RepairService: the prices (defaultPrice, unitPrice) of the body's repairServiceItem, with the item. */
    static Object price(Call c) {
        JsonObject item = item(c, Store.at(c.params, "repairServiceItem", "id"));
        JsonObject service = c.store.get("repairServices", Store.at(item, "repairService", "id")).deepCopy();
        service.add("defaultPrice", item.get("defaultPrice"));
        service.add("unitPrice", item.get("unitPrice"));
        service.add("repairServiceItem", item);
        return service;
    }

    /** DeliveryService: the item's prices for the body's orderQuantity (the weight): unitPriceTotal, total, unitLabel. */
    static Object deliveryPrice(Call c) {
        JsonObject answer = (JsonObject) price(c);
        int count = Math.max(1, (int) Orders.number(c.params, "orderQuantity"));
        double unitTotal = Orders.number(answer, "unitPrice") * count;
        answer.addProperty("unitPriceTotal", unitTotal);
        answer.addProperty("total", total(Orders.number(answer, "defaultPrice"), unitTotal, 1, 0));
        answer.add("unitLabel", answer.getAsJsonObject("repairServiceItem").get("unitLabel"));
        return answer;
    }

    /**
     * RepairEngineer {id (the user's), user, org, distance} for each engineer serving the city of the body's
     * repairEngineerServiceArea and the service of its repairEngineerSkill (any when blank) whose name or phone has
     * engSearch; distance in metres to targetLat/targetLon.
     */
    static Object engineers(Call c) {
        String city = Store.at(c.params, "repairEngineerServiceArea", "area", "id");
        String service = Store.at(c.params, "repairEngineerSkill", "repairService", "id");
        String search = c.param("engSearch");
        JsonObject target = new JsonObject();
        if (Orders.number(c.params, "targetLat") != 0 || Orders.number(c.params, "targetLon") != 0) {
            target.add("lat", c.params.get("targetLat"));
            target.add("lon", c.params.get("targetLon"));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : c.store.all("users")) {
            JsonObject serving = serving(c, user);
            if (!isEngineer(user) || !serves(serving, "areaIds", city) || !serves(serving, "repairServiceIds", service)) continue;
            if (search != null && !(Store.text(user.get("name")) + Store.text(user.get("mobile"))).contains(search)) continue;
            JsonObject engineer = new JsonObject();
            engineer.add("id", user.get("id"));
            engineer.add("user", Orders.person(user));
            engineer.add("org", user.get("currentOrg"));
            Long distance = Orders.distance(c, user, target);
            if (distance != null) engineer.addProperty("distance", distance);
            found.add(engineer);
        }
        return found;
    }

    /** The devices of the customer (first arg) that the service of the item (second arg) repairs. */
    static Object equipments(Call c) {
        JsonObject item = c.store.get("repairServiceItems", c.arg(1));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject equipment : c.store.all("equipments")) {
            if (item != null && Store.at(equipment, "org", "id").equals(c.arg(0))
                    && Store.at(equipment, "repairService", "id").equals(Store.at(item, "repairService", "id"))) found.add(equipment);
        }
        return found;
    }

    /** RepairLargeScreen: the large screen of the project (first arg), or null. */
    static Object largeScreen(Call c) {
        for (JsonObject screen : c.store.all("repairLargeScreens")) {
            if (Store.at(screen, "workProjectOrder", "id").equals(c.arg(0))) return screen;
        }
        return null;
    }

    /**
     * dispatchOrder's body on the service bill: the engineer (engineerId), serviceDesc, appointToDoorTime, the item
     * (serviceItemId) and count (solveServiceCount), checkUpload; the bill and its task get the engineer, and the
     * engineer a message.
     */
    static void dispatch(Call c, JsonObject task, JsonObject exec) {
        JsonObject engineer = c.store.get("users", c.param("engineerId"));
        if (engineer == null || !isEngineer(engineer)) throw Fail.bad("请选择工程师");
        price(c, exec, c.param("serviceItemId"), c.param("solveServiceCount"));
        String time = c.param("appointToDoorTime");
        if (time != null && time.matches("\\d{4}-.*")) {
            exec.addProperty("appointToDoorTime", time);
            task.addProperty("appointToDoorTime", time);
        }
        if (c.params.has("serviceDesc")) exec.addProperty("serviceDesc", c.param("serviceDesc"));
        if (c.params.has("checkUpload")) exec.addProperty("checkUpload", "true".equals(c.param("checkUpload")));
        Orders.engineer(task, exec, engineer);
        Inbox.newTask(c, task, engineer);
        exec.add("acceptOrg", engineer.get("currentOrg"));
        exec.add("dispatchPerson", Orders.person(c.user));
        exec.addProperty("dispatchTime", Store.now());
        task.add("dispatchTime", exec.get("dispatchTime"));
    }

    /** Sets the service bill's item (the given one, else its own) and count (when above 0), and its fees. */
    static void price(Call c, JsonObject exec, String itemId, String countText) {
        boolean given = itemId != null && !itemId.isEmpty();
        JsonObject item = given ? item(c, itemId) : c.store.get("repairServiceItems", Store.at(exec, "solveServiceItem", "id"));
        int count = countText != null && countText.matches("\\d{1,6}") ? Integer.parseInt(countText) : 0;
        if (count < 1) count = Math.max(1, (int) Orders.number(exec, "solveServiceCount"));
        if (item != null) exec.add("solveServiceItem", ref(item, "id", "serviceName", "formKey"));
        fees(exec, item != null ? Orders.number(item, "defaultPrice") : Orders.number(exec, "solveVisitingFee"),
                item != null ? Orders.number(item, "unitPrice") : Orders.number(exec, "solveServiceUnitPrice"), count);
    }

    /** A new current service bill of the task, for another visit with the old one's service, item and count. */
    static JsonObject newExec(Call c, JsonObject task, JsonObject old) {
        JsonObject exec = new JsonObject();
        for (String field : new String[]{"repairTaskBill", "solveService", "solveServiceItem", "solveServiceCount",
                "solveVisitingFee", "solveServiceUnitPrice", "solveServiceFee", "reqPay", "appointToDoorTime"}) {
            if (old.has(field)) exec.add(field, old.get(field));
        }
        return saveExec(c, task, exec);
    }

    /** Stores the new service bill, with no material fees or transfers yet, as the task's current one. */
    private static JsonObject saveExec(Call c, JsonObject task, JsonObject exec) {
        exec.addProperty("sysSellMaterialFee", 0);
        exec.addProperty("thirdPartSellMaterialFee", 0);
        exec.addProperty("transferTimes", 0);
        exec = c.store.save("repairExecutedBills", exec);
        exec.addProperty("executedBillNumber", "EX" + day() + exec.get("id").getAsString());
        task.add("currRepairExecutedBill", ref(exec, "id"));
        return exec;
    }

    private static void fees(JsonObject exec, double visit, double unit, int count) {
        exec.addProperty("solveServiceCount", count);
        exec.addProperty("solveVisitingFee", visit);
        exec.addProperty("solveServiceUnitPrice", unit);
        exec.addProperty("solveServiceFee", unit);
        double materials = Orders.number(exec, "sysSellMaterialFee") + Orders.number(exec, "thirdPartSellMaterialFee");
        exec.addProperty("solveTotalFee", total(visit, unit, count, materials));
    }

    private static double total(double visit, double unit, int count, double materials) {
        return Math.round((visit + unit * count + materials) * 100) / 100.0;
    }

    /** The service item of the id, or the refusal. */
    private static JsonObject item(Call c, String id) {
        JsonObject item = c.store.get("repairServiceItems", id);
        if (item == null) throw Fail.bad("请选择服务");
        return item;
    }

    /** The devices of the ids given (the body's myEquipments), or null when none are given. */
    private static JsonArray equipments(Call c, JsonElement given) {
        if (given == null || !given.isJsonArray()) return null;
        JsonArray found = new JsonArray();
        for (JsonElement element : given.getAsJsonArray()) {
            JsonObject equipment = c.store.get("equipments", Store.at(element.getAsJsonObject(), "id"));
            if (equipment == null) throw Fail.bad("设备不存在");
            found.add(equipment);
        }
        return found;
    }

    /** The old files ({id, fileContent}) without those the given ones delete, with those they add. */
    private static JsonArray attachments(JsonElement old, JsonElement given) {
        JsonArray files = old == null || !old.isJsonArray() ? new JsonArray() : old.getAsJsonArray().deepCopy();
        for (JsonElement element : given == null || !given.isJsonArray() ? new JsonArray() : given.getAsJsonArray()) {
            JsonObject file = element.getAsJsonObject();
            String status = Store.text(file.get("fileStatus"));
            if (status.equals("delete")) {
                for (int i = files.size() - 1; i >= 0; i--) {
                    if (Store.at(files.get(i).getAsJsonObject(), "id").equals(Store.at(file, "id"))) files.remove(i);
                }
            } else if (status.equals("add") && !Store.at(file, "fileContent").isEmpty()) {
                JsonObject added = new JsonObject();
                added.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
                added.add("fileContent", file.get("fileContent"));
                files.add(added);
            }
        }
        return files;
    }

    /** An engineer: not customer service, working for a franchisee (orgType 1 or 2). */
    private static boolean isEngineer(JsonObject user) {
        return !Orders.customerService(user) && Store.at(user, "currentOrg", "orgType").matches("[12]");
    }

    /** The cities and services the engineer serves (empty when none). */
    private static JsonObject serving(Call c, JsonObject user) {
        for (JsonObject serving : c.store.all("repairEngineers")) {
            if (Store.at(serving, "user", "id").equals(Store.at(user, "id"))) return serving;
        }
        return new JsonObject();
    }

    /** Whether the list (of ids) holds the id; any id serves when none is asked. */
    private static boolean serves(JsonObject serving, String list, String id) {
        JsonElement ids = serving.get(list);
        if (id.isEmpty()) return true;
        for (JsonElement each : ids == null || !ids.isJsonArray() ? new JsonArray() : ids.getAsJsonArray()) {
            if (each.getAsString().equals(id)) return true;
        }
        return false;
    }

    /** A copy of the object's fields. */
    private static JsonObject ref(JsonObject object, String... fields) {
        JsonObject ref = new JsonObject();
        for (String field : fields) {
            if (object.has(field)) ref.add(field, object.get(field));
        }
        return ref;
    }

    private static String day() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
