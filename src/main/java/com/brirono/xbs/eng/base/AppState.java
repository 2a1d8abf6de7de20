package com.brirono.xbs.eng.base;

import com.brirono.xbs.eng.bean.im.ImUserInfo;

import java.math.BigDecimal;
import java.util.HashMap;

public class AppState {

    public static int loginType;
    public static Boolean verified;
    public static String userId;
    public static String companyName;
    public static String userName;
    public static String nickName;
    public static String userPhone;
    public static String portraitUrl;
    public static String inviteCode;
    public static String deviceCode;
    public static boolean soundEnabled;
    public static boolean notifyEnabled;

    public static String balance = "0.00";
    public static BigDecimal amount;
    public static String bankCardNo;
    public static String realName;

    public static String imToken;
    public static String cityCode;
    public static String cityName;
    public static int unreadCount;
    public static HashMap<String, ImUserInfo> userInfoCache;
}
