/*
 * Holds process-wide state in public static fields: the signed-in user's profile and organisation,
 * balance, IM token, resolved city and unread counts. Except userPoint, which starts as "0.00",
 * every field starts at its Java default. So userInfoCache stays null until something assigns it,
 * and ImManager.onReceived skips its sender lookup in that time.
 */
package com.brirono.xbs.eng.base;

import com.brirono.xbs.eng.bean.im.ImUserInfo;

import java.math.BigDecimal;
import java.util.HashMap;

public class AppState {

    public static int msgUnreadCount;
    public static Boolean sex;
    public static String realName;
    public static String orgCode;
    public static String userName;
    public static String nickName;
    public static String photoUrl;
    public static String mobile;
    public static String imNo;
    public static String userId;
    public static boolean allowRecruit;
    public static boolean withdrawAble;

    public static String userPoint = "0.00";
    public static BigDecimal balance;
    public static String orgId;
    public static String orgName;

    public static String imToken;
    public static String cityCode;
    public static String cityName;
    public static int unreadCount;
    public static HashMap<String, ImUserInfo> userInfoCache;
}
