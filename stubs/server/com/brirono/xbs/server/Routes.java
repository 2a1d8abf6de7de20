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
        add("/a/login/loginOnQQ", c -> accounts.loginOnBound(c, "qqId", "QQ"));
        add("/a/login/loginOnSina", c -> accounts.loginOnBound(c, "sinaId", "微博"));
        add("/a/login/loginOnWx", c -> accounts.loginOnBound(c, "wxId", "微信"));
        add("/a/login/checkLoginQQ", c -> accounts.isBound(c, "qqId"));
        add("/a/login/checkLoginSina", c -> accounts.isBound(c, "sinaId"));
        add("/a/login/checkLoginWx", c -> accounts.isBound(c, "wxId"));
        add("/a/u/user/getUserInfo", accounts::userInfo);
        add("/a/u/user/getMsgVerificationCode", c -> accounts.sendCode(c, "user"));
        add("/a/u/user/setNickName", Accounts::setNickName);
        add("/a/u/user/loginOut", accounts::logout);
        add("/a/u/user/editPassword", accounts::editPassword);
        add("/a/u/user/setUserAvatar", Accounts::setAvatar);
        add("/a/u/user/setUserInfo", Accounts::setUserInfo);
        add("/a/u/user/setUserBankInfo", accounts::setBankInfo);
        add("/a/u/referrer/getList", Accounts::referrals);
        add("/a/app/getLatestAdv", c -> Accounts.latest(c, "adv", true));
        add("/a/app/getLatestVersion", c -> Accounts.latest(c, "appVersion", false));
        // the wallets: personal (u/user/account) and the current organisation's (u/org/account); statements: stateType/page/size
        add("/a/u/user/account/getAccountInfo", c -> Wallets.accountInfo(c, false));
        add("/a/u/org/account/getAccountInfo", c -> Wallets.accountInfo(c, true));
        add("/a/u/user/account/getBalance", Wallets::balance);
        add("/a/u/user/account/accountFlowList", c -> Wallets.flows(c, false));
        add("/a/u/org/account/accountFlowList", c -> Wallets.flows(c, true));
        add("/a/u/user/account/getAccountFlowDetail", c -> Wallets.flow(c, false));
        add("/a/u/org/account/getAccountFlowDetail", c -> Wallets.flow(c, true));
        add("/a/u/settle/getSettlementDetail", get("settlements"));
        add("/a/u/user/account/getDefaultWithdrawBank", c -> Wallets.bank(c, false));
        add("/a/u/org/account/getDefaultWithdrawBank", c -> Wallets.bank(c, true));
        add("/a/u/org/setBankInfo", Wallets::setOrgBank);
        add("/a/u/user/account/withdraw2Bank", c -> Wallets.withdraw(c, false));
        add("/a/u/org/account/withdraw2Bank", c -> Wallets.withdraw(c, true));
        add("/a/u/user/account/aliRecharge", Wallets::aliRecharge);
        add("/a/u/user/account/wxRecharge", Wallets::wxRecharge);
        add("/a/pay/aliNotify", Wallets::aliNotify); // called by Alipay
        add("/a/pay/wxNotify", Wallets::wxNotify); // called by WeChat Pay
        // dictionaries: type
        add("/a/dict/getDictList", list("dicts", "type"));
        // news (type/page/size), their reads and comments (page/size), the maintenance and reform requests
        add("/a/sysNews/getInfo", list("news", "type"));
        add("/a/sysNews/getNews", get("news"));
        add("/a/sysNews/getReadNum", Inbox::readNews);
        add("/a/sysNews/getComment", Inbox::comments);
        add("/a/u/sysNewsLogin/submitComment", Inbox::comment);
        add("/a/sysNewsAnnualMaintenance/submitMaintenance", save("annualMaintenances"));
        add("/a/sysNewsEngineeringReconstruction/submitEngineering", save("engineeringReconstructions"));
        // messages (page/size), IM users, friends and customer service (of the city in the last arg)
        add("/a/u/msgBox/getMsgCount", Inbox::msgCount);
        add("/a/u/msgBox/findSysMsg", c -> Inbox.box(c, "sys"));
        add("/a/u/msgBox/findBusMsg", c -> Inbox.box(c, "bus"));
        add("/a/u/msgBox/readMsg", Inbox::readMsg);
        add("/a/u/im/user/getImList", Inbox::friends);
        add("/a/u/im/user/getImUser", Inbox::imUser);
        add("/a/u/im/user/searchImUser", Inbox::search);
        add("/a/u/im/user/relation/createFriendConnect", Inbox::requestFriend);
        add("/a/u/im/user/relation/confirmFriendConnect", c -> Inbox.answerFriend(c, 1));
        add("/a/u/im/user/relation/rejectFriendConnect", c -> Inbox.answerFriend(c, 2));
        add("/a/u/im/user/getCustomerServiceUser", c -> Inbox.customerService(c, "customerService"));
        add("/a/u/im/user/getShopCustomerServiceUser", c -> Inbox.customerService(c, "shopCustomerService"));
        // the shop: kind/page/size
        add("/a/commodity/getCommodityInfoList", Catalog::commodities);
        add("/a/commodity/getTitleCommodityList", Catalog::titleCommodities);
        // the shop: goods, categories, reviews (goods id), the cart, orders (order id; lists page/size), payments (payment id)
        add("/a/commodity/getCommodityInfo", get("commodities"));
        add("/a/commodity/findPrimaryCatalogs", Shop::categories);
        add("/a/commodity/getCommodityEvaluate", Shop::evaluations);
        add("/a/u/commodity/cart/myCart", Shop::cart);
        add("/a/u/commodity/cart/addMyCart", Shop::addToCart);
        add("/a/u/commodity/cart/editMyCarts", Shop::editCart);
        add("/a/u/commodity/cart/removeMyCartByIds", Shop::removeFromCart);
        add("/a/u/commodity/cart/getMutiOrderFeeInCart", Shop::cartFees);
        add("/a/u/commodity/buyCommodityInCart", Shop::buyInCart);
        add("/a/u/commodity/buyCommodity", Shop::buy);
        add("/a/u/commodity/payOrder", Shop::payOrder);
        add("/a/u/commodity/balancePay", Shop::balancePay);
        add("/a/u/commodity/aliPay", Shop::aliPay);
        add("/a/u/commodity/wxPay", Shop::wxPay);
        add("/a/u/commodity/getOrderStateCode", Shop::orderStates);
        add("/a/u/commodity/myOrderList", Shop::orders);
        add("/a/u/commodity/getOrder", Shop::getOrder);
        add("/a/u/commodity/cancelOrder", Shop::cancel);
        add("/a/u/commodity/confirmOrder", Shop::confirm);
        add("/a/u/commodity/evaluateOrder", Shop::evaluate);
        add("/a/u/commodity/applyRefund", Shop::applyRefund);
        add("/a/u/commodity/getExpressInfo", Shop::express);
        // the community: the feed, posts, questions and answers, documents, follows, likes, collections, reports
        add("/a/communityNoLogin/getListCommunityTopic", list("communityTopics"));
        add("/a/communityNoLogin/searchCommunity", Community::search);
        add("/a/communityNoLogin/getListCommunityLabel", Community::labels);
        add("/a/communityNoLogin/getALLListCommunityMilieu", Community::milieus);
        add("/a/communityNoLogin/getMilieu", Community::milieu);
        add("/a/communityNoLogin/getListAllCommunityComment", Community::comments);
        add("/a/communityNoLogin/getCommunityUserInfo", Community::userInfo);
        add("/a/communityNoLogin/getAllListCommunityQuestion", Community::questions);
        add("/a/communityNoLogin/getQuestion", Community::question);
        add("/a/communityNoLogin/getListAllCommunityAnswer", Community::answers);
        add("/a/communityNoLogin/getAllListCommunityLibrary", Community::libraries);
        add("/a/communityNoLogin/getLibrary", Community::library);
        add("/a/communityNoLogin/getLibraryReadNum", Community::libraryRead);
        add("/a/doc/readDoc", Community::readDoc);
        add("/a/u/communityLogin/submitCommunityMilieu", Community::submitMilieu);
        add("/a/u/communityLogin/submitCommunityComment", Community::submitComment);
        add("/a/u/communityLogin/submitCommunityQuestion", Community::submitQuestion);
        add("/a/u/communityLogin/submitCommunityAnswer", Community::submitAnswer);
        add("/a/u/communityLogin/submitCommunityLibrary", Community::submitLibrary);
        add("/a/u/communityLogin/submitLikedNumRecord", Community::like);
        add("/a/u/communityLogin/submitCommunityFollow", Community::follow);
        add("/a/u/communityLogin/submitShareNumber", Community::share);
        add("/a/u/communityLogin/onlyCollect", Community::collect);
        add("/a/u/communityLogin/submitCollect", Community::toggleCollect);
        add("/a/u/communityLogin/submitReport", Community::report);
        add("/a/u/communityLogin/adoptedAnswer", Community::adopt);
        add("/a/u/communityLogin/thankAnswer", Community::thank);
        add("/a/u/communityLogin/submitCommunityPurchaseRecord", Community::buy);
        add("/a/u/communityLogin/downloadLibrary", Community::download);
        add("/a/u/communityLogin/getClassify", Community::classifies);
        add("/a/u/communityLogin/getClassify2", Community::classifies);
        add("/a/u/communityLogin/getCode", Community::pcCode);
        add("/a/u/communityLogin/deleteCommunityMilieu", c -> Community.delete(c, "1"));
        add("/a/u/communityLogin/deleteCommunityLibrary", c -> Community.delete(c, "2"));
        add("/a/u/communityLogin/deleteCommunityQuestion", c -> Community.delete(c, "3"));
        add("/a/u/communityLogin/getMyCommunityInfo", Community::myInfo);
        add("/a/u/communityLogin/getMyCommunityMilieu", c -> Community.mine(c, "1"));
        add("/a/u/communityLogin/getMyCommunityLibrary", c -> Community.mine(c, "2"));
        add("/a/u/communityLogin/getMyCommunityQuestion", c -> Community.mine(c, "3"));
        add("/a/u/communityLogin/getMyCommunityAnswer", Community::myAnswered);
        add("/a/u/communityLogin/getMyCommunityCollect", Community::myCollects);
        // work orders (Orders): task states, the user's tasks (page/size), tasks and service bills by id, actions by service bill id
        add("/a/u/repairTaskBill/base/getStateCode", Orders::stateCodes);
        add("/a/u/repairTaskBill/base/getRepairTaskBillState", Orders::billState);
        add("/a/u/repairTaskBill/base/myRepairTaskBill", Orders::myBills);
        add("/a/u/repair/procOperation/get", Orders::task);
        add("/a/u/repair/procDelivery/get", Orders::task);
        add("/a/u/repair/exec/base/findExecutedBill", Orders::executedBills);
        add("/a/u/repair/exec/base/getExecProcessType", Orders::processType);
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
        // screen install (BigView) and protection (BigViewOp) orders: tasks, service bills and actions by id (completeFillInBigViewExecutedBill: the task's)
        add("/a/u/repair/procBigView/get", Orders::task);
        add("/a/u/repair/exec/procBigView/get", BigViews::exec);
        add("/a/u/repair/engineer/procBigView/acceptBill", Orders.act("BigView", "acceptBill"));
        add("/a/u/repair/engineer/procBigView/rejectAcceptExecBill", Orders.act("BigView", "rejectAcceptExecBill"));
        add("/a/u/repair/engineer/procBigView/transferExecBill", Orders.act("BigView", "transferExecBill"));
        add("/a/u/repair/engineer/procBigView/setOut", Orders.act("BigView", "setOut"));
        add("/a/u/repair/engineer/procBigView/reach", Orders.act("BigView", "reach"));
        add("/a/u/repair/engineer/procBigView/fillInResult", Orders.act("BigView", "fillInResult"));
        add("/a/u/repair/engineer/procBigView/completeFillInExecBill", Orders.act("BigView", "completeFillInExecBill"));
        add("/a/u/engineer/completeFillInBigViewExecutedBill", Orders.act("BigView", "completeFillInExecBill"));
        add("/a/u/repair/procBigViewOp/get", Orders::task);
        add("/a/u/repair/exec/procBigViewOp/get", Orders::executedBill);
        add("/a/u/repair/engineer/procBigViewOp/acceptBill", Orders.act("BigViewOp", "acceptBill"));
        add("/a/u/repair/engineer/procBigViewOp/rejectAcceptExecBill", Orders.act("BigViewOp", "rejectAcceptExecBill"));
        add("/a/u/repair/engineer/procBigViewOp/transferExecBill", Orders.act("BigViewOp", "transferExecBill"));
        add("/a/u/repair/engineer/procBigViewOp/setOut", Orders.act("BigViewOp", "setOut"));
        add("/a/u/repair/engineer/procBigViewOp/reach", Orders.act("BigViewOp", "reach"));
        add("/a/u/repair/engineer/procBigViewOp/getResult", Orders::result);
        add("/a/u/repair/engineer/procBigViewOp/fillInResult", Orders.act("BigViewOp", "fillInResult"));
        add("/a/u/repair/engineer/procBigViewOp/completeFillInExecBill", Orders.act("BigViewOp", "completeFillInExecBill"));
        // their photos and documents (BigViews): by service bill id, then slot code, view or screen number
        add("/a/u/repairTaskBill/bigView/image/surveyScenePhoto", BigViews.slot("7"));
        add("/a/u/repairTaskBill/bigView/image/surveyBillPhoto", BigViews.slots("8", "5"));
        add("/a/u/repairTaskBill/bigView/image/checkViewBillPhoto", BigViews.slot("6"));
        add("/a/u/repairTaskBill/bigView/image/installPhoto", BigViews.slots("21", "22", "23", "24", "25"));
        add("/a/u/repairTaskBill/bigView/image/installBillPhoto", BigViews.slots("3", "5", "4"));
        add("/a/u/repairTaskBill/bigView/image/putSingle", Orders.act("BigView", "putSingle"));
        add("/a/u/repairTaskBill/bigView/image/checkViewPhoto", BigViews::checkScreens);
        add("/a/u/repairTaskBill/bigView/image/faultViewPhoto", BigViews::faultScreens);
        add("/a/u/repairTaskBill/bigView/image/addView", BigViews::nextScreen);
        add("/a/u/repairTaskBill/bigView/image/putCheckView", Orders.act("BigView", "putCheckView"));
        add("/a/u/repairTaskBill/bigView/image/putFaultView", Orders.act("BigView", "putFaultView"));
        add("/a/u/repairTaskBill/bigView/image/deleteView", Orders.act("BigView", "deleteView"));
        add("/a/u/repairTaskBill/bigView/image/changeFaultViewState", Orders.act("BigView", "changeFaultViewState"));
        add("/a/u/repair/bigViewOp/image/getImages", Orders::images);
        add("/a/u/repair/bigViewOp/image/putImages", Orders.act("BigViewOp", "putImages"));
        add("/a/u/repair/bigViewOp/image/getBigViewOpBillInfo", BigViews.slots("putServiceBill", "putStandInfo", "putFaultBox"));
        add("/a/u/repair/bigViewOp/image/putServiceBill", Orders.act("BigViewOp", "putServiceBill"));
        add("/a/u/repair/bigViewOp/image/putStandInfo", Orders.act("BigViewOp", "putStandInfo"));
        add("/a/u/repair/bigViewOp/image/putFaultBox", Orders.act("BigViewOp", "putFaultBox"));
        // a project's screens: project id
        add("/a/u/workProjectOrder/findBigViewExtendInfos", list("bigViewExtendInfos", "projectId"));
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
        // bill id (claim and reDispatchOrder by task id).
        add("/a/u/repair/procOperation/get/0", Dispatch::newTask);
        add("/a/u/repair/procBigView/get/0", Dispatch::newTask);
        add("/a/u/repair/procBigViewOp/get/0", Dispatch::newTask);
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
        // franchising: [orgId/][SMS code]; cities and services: orgId/joinType; taking orders; the current organisation
        add("/a/u/user/applyJoinAble", Joins::applyJoinAble);
        add("/a/u/user/setJoinUserInfo", c -> Joins.setJoinUserInfo(c, accounts));
        add("/a/u/user/setJoinedUserInfo", c -> Joins.setJoinedUserInfo(c, accounts));
        add("/a/u/user/putJoinUserPhoto", Joins::putJoinUserPhoto);
        add("/a/u/org/applyToJoin", c -> Joins.applyToJoin(c, accounts));
        add("/a/u/org/applyUpgradeToJoin", c -> Joins.applyUpgradeToJoin(c, accounts));
        add("/a/u/org/getUserJoiningOrg", Joins::joiningOrg);
        add("/a/u/org/getOrgInfo", get("orgs"));
        add("/a/u/org/getOrgInfoByCode", Joins::orgByCode);
        add("/a/u/org/getUserAllowJoinOrgList", Joins::allowJoinOrgs);
        add("/a/u/org/putOrgPhoto", Joins::putOrgPhoto);
        add("/a/u/repairArea/findArea", Joins::cities);
        add("/a/u/repairArea/getJoinAreaAndService", Joins::areaAndService);
        add("/a/u/repairService/findJoinRepairService", c -> c.store.all("repairServices"));
        add("/a/u/repairService/saveJoinRepairAreaAndService", Joins::submit);
        add("/a/u/engineer/getInfo", Joins::engineer);
        add("/a/u/engineer/startAccept", c -> Joins.accept(c, "2"));
        add("/a/u/engineer/stopAccept", c -> Joins.accept(c, "1"));
        add("/a/u/org/getOrgListChangeAble", Joins::memberOrgs);
        add("/a/u/org/changeCurrentOrg", Joins::changeCurrentOrg);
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
