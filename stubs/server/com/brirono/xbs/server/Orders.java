package com.brirono.xbs.server;

import com.brirono.xbs.server.XbsServer.Call;
import com.brirono.xbs.server.XbsServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the XBS backend replacement: the work-order engine. Collections: "taskStates" {value, label (the
 * engineer's), labelCus (customer service's), group (the Work tab's page)}; "repairTaskBills", the tasks
 * {currentStateCode, repairService {id} of "repairServices", acceptPerson, repairPerson, currRepairExecutedBill {id},
 * what the screens show}; "repairExecutedBills", a task's service bills {repairTaskBill {id}, stateCode, acceptPerson,
 * times, fees, reqPay, result}; "repairExecutedImages" {repairExecutedId, busTypeGroup 11 before / 12 after,
 * fileContent}; "engineerLocations" and "engineerTrails", the points the app sends; result names from "dicts".
 * <p>
 * Kinds: the repair service's procDefaultId without "proc": Operation (repair), BigView (screen install), BigViewOp
 * (screen protection), Delivery. States, in order: WaitDispatch, WaitAccept, WaitSetOut, SetOut, Executing, WaitPay,
 * WaitConfirm (customer service), WaitCusConfirm (the customer, or customer service for them), WaitRevisit, Completed.
 * Roles: customer service (a user with "customerService" true) and the bill's engineer (its acceptPerson).
 * <p>
 * {@link #FORMS} gives, per kind and state, the formKey of each role's next step; the list and get answers carry the
 * caller's formKey ("exec" when there is one), and the state's labels (…LabelEng, …LabelCus). The manifest maps each
 * formKey to its screen. {@link #MOVES} is the one table of state changes: kind ("*" any), action, who, the states it
 * acts on, the state it leads to, and a condition (a field of the executed bill, "!" for false). An action route
 * ({@link #act}) takes the first row that fits the bill; none refuses with 400. {@link #effect} then does what the
 * action changes besides the state (checking the body first), and the bill moves; the answer is the caller's new
 * formKey unless the effect answers. The bill shows in the other role's list in its new state.
 * <p>
 * The engineer's actions so far: Operation WaitAccept -acceptBill-> WaitSetOut (editAppointTime) -setOut-> SetOut
 * -reach-> Executing (putImages, fillInResult) -completeFillInExecBill-> WaitPay if reqPay -balancePay-> WaitRevisit
 * (aliPrePay, wxPrePay answer the order of a new payment, {@link Wallets}' "payments", and stay; the payment service's
 * notice of it moves the bill as balancePay does: "paid", by "pay", the notice, which has no user); Delivery WaitAccept
 * -acceptBill-> Executing -completeFillInExecBill-> Completed; BigView and BigViewOp WaitAccept -acceptBill->
 * WaitSetOut … Executing (fillInResult, their photos and documents: {@link BigViews}) -completeFillInExecBill->
 * WaitConfirm; any kind WaitAccept -rejectAcceptExecBill-> WaitDispatch (no engineer), transferExecBill (another one).
 * <p>
 * To extend: add FORMS and MOVES rows, a case in {@link #effect} where the action changes more than the state, and
 * its route ({@code act(kind, action)}) in Routes.
 * <p>
 * Customer service's actions (see {@link Dispatch} for new and edited tasks, prices and engineers): claim (a task whose
 * "claim" is true waits to be claimed, in WaitDispatch or WaitConfirm), dispatchOrder WaitDispatch -> WaitAccept (to an
 * engineer, with the service item, count, time and description), cancelDispatchOrder WaitAccept -> WaitDispatch;
 * BigView and BigViewOp WaitConfirm -confirmOrder-> WaitCusConfirm, -rejectOrder-> Executing (the engineer does it
 * again), WaitCusConfirm -replacedCusForConfirmOrder-> Completed, -replacedCusForRejectOrder-> Executing (BigView's
 * screen rejects for the customer through the engineer's rejectAcceptExecBill); Operation WaitRevisit -revisitOrder->
 * Completed, -reDispatchOrder-> WaitAccept (a new current service bill for another visit; the old one is Completed).
 * Claim and reDispatchOrder name the task, the others the service bill.
 */
class Orders {

    /** kind, state, the engineer's formKey, customer service's formKey (read off the order screens). */
    private static final String[][] FORMS = {
            {"Operation", "WaitDispatch", "", "DispatchOperationOrder"},
            {"Operation", "WaitAccept", "AcceptOperationOrder", "CustomerServiceCancelDispatchOperationOrder"},
            {"Operation", "WaitSetOut", "EngineerOperationSetOut", ""},
            {"Operation", "SetOut", "EngineerOperationArrive", ""},
            {"Operation", "Executing", "DealWithOperationOrder", ""},
            {"Operation", "WaitPay", "EngineerDelegatePayOperationOrder", ""},
            {"Operation", "WaitRevisit", "", "CustomerServiceReVisitOperationOrder"},
            {"BigView", "WaitDispatch", "", "DispatchBigViewOrder"},
            {"BigView", "WaitAccept", "AcceptBigViewOrder", "CustomerServiceCancelDispatchBigViewOrder"},
            {"BigView", "WaitSetOut", "EngineerBigViewSetOut", ""},
            {"BigView", "SetOut", "EngineerBigViewArrive", ""},
            {"BigView", "Executing", "DealWithBigViewOrder", ""},
            {"BigView", "WaitConfirm", "", "CustomerServiceConfirmBigViewOrder"},
            {"BigView", "WaitCusConfirm", "", "CustomerServiceDelegateConfirmBigViewOrder"},
            {"BigViewOp", "WaitDispatch", "", "DispatchBigViewOpOrder"},
            {"BigViewOp", "WaitAccept", "AcceptBigViewOpOrder", "CustomerServiceCancelDispatchBigViewOpOrder"},
            {"BigViewOp", "WaitSetOut", "EngineerBigViewOpSetOut", ""},
            {"BigViewOp", "SetOut", "EngineerBigViewOpArrive", ""},
            {"BigViewOp", "Executing", "DealWithBigViewOpOrder", ""},
            {"BigViewOp", "WaitConfirm", "", "CustomerServiceConfirmBigViewOpOrder"},
            {"BigViewOp", "WaitCusConfirm", "", "CustomerServiceDelegateConfirmBigViewOpOrder"},
            {"Delivery", "WaitDispatch", "", "DispatchDeliveryOrder"},
            {"Delivery", "WaitAccept", "AcceptDeliveryOrder", "CustomerServiceCancelDispatchDeliveryOrder"},
            {"Delivery", "Executing", "FillResultDeliveryOrder", ""},
    };

    /** kind, action, who ("eng" the bill's engineer, "cus" customer service, "pay" a payment's notice), from-states, to-state, condition. */
    private static final String[][] MOVES = {
            {"*", "claim", "cus", "WaitDispatch", "WaitDispatch", ""},
            {"*", "claim", "cus", "WaitConfirm", "WaitConfirm", ""},
            {"*", "dispatchOrder", "cus", "WaitDispatch", "WaitAccept", ""},
            {"*", "cancelDispatchOrder", "cus", "WaitAccept", "WaitDispatch", ""},
            {"*", "confirmOrder", "cus", "WaitConfirm", "WaitCusConfirm", ""},
            {"*", "rejectOrder", "cus", "WaitConfirm", "Executing", ""},
            {"*", "replacedCusForConfirmOrder", "cus", "WaitCusConfirm", "Completed", ""},
            {"*", "replacedCusForRejectOrder", "cus", "WaitCusConfirm", "Executing", ""},
            {"BigView", "rejectAcceptExecBill", "cus", "WaitCusConfirm", "Executing", ""},
            {"Operation", "revisitOrder", "cus", "WaitRevisit", "Completed", ""},
            {"Operation", "reDispatchOrder", "cus", "WaitRevisit", "WaitAccept", ""},
            {"Operation", "acceptBill", "eng", "WaitAccept", "WaitSetOut", ""},
            {"Delivery", "acceptBill", "eng", "WaitAccept", "Executing", ""},
            {"*", "rejectAcceptExecBill", "eng", "WaitAccept", "WaitDispatch", ""},
            {"*", "transferExecBill", "eng", "WaitAccept", "WaitAccept", ""},
            {"*", "editAppointTime", "eng", "WaitSetOut", "WaitSetOut", ""},
            {"*", "setOut", "eng", "WaitSetOut", "SetOut", ""},
            {"*", "reach", "eng", "SetOut", "Executing", ""},
            {"*", "putImages", "eng", "Executing", "Executing", ""},
            {"*", "fillInResult", "eng", "Executing", "Executing", ""},
            {"Operation", "completeFillInExecBill", "eng", "Executing", "WaitPay", "reqPay"},
            {"Operation", "completeFillInExecBill", "eng", "Executing", "WaitRevisit", ""},
            {"Delivery", "completeFillInExecBill", "eng", "Executing", "Completed", ""},
            {"Operation", "balancePay", "eng", "WaitPay", "WaitRevisit", ""},
            {"Operation", "aliPrePay", "eng", "WaitPay", "WaitPay", ""},
            {"Operation", "wxPrePay", "eng", "WaitPay", "WaitPay", ""},
            {"Operation", "paid", "pay", "WaitPay", "WaitRevisit", ""},
            {"BigView", "acceptBill", "eng", "WaitAccept", "WaitSetOut", ""},
            {"BigView", "putSingle", "eng", "Executing", "Executing", ""},
            {"BigView", "putCheckView", "eng", "Executing", "Executing", ""},
            {"BigView", "putFaultView", "eng", "Executing", "Executing", ""},
            {"BigView", "deleteView", "eng", "Executing", "Executing", ""},
            {"BigView", "changeFaultViewState", "eng", "Executing", "Executing", ""},
            {"BigView", "completeFillInExecBill", "eng", "Executing", "WaitConfirm", ""},
            {"BigViewOp", "acceptBill", "eng", "WaitAccept", "WaitSetOut", ""},
            {"BigViewOp", "putServiceBill", "eng", "Executing", "Executing", ""},
            {"BigViewOp", "putStandInfo", "eng", "Executing", "Executing", ""},
            {"BigViewOp", "putFaultBox", "eng", "Executing", "Executing", ""},
            {"BigViewOp", "completeFillInExecBill", "eng", "Executing", "WaitConfirm", ""},
    };

    /** The dictionary type of each kind's service results. */
    private static final Map<String, String> RESULTS = new LinkedHashMap<>();

    static {
        RESULTS.put("Operation", "service_result");
        RESULTS.put("Delivery", "service_result_delivery");
        RESULTS.put("BigView", "service_result_big_view");
        RESULTS.put("BigViewOp", "service_result_big_view");
    }

    /** The states as Dicts {label, value}. */
    static Object stateCodes(Call c) {
        List<JsonObject> dicts = new ArrayList<>();
        for (JsonObject state : c.store.all("taskStates")) dicts.add(dict(state.get(labelField(c, state)), state.get("value")));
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
        answer.addProperty("isAddAble", customerService(c.user));
        answer.addProperty("isDispatcher", customerService(c.user));
        answer.add("stateGroup", stateGroup);
        return answer;
    }

    /**
     * The caller's tasks (customer service: all; an engineer: those they accepted or asked for) whose state is one of
     * the body's currentStateCodes (all without) and whose number, fault or contact has the keywords; paged.
     */
    static Object myBills(Call c) {
        JsonElement codes = c.params.get("currentStateCodes");
        String keywords = c.param("keywords");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject task : c.store.all("repairTaskBills")) {
            if (!customerService(c.user) && !isUsers(task, "acceptPerson", c.user) && !isUsers(task, "repairPerson", c.user)) continue;
            if (codes != null && codes.isJsonArray() && !codes.getAsJsonArray().contains(task.get("currentStateCode"))) continue;
            if (keywords != null && !(Store.text(task.get("taskBillNumber")) + Store.text(task.get("faultDesc"))
                    + Store.text(task.get("linkMan"))).contains(keywords)) continue;
            found.add(taskView(c, task));
        }
        return Routes.page(found, c.args);
    }

    /** The task whose id is the first arg, with its current service bill (also as currDeliveryExec), for the caller. */
    static Object task(Call c) {
        JsonObject task = c.store.get("repairTaskBills", c.arg(0));
        if (task == null) throw Fail.bad("任务单不存在");
        return taskView(c, task);
    }

    /** The process of the service bill whose id is the first arg: its task's procDefaultId (procOperation, procBigView …). */
    static Object processType(Call c) {
        return "proc" + kind(c, c.store.get("repairTaskBills", Store.at(exec(c), "repairTaskBill", "id")));
    }

    /** The service bills of the task whose id is the first arg. */
    static Object executedBills(Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject exec : c.store.all("repairExecutedBills")) {
            if (Store.text(exec.getAsJsonObject("repairTaskBill").get("id")).equals(c.arg(0))) found.add(execView(c, exec));
        }
        return found;
    }

    /** The service bill whose id is the first arg, with its photos before (beforeRepairPhotos) and after. */
    static Object executedBill(Call c) {
        JsonObject view = execView(c, exec(c));
        JsonObject images = (JsonObject) images(c);
        view.add("beforeRepairPhotos", images.get("beforeImages"));
        view.add("afterRepairPhotos", images.get("afterImages"));
        return view;
    }

    /** The result filled in so far: serviceResult, serviceResultLabel, serviceRecord, materialFee, materialFeeIssue. */
    static Object result(Call c) {
        JsonObject exec = exec(c);
        JsonObject answer = new JsonObject();
        for (String field : new String[]{"serviceResult", "serviceResultLabel", "serviceRecord", "materialFee", "materialFeeIssue"}) {
            if (exec.has(field)) answer.add(field, exec.get(field));
        }
        return answer;
    }

    /** OperationImage of the service bill (first arg): beforeImages (busTypeGroup 11), afterImages (12); only the group of the second arg if given. */
    static Object images(Call c) {
        JsonArray before = new JsonArray();
        JsonArray after = new JsonArray();
        for (JsonObject image : c.store.all("repairExecutedImages")) {
            String group = Store.text(image.get("busTypeGroup"));
            if (!Store.text(image.get("repairExecutedId")).equals(c.arg(0)) || c.arg(1) != null && !c.arg(1).equals(group)) continue;
            (group.equals("11") ? before : after).add(image);
        }
        JsonObject answer = new JsonObject();
        answer.add("beforeImages", before);
        answer.add("afterImages", after);
        return answer;
    }

    /** PayType {personalPay {cost, info (the caller's SysUserExtendInfo with the balance)}} of the service bill. */
    static Object payment(Call c) {
        JsonObject personalPay = new JsonObject();
        personalPay.add("cost", exec(c).get("solveTotalFee"));
        personalPay.add("info", c.user.get("userExtendInfo"));
        JsonObject answer = new JsonObject();
        answer.add("personalPay", personalPay);
        return answer;
    }

    /** RepairEngineer {id, user, org, distance in metres} for each engineer of the caller's organisation but the caller. */
    static Object transferEngineers(Call c) {
        JsonObject task = c.store.get("repairTaskBills", c.arg(0));
        String org = Store.text(c.user.getAsJsonObject("currentOrg") == null ? null : c.user.getAsJsonObject("currentOrg").get("id"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : c.store.all("users")) {
            JsonObject userOrg = user.getAsJsonObject("currentOrg");
            if (customerService(user) || id(user).equals(id(c.user)) || userOrg == null || !Store.text(userOrg.get("id")).equals(org)) continue;
            JsonObject engineer = new JsonObject();
            engineer.add("id", user.get("id"));
            engineer.add("user", person(user));
            engineer.add("org", userOrg);
            Long distance = distance(c, user, task);
            if (distance != null) engineer.addProperty("distance", distance);
            found.add(engineer);
        }
        return found;
    }

    /** The engineer's position {traceLatitudes, traceLongitudes}, kept as a point of "engineerLocations". */
    static Object location(Call c) {
        JsonObject point = new JsonObject();
        point.add("userId", c.user.get("id"));
        point.add("lat", c.params.get("traceLatitudes"));
        point.add("lon", c.params.get("traceLongitudes"));
        c.store.save("engineerLocations", point);
        return null;
    }

    /** EngineerTrailReq {repairExecutedBillIds, engineerTrail {lat, lon}}: a point of "engineerTrails" for each of the caller's bills set out. */
    static Object trail(Call c) {
        JsonElement ids = c.params.get("repairExecutedBillIds");
        JsonObject at = c.params.getAsJsonObject("engineerTrail");
        Set<String> billIds = new LinkedHashSet<>();
        for (JsonElement id : ids == null || at == null ? new JsonArray() : ids.getAsJsonArray()) billIds.add(id.getAsString());
        for (String id : billIds) {
            JsonObject exec = c.store.get("repairExecutedBills", id);
            if (exec == null || !"SetOut".equals(Store.text(exec.get("stateCode"))) || !isEngineer(c.user, exec)) continue;
            JsonObject point = new JsonObject();
            point.add("engineerId", c.user.get("id"));
            point.add("repairExecutedBillId", exec.get("id"));
            point.add("lat", at.get("lat"));
            point.add("lon", at.get("lon"));
            c.store.save("engineerTrails", point);
        }
        return null;
    }

    /** The ids of the caller's service bills that are set out. */
    static Object setOutBills(Call c) {
        List<String> ids = new ArrayList<>();
        for (JsonObject exec : c.store.all("repairExecutedBills")) {
            if ("SetOut".equals(Store.text(exec.get("stateCode"))) && isEngineer(c.user, exec)) ids.add(id(exec));
        }
        return ids;
    }

    /** The route of an action on the service bill whose id is the first arg, of this kind ("*" any); see the class comment. */
    static Routes.Op act(String kind, String action) {
        return c -> apply(c, kind, action, exec(c));
    }

    /** Moves the bill by the action (the effect may have given its task a new current service bill, which moves). */
    private static Object apply(Call c, String kind, String action, JsonObject exec) {
        JsonObject task = c.store.get("repairTaskBills", Store.text(exec.getAsJsonObject("repairTaskBill").get("id")));
        String[] move = move(c, kind, action, task, exec);
        Object answer = effect(action, c, task, exec);
        exec = current(c, task);
        String now = Store.now();
        task.addProperty("currentStateCode", move[4]);
        exec.addProperty("stateCode", move[4]);
        task.addProperty("updateDate", now);
        exec.addProperty("updateDate", now);
        return answer != null ? answer : formKey(c, task, exec);
    }

    /** Whether the caller may do the action on the task now. */
    static boolean allows(Call c, String action, JsonObject task) {
        try {
            move(c, "*", action, task, current(c, task));
            return true;
        } catch (Fail refused) {
            return false;
        }
    }

    static JsonObject current(Call c, JsonObject task) {
        return c.store.get("repairExecutedBills", Store.text(task.getAsJsonObject("currRepairExecutedBill").get("id")));
    }

    /** The MOVES row for the action on the bill, or the refusal: another kind, not its state, or not the caller's to do. */
    private static String[] move(Call c, String kind, String action, JsonObject task, JsonObject exec) {
        String billKind = kind(c, task);
        String state = Store.text(task.get("currentStateCode"));
        if (!kind.equals("*") && !kind.equals(billKind)) throw Fail.bad("单据类型不符");
        Fail refusal = Fail.bad("该单据当前为「" + label(c, state) + "」，不能进行此操作，请刷新后再试");
        for (String[] row : MOVES) {
            String when = row[5].replace("!", "");
            boolean holds = when.isEmpty() || "true".equals(Store.text(exec.get(when))) != row[5].startsWith("!");
            if (!(row[0].equals("*") || row[0].equals(billKind)) || !row[1].equals(action)
                    || !Arrays.asList(row[3].split(",")).contains(state) || !holds) continue;
            if (row[2].equals("pay") ? c.user == null : row[2].equals("eng") ? isEngineer(c.user, exec) : customerService(c.user)) return row;
            refusal = Fail.bad(row[2].equals("eng") ? "这不是您的服务单" : "只有客服可以进行此操作");
        }
        throw refusal;
    }

    /** What the action changes besides the state; refuses bad input before changing anything. A non-null answer is the route's. */
    private static Object effect(String action, Call c, JsonObject task, JsonObject exec) {
        String now = Store.now();
        switch (action) {
            case "claim":
                if (!"true".equals(Store.text(task.get("claim")))) throw Fail.bad("该任务单已签收");
                task.addProperty("claim", false);
                task.add("claimPerson", person(c.user));
                break;
            case "dispatchOrder":
                if ("true".equals(Store.text(task.get("claim")))) throw Fail.bad("请先签收");
                Dispatch.dispatch(c, task, exec);
                break;
            case "reDispatchOrder":
                exec.addProperty("stateCode", "Completed");
                Dispatch.dispatch(c, task, Dispatch.newExec(c, task, exec));
                break;
            case "cancelDispatchOrder":
                engineer(task, exec, null);
                exec.remove("acceptOrg");
                break;
            case "confirmOrder":
                Dispatch.price(c, exec, c.param("serviceItemId"), c.param("solveServiceCount"));
                exec.addProperty("confirmTime", now);
                break;
            case "rejectOrder":
            case "replacedCusForRejectOrder":
                exec.addProperty("issue", required(c, "issue", "请填写拒绝原因"));
                break;
            case "replacedCusForConfirmOrder":
                exec.addProperty("cusConfirmTime", now);
                task.addProperty("completedTime", now);
                break;
            case "revisitOrder":
                exec.addProperty("revisitOpinion", required(c, "revisitOpinion", "回访意见不能为空!"));
                exec.addProperty("revisitTime", now);
                task.addProperty("visitted", true);
                break;
            case "acceptBill":
                exec.addProperty("acceptTime", now);
                break;
            case "rejectAcceptExecBill":
                exec.addProperty("issue", required(c, "issue", "请填写拒绝原因"));
                if (!customerService(c.user)) engineer(task, exec, null); // customer service rejects the work for the customer
                break;
            case "transferExecBill":
                JsonObject to = c.store.get("users", c.param("engineerId"));
                if (to == null || customerService(to) || id(to).equals(id(c.user))) throw Fail.bad("请选择其他工程师");
                engineer(task, exec, to);
                Inbox.newTask(c, task, to);
                exec.addProperty("transferTimes", exec.has("transferTimes") ? exec.get("transferTimes").getAsInt() + 1 : 1);
                break;
            case "editAppointTime":
                String time = required(c, "appointToDoorTime", "请选择预约时间");
                task.addProperty("appointToDoorTime", time);
                exec.addProperty("appointToDoorTime", time);
                break;
            case "setOut":
                exec.addProperty("setOutTime", now);
                break;
            case "reach":
                exec.addProperty("actualToDoorTime", now);
                exec.addProperty("arrived", true);
                break;
            case "putImages":
                putImages(c, exec);
                break;
            case "fillInResult":
                fillIn(c, task, exec);
                break;
            case "completeFillInExecBill":
                if (Store.text(exec.get("serviceResult")).isEmpty()) throw Fail.bad("请先填写服务结果");
                exec.addProperty("completedTime", now);
                task.addProperty("completedTime", now);
                break;
            case "balancePay":
                Wallets.spend(c, false, exec.get("solveTotalFee").getAsBigDecimal(), "服务费支付", "支付");
                exec.addProperty("payed", true);
                task.addProperty("payed", true);
                break;
            case "paid":
                exec.addProperty("payed", true);
                task.addProperty("payed", true);
                break;
            case "aliPrePay":
                return Wallets.aliOrder(c, feePayment(c, exec), "服务费");
            case "wxPrePay":
                return Wallets.wxOrder(feePayment(c, exec));
            case "putSingle":
                return BigViews.put(c, exec, c.arg(1));
            case "putServiceBill":
            case "putStandInfo":
            case "putFaultBox":
                return BigViews.put(c, exec, action);
            case "putCheckView":
                return BigViews.putScreen(c, exec, "9");
            case "putFaultView":
                return BigViews.putScreen(c, exec, "1");
            case "deleteView":
                BigViews.deleteScreen(c, exec);
                break;
            case "changeFaultViewState":
                exec.addProperty("hasFaultView", "1".equals(c.arg(1)));
                break;
            default:
                break;
        }
        return null;
    }

    /** OperationResult/DeliveryResult: the result (a value of the kind's result dictionary), the record, a material fee with its reason. */
    private static void fillIn(Call c, JsonObject task, JsonObject exec) {
        String result = required(c, "serviceResult", "请选择服务结果");
        JsonObject dict = null;
        for (JsonObject d : c.store.all("dicts")) {
            if (Store.text(d.get("type")).equals(RESULTS.get(kind(c, task))) && Store.text(d.get("value")).equals(result)) dict = d;
        }
        if (dict == null) throw Fail.bad("服务结果不正确");
        String fee = c.param("materialFee");
        double materialFee;
        try {
            materialFee = fee == null || fee.trim().isEmpty() ? 0 : Double.parseDouble(fee.trim());
        } catch (NumberFormatException e) {
            throw Fail.bad("材料费不正确");
        }
        if (materialFee < 0) throw Fail.bad("材料费不正确");
        exec.addProperty("serviceResult", result);
        exec.add("serviceResultLabel", dict.get("label"));
        exec.addProperty("serviceRecord", Store.text(c.params.get("serviceRecord")));
        exec.addProperty("materialFeeIssue", Store.text(c.params.get("materialFeeIssue")));
        exec.addProperty("materialFee", materialFee);
        exec.addProperty("thirdPartSellMaterialFee", materialFee);
        double total = number(exec, "solveVisitingFee") + number(exec, "solveServiceUnitPrice") * number(exec, "solveServiceCount")
                + number(exec, "sysSellMaterialFee") + materialFee;
        exec.addProperty("solveTotalFee", Math.round(total * 100) / 100.0);
    }

    /** OperationImage body: each "add" of beforeImages/afterImages becomes a photo of the bill, each "delete" (by id) goes. */
    private static void putImages(Call c, JsonObject exec) {
        String[][] sides = {{"beforeImages", "11"}, {"afterImages", "12"}};
        for (String[] side : sides) {
            JsonElement files = c.params.get(side[0]);
            for (JsonElement element : files == null || !files.isJsonArray() ? new JsonArray() : files.getAsJsonArray()) {
                JsonObject file = element.getAsJsonObject();
                String status = Store.text(file.get("fileStatus"));
                JsonObject image = c.store.get("repairExecutedImages", Store.text(file.get("id")));
                if (status.equals("delete") && image != null && image.get("repairExecutedId").equals(exec.get("id"))) {
                    c.store.delete("repairExecutedImages", id(image));
                } else if (status.equals("add") && !Store.text(file.get("fileContent")).isEmpty()) {
                    JsonObject added = new JsonObject();
                    added.add("repairExecutedId", exec.get("id"));
                    added.addProperty("busTypeGroup", Integer.parseInt(side[1]));
                    added.add("fileContent", file.get("fileContent"));
                    c.store.save("repairExecutedImages", added);
                }
            }
        }
    }

    /** A new payment of the bill's fee. */
    private static JsonObject feePayment(Call c, JsonObject exec) {
        return Wallets.payment(c, "service", exec.get("id"), BigDecimal.valueOf(number(exec, "solveTotalFee")));
    }

    /** The payment service's notice that the payment of a bill's fee is paid ({@link Wallets}): the bill moves as balancePay moves it. */
    static void paid(Call c, JsonObject payment) {
        apply(c, "Operation", "paid", c.store.get("repairExecutedBills", Store.text(payment.get("paidFor"))));
    }

    /** The task as the caller sees it: its service, current service bill, labels and the caller's formKey. */
    static JsonObject taskView(Call c, JsonObject task) {
        JsonObject view = task.deepCopy();
        JsonObject service = c.store.get("repairServices", Store.text(task.getAsJsonObject("repairService").get("id")));
        if (service != null) view.add("repairService", service);
        JsonObject exec = c.store.get("repairExecutedBills", Store.text(task.getAsJsonObject("currRepairExecutedBill").get("id")));
        String formKey = exec == null ? "" : formKey(c, task, exec);
        view.addProperty("formKey", formKey);
        view.addProperty("exec", !formKey.isEmpty());
        view.addProperty("claim", customerService(c.user) && "true".equals(Store.text(task.get("claim"))));
        view.addProperty("fullEdit", customerService(c.user) && "WaitDispatch".equals(Store.text(task.get("currentStateCode"))));
        view.addProperty("addExecAble", exec != null && allows(c, "reDispatchOrder", task));
        view.add("addAble", view.get("addExecAble"));
        if (!view.has("repairServiceItem") && exec != null) view.add("repairServiceItem", exec.get("solveServiceItem"));
        labels(c, view, Store.text(task.get("currentStateCode")), "currentStateCodeLabel");
        if (exec != null) {
            view.add("currRepairExecutedBill", execView(c, exec));
            if ("Delivery".equals(kind(c, task))) view.add("currDeliveryExec", execView(c, exec));
        }
        return view;
    }

    private static JsonObject execView(Call c, JsonObject exec) {
        JsonObject view = exec.deepCopy();
        JsonObject service = c.store.get("repairServices", Store.text(exec.getAsJsonObject("solveService").get("id")));
        if (service != null) view.add("solveService", service);
        labels(c, view, Store.text(exec.get("stateCode")), "stateCodeLabel");
        return view;
    }

    /** The formKey of the caller's next step: customer service's, or the engineer's if the bill is theirs. */
    private static String formKey(Call c, JsonObject task, JsonObject exec) {
        boolean cus = customerService(c.user);
        if (!cus && !isEngineer(c.user, exec)) return "";
        for (String[] row : FORMS) {
            if (row[0].equals(kind(c, task)) && row[1].equals(Store.text(task.get("currentStateCode")))) return row[cus ? 3 : 2];
        }
        return "";
    }

    private static void labels(Call c, JsonObject view, String state, String prefix) {
        JsonObject found = c.store.first("taskStates", "value", state);
        if (found == null) return;
        view.add(prefix + "Eng", found.get("label"));
        view.add(prefix + "Cus", found.has("labelCus") ? found.get("labelCus") : found.get("label"));
    }

    private static String label(Call c, String state) {
        JsonObject found = c.store.first("taskStates", "value", state);
        return found == null ? state : Store.text(found.get(labelField(c, found)));
    }

    /** The field of the state's label for the caller's role. */
    private static String labelField(Call c, JsonObject state) {
        return customerService(c.user) && state.has("labelCus") ? "labelCus" : "label";
    }

    static String kind(Call c, JsonObject task) {
        JsonObject service = c.store.get("repairServices", Store.text(task.getAsJsonObject("repairService").get("id")));
        return service == null ? "" : Store.text(service.get("procDefaultId")).replaceFirst("^proc", "");
    }

    /** The service bill whose id is the first arg, or the current one of the task whose id it is. */
    private static JsonObject exec(Call c) {
        JsonObject task = c.store.get("repairTaskBills", c.arg(0));
        JsonObject exec = c.store.get("repairExecutedBills", task == null ? c.arg(0) : Store.text(task.getAsJsonObject("currRepairExecutedBill").get("id")));
        if (exec == null) throw Fail.bad("服务单不存在");
        return exec;
    }

    /** Makes the user (null: nobody) the engineer of the service bill and its task. */
    static void engineer(JsonObject task, JsonObject exec, JsonObject user) {
        if (user == null) {
            exec.remove("acceptPerson");
            task.remove("acceptPerson");
        } else {
            exec.add("acceptPerson", person(user));
            task.add("acceptPerson", person(user));
        }
    }

    static JsonObject person(JsonObject user) {
        JsonObject person = new JsonObject();
        for (String field : new String[]{"id", "name", "mobile", "photo"}) person.add(field, user.get(field));
        return person;
    }

    /** Metres from the user's last position to the task's place, or null when either is unknown. */
    static Long distance(Call c, JsonObject user, JsonObject task) {
        JsonObject at = null;
        for (JsonObject point : c.store.all("engineerLocations")) {
            if (at == null && Store.text(point.get("userId")).equals(id(user))) at = point;
        }
        if (at == null || task == null || !task.has("lat") || !task.has("lon")) return null;
        double lat1 = Math.toRadians(number(at, "lat")), lat2 = Math.toRadians(number(task, "lat"));
        double dLat = lat2 - lat1, dLon = Math.toRadians(number(task, "lon") - number(at, "lon"));
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    static String required(Call c, String param, String message) {
        String value = c.param(param);
        if (value == null || value.trim().isEmpty()) throw Fail.bad(message);
        return value.trim();
    }

    static double number(JsonObject object, String field) {
        String text = Store.text(object.get(field));
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    private static String id(JsonObject object) {
        return Store.text(object.get("id"));
    }

    static boolean customerService(JsonObject user) {
        return user != null && "true".equals(Store.text(user.get("customerService")));
    }

    private static boolean isEngineer(JsonObject user, JsonObject exec) {
        return isUsers(exec, "acceptPerson", user);
    }

    private static boolean isUsers(JsonObject bill, String field, JsonObject user) {
        return user != null && bill.has(field) && Store.text(bill.getAsJsonObject(field).get("id")).equals(id(user));
    }

    private static JsonObject dict(JsonElement label, JsonElement value) {
        JsonObject dict = new JsonObject();
        dict.add("label", label);
        dict.add("value", value);
        return dict;
    }
}
