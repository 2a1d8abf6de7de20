package com.brirono.xbs.server;

import com.brirono.xbs.server.XbsServer.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the XBS backend replacement: the task states and the user's task bills. States are the store's
 * "taskStates" ({value, label, group}); bills are "repairTaskBills" (currentStateCode, repairService {id} of
 * "repairServices", acceptPerson, repairPerson …). A user with "customerService" true dispatches: sees every bill
 * and may add bills; anyone else sees the bills they accepted or asked for.
 */
class Tasks {

    /** The states as Dicts {label, value}. */
    static Object stateCodes(Call c) {
        List<JsonObject> dicts = new ArrayList<>();
        for (JsonObject state : c.store.all("taskStates")) dicts.add(dict(state.get("label"), state.get("value")));
        return dicts;
    }

    /** RepairTaskBillState: serviceTypes, isAddAble, isDispatcher and the states grouped {label, codes}. */
    static Object billState(Call c) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject state : c.store.all("taskStates")) {
            groups.computeIfAbsent(Store.text(state.get("group")), k -> new JsonArray()).add(state.get("value"));
        }
        JsonArray stateGroup = new JsonArray();
        groups.forEach((label, codes) -> {
            JsonObject group = new JsonObject();
            group.addProperty("label", label);
            group.add("codes", codes);
            stateGroup.add(group);
        });
        JsonArray serviceTypes = new JsonArray();
        for (JsonObject service : c.store.all("repairServices")) {
            serviceTypes.add(dict(service.get("serviceName"), service.get("id")));
        }
        JsonObject answer = new JsonObject();
        answer.add("serviceTypes", serviceTypes);
        answer.addProperty("isAddAble", dispatcher(c.user));
        answer.addProperty("isDispatcher", dispatcher(c.user));
        answer.add("stateGroup", stateGroup);
        return answer;
    }

    /** The user's bills whose state is one of the body's currentStateCodes (all without) and whose number, fault or contact has the keywords. */
    static Object myBills(Call c) {
        JsonElement codes = c.params.get("currentStateCodes");
        String keywords = c.param("keywords");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject bill : c.store.all("repairTaskBills")) {
            if (!dispatcher(c.user) && !isUsers(bill, "acceptPerson", c.user) && !isUsers(bill, "repairPerson", c.user)) continue;
            if (codes != null && codes.isJsonArray() && !codes.getAsJsonArray().contains(bill.get("currentStateCode"))) continue;
            if (keywords != null && !(Store.text(bill.get("taskBillNumber")) + Store.text(bill.get("faultDesc"))
                    + Store.text(bill.get("linkMan"))).contains(keywords)) continue;
            JsonObject answer = bill.deepCopy();
            JsonObject state = c.store.first("taskStates", "value", Store.text(bill.get("currentStateCode")));
            answer.add("currentStateCodeLabelEng", state == null ? null : state.get("label"));
            answer.add("currentStateCodeLabelCus", state == null ? null : state.get("label"));
            JsonObject service = bill.has("repairService")
                    ? c.store.get("repairServices", Store.text(bill.getAsJsonObject("repairService").get("id"))) : null;
            if (service != null) answer.add("repairService", service);
            found.add(answer);
        }
        return Routes.page(found, c.args);
    }

    private static boolean dispatcher(JsonObject user) {
        return "true".equals(Store.text(user.get("customerService")));
    }

    private static boolean isUsers(JsonObject bill, String field, JsonObject user) {
        return bill.has(field) && Store.text(bill.getAsJsonObject(field).get("id")).equals(Store.text(user.get("id")));
    }

    private static JsonObject dict(JsonElement label, JsonElement value) {
        JsonObject dict = new JsonObject();
        dict.add("label", label);
        dict.add("value", value);
        return dict;
    }
}
