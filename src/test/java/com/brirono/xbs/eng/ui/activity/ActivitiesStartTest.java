package com.brirono.xbs.eng.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.server.XbsServer;
import com.google.gson.Gson;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/** Every declared activity of the bean world and the sticker plugin starts, logged in, with the extras its callers give it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ActivitiesStartTest {
    private final String row;
    private XbsServer server;

    public ActivitiesStartTest(String row) {
        this.row = row;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> rows() {
        String[] rows = {
                "ui.activity.AboutAppActivity",
                "ui.activity.AdvertisementActivity AD_PATH=String",
                "ui.activity.CommitOverActivity DATA_TYPE=Int",
                "ui.activity.GuideActivity",
                "ui.activity.MainActivity",
                "ui.activity.MeTaskListActivity",
                "ui.activity.SearchActivity",
                "ui.activity.SplashActivity",
                "ui.activity.WorkRejectActivity EDIT=Int SIGN=String",
                "ui.activity.answer.AnswerActivity ANS_ID=String TYPE=String QUESTION_TEXT=String POSITION=Int CIRCLE_POSITION=Int",
                "ui.activity.answer.AnswerDetailActivity",
                "ui.activity.answer.QuestionActivity",
                "ui.activity.answer.QuestionDetail1Activity FLAG=String CONTENT_ID=String QUESTION_TEXT=String USER_ID=String",
                "ui.activity.answer.QuestionDetail2Activity QUESTION_POSITION=Int CONTENT_ID=String",
                "ui.activity.custom.CustomDispatchActivity TASK_ID=String SERVICE_ID=String CITY_ID=String ORG_ID=String CITY_NAME=String SERVICE_ID1=String SERVICE_NAME1=String",
                "ui.activity.custom.CustomRepairReVisitActivity SERVICE_ID=String",
                "ui.activity.custom.CustomServiceOrdersActivity TASK_ID=String SERVICE_TYPE=String ADDABLE=Boolean",
                "ui.activity.custom.RepairServiceItemListActivity SERVICE_ID1=String SERVICE_NAME1=String SERVICE_ID2=String",
                "ui.activity.custom.RepairServiceListActivity IS_DISPATCH=Boolean SERVICE_ID2=String ORG_ID=String CITY_ID=String SERVICE_TYPE=String",
                "ui.activity.custom.SelectCity1Activity CITY_ID=String PROVINCE_ID=String PROVINCE_NAME=String IS_OPEN=Int",
                "ui.activity.custom.SelectCity2Activity ORG_ID=String TYPE=String AREA_ID=list AREA=list",
                "ui.activity.custom.SelectOrg1Activity ORG_ID=String",
                "ui.activity.custom.SelectOrg2Activity ORG_ID=String ORG_NAME=String",
                "ui.activity.custom.SelectProjectActivity SERVICE_TYPE=String PRO_NAME=String IS_SCREEN=Boolean ORG_ID=String",
                "ui.activity.custom.SelectProvinceActivity IS_OPEN=Int CITY_ID=String",
                "ui.activity.custom.SelectServiceActivity SERVICE_ID=list SERVICE=list ORG_ID=String TYPE=String AREA_ID=list",
                "ui.activity.custom.SelectUserActivity ORG_ID=String USER_ID=String USER_NAME=String",
                "ui.activity.custom.delivery.CustomDeliveryServiceActivity TASK_ID=String SERVICE_ID=String",
                "ui.activity.custom.delivery.CustomDeliveryServiceEditActivity TASK_ID=String SERVICE_ID=String",
                "ui.activity.custom.repair.CustomBuildRepairActivity TASK_ID=String isDispatcher=Boolean",
                "ui.activity.custom.repair.CustomRepairDevicesActivity ORG_ID=String SERVICE_ID=String SELECT_ID=list SELECT_LIST=list",
                "ui.activity.custom.repair.CustomRepairServiceActivity TASK_ID=String SERVICE_ID=String",
                "ui.activity.custom.repair.CustomRepairServiceDemandActivity TASK_ID=String",
                "ui.activity.custom.repair.CustomRepairServiceDetailActivity",
                "ui.activity.custom.screen.ScreenInfoCompleteActivity PROJECT_NAME=String",
                "ui.activity.custom.screen.ScreenSelectActivity PROJECT_NAME=String PROJECT_ID=String EXTEND_INFO_ID=String",
                "ui.activity.custom.screen.install.CustomBuildScreenActivity TASK_ID=String",
                "ui.activity.custom.screen.install.CustomScreenServiceActivity TASK_ID=String SERVICE_ID=String",
                "ui.activity.custom.screen.install.CustomScreenServiceDemandActivity",
                "ui.activity.custom.screen.install.CustomScreenServiceDetailActivity",
                "ui.activity.custom.screen.protection.CustomBuildScreenProActivity TASK_ID=String isDispatcher=Boolean",
                "ui.activity.custom.screen.protection.CustomScreenProServiceActivity TASK_ID=String SERVICE_ID=String",
                "ui.activity.custom.screen.protection.CustomScreenProServiceDemandActivity",
                "ui.activity.custom.screen.protection.CustomScreenProServiceDetailActivity",
                "ui.activity.doc.DocumentActivity SHOW=String PATH=String FILE_NAME=String FILE_SIZE=Long LOCAL_PATH=String FILE_STR_SIZE=Long",
                "ui.activity.doc.LibraryDetailActivity LIBRARY_ID=String FILE_TITLE=String PHOTO=String NAME=String IS_SHOW=String FILE_PAGE=Int",
                "ui.activity.doc.LibraryShitActivity LibraryId=String",
                "ui.activity.doc.LibraryTypeActivity",
                "ui.activity.eng.AcceptOrderActivity",
                "ui.activity.eng.ServiceOrdersActivity TASK_ID=String SERVICE_TYPE=String",
                "ui.activity.eng.TurnOrderEngActivity TASK_ID=String SERVICE_ID=String SERVICE_TYPE=String",
                "ui.activity.eng.delivery.DeliveryServiceActivity TASK_ID=String SERVICE_ID=String",
                "ui.activity.eng.delivery.DeliveryWrite1ServiceActivity TASK_ID=String SERVICE_ID=String",
                "ui.activity.eng.delivery.DeliveryWrite2ServiceActivity TASK_ID=String SERVICE_ID=String",
                "ui.activity.eng.repair.RepairServiceActivity TASK_ID=String SERVICE_ID=String",
                "ui.activity.eng.repair.RepairServiceDemandActivity TASK_ID=String",
                "ui.activity.eng.repair.RepairServiceDetailActivity",
                "ui.activity.eng.repair.RepairServicePhotoActivity SERVICE_TYPE=String SERVICE_ID=String",
                "ui.activity.eng.repair.WriteRepairOrder1Activity TASK_ID=String ORG_ID=String SERVICE_ID=String",
                "ui.activity.eng.repair.WriteRepairOrder2Activity TASK_ID=String SERVICE_ID=String",
                "ui.activity.eng.repair.WriteRepairOrder3Activity TASK_ID=String SERVICE_ID=String",
                "ui.activity.eng.screen.install.ScreenServiceActivity TASK_ID=String SERVICE_ID=String",
                "ui.activity.eng.screen.install.ScreenServiceDemandActivity TASK_ID=String",
                "ui.activity.eng.screen.install.ScreenServiceDetailActivity",
                "ui.activity.eng.screen.install.WriteScreenCheckActivity",
                "ui.activity.eng.screen.install.WriteScreenCheckBillActivity TASK_TYPE=Int TASK_ID=String SERVICE_ID=String IS_READ=Boolean",
                "ui.activity.eng.screen.install.WriteScreenCheckEditActivity SERVICE_ID=String IS_EDIT=Boolean ViewCheckPhoto=com.brirono.xbs.eng.bean.screen.ViewCheckPhoto SCREEN_GROUP=Int",
                "ui.activity.eng.screen.install.WriteScreenFaultActivity TASK_TYPE=Int TASK_ID=String SERVICE_ID=String IS_READ=Boolean",
                "ui.activity.eng.screen.install.WriteScreenFaultEditActivity SERVICE_ID=String IS_EDIT=Boolean FaultViewPhotoList=list SCREEN_GROUP=Int",
                "ui.activity.eng.screen.install.WriteScreenInstallActivity IS_READ=Boolean TASK_TYPE=Int TASK_ID=String SERVICE_ID=String",
                "ui.activity.eng.screen.install.WriteScreenInstallBillActivity IS_READ=Boolean TASK_TYPE=Int TASK_ID=String SERVICE_ID=String",
                "ui.activity.eng.screen.install.WriteScreenOrderActivity SERVICE_ID=String IS_READ=Boolean",
                "ui.activity.eng.screen.install.WriteScreenSurveyActivity",
                "ui.activity.eng.screen.install.WriteScreenSurveyBillActivity IS_READ=Boolean TASK_TYPE=Int TASK_ID=String SERVICE_ID=String",
                "ui.activity.eng.screen.protection.ProtextionServicePhotoActivity SERVICE_ID=String",
                "ui.activity.eng.screen.protection.ScreenProServiceActivity TASK_ID=String SERVICE_ID=String",
                "ui.activity.eng.screen.protection.ScreenProServiceDemandActivity",
                "ui.activity.eng.screen.protection.ScreenProServiceDetailActivity",
                "ui.activity.eng.screen.protection.WriteScreenOrderPro1Activity SERVICE_ID=String",
                "ui.activity.eng.screen.protection.WriteScreenOrderPro2Activity SERVICE_ID=String",
                "ui.activity.eng.screen.protection.WriteScreenOrderPro3Activity SERVICE_ID=String",
                "ui.activity.eng.screen.protection.WriteScreenOrderPro4Activity SERVICE_ID=String",
                "ui.activity.im.AddFriendActivity",
                "ui.activity.im.AuthAddFriendActivity USER_ID=String",
                "ui.activity.im.FriendListActivity",
                "ui.activity.im.MsgListActivity",
                "ui.activity.im.MsgTypeActivity MSG_TYPE=Int",
                "ui.activity.im.UserInfoImActivity ACTION_ID=Int USER_ID=String",
                "ui.activity.join.CityServiceActivity TYPE=String ORG_ID=String",
                "ui.activity.join.FranchiseeInfoActivity",
                "ui.activity.join.UpFranchiseeInfo1Activity TYPE=String ORG_ID=String USER_ID=String USER_INFO=com.brirono.xbs.eng.bean.user.SysUserExtendInfo",
                "ui.activity.join.UpFranchiseeInfo2Activity TYPE=String ORG_ID=String ORG_INFO=com.brirono.xbs.eng.bean.user.SysOrgExtendInfo",
                "ui.activity.news.MaintenanceActivity FLAG=String",
                "ui.activity.news.NewsCommentActivity WEB_ID=String NEWS_TITLE=String TIME=String",
                "ui.activity.news.NewsWebActivity FLAG=Int",
                "ui.activity.news.TopLineActivity",
                "ui.activity.news.TopLineWebActivity WEB_ID=String NEWS_TITLE=String TIME=String",
                "ui.activity.resume.AddEducationActivity EDUCATION_SIZE=Int EDUCATION_ID=String RECRUITRESUME_ID=String",
                "ui.activity.resume.AddProjectActivity PROJECT_ID=String PROJECT_SIZE=Int RECRUITRESUME_ID=String",
                "ui.activity.resume.AddWorkActivity WORK_SIZE=Int WORK_ID=String RECRUITRESUME_ID=String",
                "ui.activity.resume.CompanyDetailActivity ORG_ID=String",
                "ui.activity.resume.MyPublishActivity",
                "ui.activity.resume.MyResumeActivity",
                "ui.activity.resume.MyResumeAuthActivity",
                "ui.activity.resume.PositionDesActivity POSITION_REQUIRE=String POSITION_DUTY=String",
                "ui.activity.resume.PositionDetailActivity POSITION_FLAG=String POSITION_ID=String",
                "ui.activity.resume.PreviewResumeActivity RESUME_ID=String",
                "ui.activity.resume.ReceiveResumeActivity POSITION_ID=String",
                "ui.activity.resume.ReleaseResumeActivity POSITION_ID=String",
                "ui.activity.resume.ResumeAuthInfoActivity IS_EDIT=String RESUME_AUTH_ID=String",
                "ui.activity.resume.ResumeAuthInfoUpActivity RECRUIT_AUTH=json:com.brirono.xbs.eng.bean.resume.RecruitAuthentication:{\"id\":\"1\",\"org\":{\"id\":\"1\"},\"businessLicencePath\":{},\"idCardFrontPath\":{},\"idCardReversePath\":{},\"handIdCardReversePath\":{}}",
                "ui.activity.resume.UserApplyActivity HOPE_MONTHLY_PAYDOWN=Int HOPE_MONTHLY_PAYUP=Int PAY_DOWN_POSITION=Int PAY_UP_POSITION=Int HOPE_POSITION=String HOPE_INDUSTRY=String CITY_NAME=String CITY_ID=String RECRUITRESUME_ID=String",
                "ui.activity.resume.UserRecruitActivity",
                "ui.activity.resume.UserRecruitInfoActivity RECRUITRESUME_ID=String",
                "ui.activity.resume.WorkContentActivity FLAG=String EVALUATION=String WORK_CONTENT=String ACHIEVEMENT_CONTENT=String PROJECT_DESCRIBE=String PROJECT_ACHIEVEMENT=String SCHOOL_UNDERGO=String COMPANY_DESCRIBE=String RECRUITRESUME_ID=String",
                "ui.activity.shop.GoodsCommentActivity GOODS_ID=String GOODS_NAME=String GOODS_PRICE=String GOODS_IMG=String GOODS_COUNT=Int",
                "ui.activity.shop.ShopCarActivity",
                "ui.activity.shop.ShopDetailActivity COMMODITY_INFO_ID=String",
                "ui.activity.shop.ShopHotActivity POSITION=Int",
                "ui.activity.shop.ShopInfoActivity RECORD_ID=String",
                "ui.activity.shop.ShopListActivity CLASS_ID=String",
                "ui.activity.shop.ShopOrderActivity GOODS_INFO=json:com.brirono.xbs.eng.bean.shop.CommodityInfo:{\"id\":\"1\",\"name\":\"商品\",\"marketingPrice\":10,\"titleImg\":{\"fileContent\":\"\"}}",
                "ui.activity.shop.ShopOrderDetailActivity COMMODITY_ID=String",
                "ui.activity.shop.ShopOrderListActivity GOODS_ORDERS=list GOODS_ID=StringArrayList",
                "ui.activity.shop.ShopRefundActivity COMMODITY_PURCHASE=json:com.brirono.xbs.eng.bean.shop.CommodityPurchaseRecord:{\"id\":\"1\",\"commodity\":{\"id\":\"1\",\"name\":\"商品\",\"marketingPrice\":10,\"titleImg\":{\"fileContent\":\"\"}}}",
                "ui.activity.shop.ShopSearchActivity",
                "ui.activity.shop.ShopStatusActivity",
                "ui.activity.shop.ShopTypeActivity",
                "ui.activity.user.AccountsDetailActivity BILL_ID=String",
                "ui.activity.user.AddOrgBankCardActivity",
                "ui.activity.user.AddUserBankCardActivity",
                "ui.activity.user.AddressAddActivity ADD_ADDRESS=Boolean ADDRESS=json:com.brirono.xbs.eng.bean.address.SysUserAddress:{\"id\":\"1\",\"linkMan\":\"张工\"}",
                "ui.activity.user.AddressLocationActivity ADDRESS=String CITY_NAME=String LAT=Double LON=Double",
                "ui.activity.user.AddressManagerActivity",
                "ui.activity.user.AddressSearchActivity",
                "ui.activity.user.AddressUserActivity",
                "ui.activity.user.CompanyInfoActivity ORG_ID=String",
                "ui.activity.user.LicenceServiceActivity ACTION_REGISTER=Boolean",
                "ui.activity.user.LoginActivity",
                "ui.activity.user.MsgAuthActivity",
                "ui.activity.user.MyWalletActivity WALLET_TYPE=Boolean",
                "ui.activity.user.PayActivity PAY_TYPE=Int SERVICE_ID=String PAY_ID=String PAY_COST=Double",
                "ui.activity.user.PayStatementActivity STATE_TYPE=Int WALLET_TYPE=Boolean",
                "ui.activity.user.PayStatementDetailActivity BILL_ID=String BILL_TYPE=Int STATE_TYPE=Int WALLET_TYPE=Boolean PAY_ID=String",
                "ui.activity.user.PwdManagerActivity",
                "ui.activity.user.PwdSetActivity MSG_CODE=String PHONE_NUM=String",
                "ui.activity.user.RechargeActivity",
                "ui.activity.user.ReferrerActivity",
                "ui.activity.user.RegisterActivity",
                "ui.activity.user.UserInfoActivity",
                "ui.activity.user.UserSettingActivity",
                "ui.activity.user.WithdrawActivity WALLET_TYPE=Boolean BANK_NAME=String BANK_CODE=String BANK_USERNAME=String DOCUMENT_MONEY=String",
                "ui.activity.zone.AlbumActivity",
                "ui.activity.zone.CirCleActivity FLAG=Int",
                "ui.activity.zone.CirCleSearchActivity TYPE=String",
                "ui.activity.zone.CirCleUserInfoActivity IS_ANONYMIT=String USER_ID=String",
                "ui.activity.zone.CircleDetail2Activity CIRCLE_ID=String CIRCLE_POSITION=Int",
                "ui.activity.zone.CircleDetailActivity DETAIL_ID=String FLAG=String CIRCLE_POSITION=Int",
                "ui.activity.zone.CommunityReportActivity REPORT_TYPE=String MENU_ID=String",
                "ui.activity.zone.FileActivity",
                "ui.activity.zone.LabelActivity",
                "ui.activity.zone.PcFileActivity",
                "ui.activity.zone.PictureActivity",
                "ui.activity.zone.TopicMoreActivity",
                "ui.activity.zone.UserZoneActivity",
                "ui.activity.zone.UserZoneDetailActivity DATA_TYPE=String ZONE_TITLE=String",
                "ui.activity.zone.Video1Activity",
                "ui.activity.zone.Video2Activity",
                "ui.activity.zone.WordActivity",
                "wxapi.WXEntryActivity",
                "wxapi.WXPayEntryActivity",
                "com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store.EmojiDetail Emoji_Detail_Code=String",
                "com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store.EmojiPackageDetail EmojiPackages=json:com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage:{\"guid\":\"1\",\"name\":\"表情\",\"banner\":\"http://sop.sticker-api.example/banner.png\",\"downstate\":\"0\"}",
                "com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store.EmojiPackageList",
                "com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store.EmojiPackageSetting",
                "com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store.EmojiPackageSort",
                "com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store.ServiceDeclaration"
        };
        Collection<Object[]> params = new ArrayList<>();
        for (String row : rows) params.add(new Object[]{row});
        return params;
    }

    @Before
    public void logIn() throws Exception {
        server = Screens.startServer();
        Screens.login(server, "13800000001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void starts() throws Exception {
        String[] parts = row.split(" ");
        Class<?> type = Class.forName(parts[0].startsWith("com.") ? parts[0] : "com.brirono.xbs.eng." + parts[0]);
        if (parts[0].startsWith("com.ixdetec.")) { // the sticker plugin's screens need their host's set-up
            BQMM.getInstance().initConfig(RuntimeEnvironment.getApplication(), "app-key", "app-secret");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (String extra : Arrays.copyOfRange(parts, 1, parts.length)) {
            String key = extra.substring(0, extra.indexOf('=')), kind = extra.substring(extra.indexOf('=') + 1);
            switch (kind) {
                case "String": intent.putExtra(key, "1"); break;
                case "Int": intent.putExtra(key, 1); break;
                case "Long": intent.putExtra(key, 1L); break;
                case "Double": intent.putExtra(key, 1.0); break;
                case "Boolean": intent.putExtra(key, false); break;
                case "StringArrayList": case "list": intent.putExtra(key, new ArrayList<String>()); break;
                default:
                    String[] json = kind.split(":", 3); // json:class:{…}
                    intent.putExtra(key, (Serializable) (json.length == 3 ? new Gson().fromJson(json[2], Class.forName(json[1]))
                            : Class.forName(kind).newInstance()));
            }
        }
        Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup();
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
