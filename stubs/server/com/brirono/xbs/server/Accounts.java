package com.brirono.xbs.server;

import com.brirono.xbs.server.XbsServer.Call;
import com.brirono.xbs.server.XbsServer.Fail;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the XBS backend replacement: logging in and the account: SMS codes (made here, kept ten minutes, one
 * use), tokens, registering, the password reset and change, the user's own data, profile and bank card, the users
 * one referred; and the latest version and advert of the app. Users are the store's "users" (loginName and mobile
 * the phone, password a SHA-256 hex, qqId/sinaId/wxId the bound sign-in accounts, referrerId the user who referred
 * them); a city is one of "areas".
 */
public class Accounts {
    private static final long CODE_LIFE = 10 * 60 * 1000;
    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** purpose:phone -> code and the time it was sent */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    /** token -> user id */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    Accounts(Store store) {
        this.store = store;
    }

    /** The user a token belongs to, or null. */
    public JsonObject userOf(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : store.get("users", id);
    }

    String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Sends a code to the phone in the first arg: for "register" it must be new, for "user" (a logged-in user's check) any, else known. */
    Object sendCode(Call c, String purpose) {
        String phone = phone(c.arg(0));
        boolean known = store.first("users", "mobile", phone) != null;
        if (purpose.equals("register") && known) throw Fail.bad("该手机号已注册");
        if (purpose.equals("login") || purpose.equals("forget")) {
            if (!known) throw Fail.bad("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        lastCodes.put(phone, code);
        return null;
    }

    /** {code, password, rePassword} for the phone in the first arg. */
    Object register(Call c) {
        String phone = phone(c.arg(0));
        String password = newPassword(c);
        checkCode("register", phone, c.param("code"), true);
        if (store.first("users", "mobile", phone) != null) throw Fail.bad("该手机号已注册");
        JsonObject user = newUser(phone, "用户" + phone.substring(7));
        user.addProperty("mobile", phone);
        user.addProperty("password", hash(password));
        return null;
    }

    /** A new user (in the store) with this login name and name, an empty wallet and an IM account. */
    private JsonObject newUser(String loginName, String name) {
        JsonObject user = new JsonObject();
        user.addProperty("loginName", loginName);
        user.addProperty("name", name);
        user.addProperty("photo", "");
        user.addProperty("allowRecruit", false);
        JsonObject extend = new JsonObject();
        extend.addProperty("nickName", name);
        extend.addProperty("balance", 0);
        extend.addProperty("userPoint", "0");
        user.add("userExtendInfo", extend);
        store.save("users", user).addProperty("imNo", "XBS" + user.get("id").getAsString());
        user.addProperty("imToken", user.get("id").getAsString()); // the IM token stands for the IM user, the user's id
        return user;
    }

    /** {code} for the phone in the first arg; the code stays for editPass. */
    Object checkResetCode(Call c) {
        checkCode("forget", phone(c.arg(0)), c.param("code"), false);
        return null;
    }

    /** {code, password, rePassword} for the phone in the first arg. */
    Object resetPassword(Call c) {
        String phone = phone(c.arg(0));
        String password = newPassword(c);
        checkCode("forget", phone, c.param("code"), true);
        JsonObject user = store.first("users", "mobile", phone);
        if (user == null) throw Fail.bad("该手机号未注册");
        user.addProperty("password", hash(password));
        return null;
    }

    /** The param password is "phone,code". */
    Object loginOnSmsCode(Call c) {
        String[] parts = String.valueOf(c.param("password")).split(",", 2);
        String phone = phone(parts[0]);
        JsonObject user = store.first("users", "mobile", phone);
        if (user == null) throw Fail.bad("该手机号未注册");
        checkCode("login", phone, parts.length > 1 ? parts[1] : null, true);
        return login(user);
    }

    /** The param password is "phone,password". */
    Object loginOnPwd(Call c) {
        String[] parts = String.valueOf(c.param("password")).split(",", 2);
        JsonObject user = store.first("users", "mobile", phone(parts[0]));
        if (user == null || parts.length < 2 || !hash(parts[1]).equals(Store.text(user.get("password")))) {
            throw Fail.bad("手机号或密码错误");
        }
        return login(user);
    }

    /**
     * The param password is the account of the sign-in service (the service's token stands for it: there is no
     * service here to ask whose a token is). Its user logs in; an account no user is bound to registers (the app
     * calls this for one only once the user has agreed to the terms) as a new user without a phone, who binds one
     * with an SMS code when adding a bank card.
     */
    Object loginOnBound(Call c, String field, String service) {
        JsonObject user = bound(c, field);
        if (user == null) {
            if (Store.text(c.params.get("password")).isEmpty()) throw Fail.bad("登录授权失败");
            user = newUser(c.param("password"), service + "用户");
            user.addProperty(field, c.param("password"));
        }
        return login(user);
    }

    Object isBound(Call c, String field) {
        return bound(c, field) != null;
    }

    Object userInfo(Call c) {
        return publicUser(c.user);
    }

    Object logout(Call c) {
        tokens.remove(c.token);
        return null;
    }

    /** {origenPass, password, repeatPass}: the old password must match; the user is logged out everywhere. */
    Object editPassword(Call c) {
        String password = c.param("password");
        if (!hash(Store.text(c.params.get("origenPass"))).equals(Store.text(c.user.get("password")))) {
            throw Fail.bad("原密码错误");
        }
        if (password == null || password.length() < 6) throw Fail.bad("密码不能为空且不低于六位数");
        if (!password.equals(c.param("repeatPass"))) throw Fail.bad("新密码与确认密码不一致");
        c.user.addProperty("password", hash(password));
        tokens.values().removeIf(c.user.get("id").getAsString()::equals);
        return null;
    }

    /** The body (a SysFileMeta) fileContent, the uploaded picture's address, becomes the user's photo. */
    static Object setAvatar(Call c) {
        String photo = c.param("fileContent");
        if (photo == null || photo.isEmpty()) throw Fail.bad("头像不能为空");
        c.user.addProperty("photo", photo);
        return null;
    }

    /**
     * Whichever of nickName (as {@link #setNickName} sets it), sign, sex and city {id} (one of "areas") the body (a
     * SysUserExtendInfo) has becomes the user's; a city also sets cityStr, after its province (the area of its
     * parentId) if it has one.
     */
    static Object setUserInfo(Call c) {
        JsonObject extend = c.user.getAsJsonObject("userExtendInfo");
        for (String field : new String[]{"sign", "sex"}) {
            if (c.params.has(field)) extend.add(field, c.params.get(field));
        }
        if (c.params.has("nickName")) setNickName(c);
        if (c.params.has("city")) {
            JsonObject city = c.store.get("areas", Store.text(c.params.getAsJsonObject("city").get("id")));
            if (city == null) throw Fail.bad("城市不存在");
            JsonObject province = c.store.get("areas", Store.text(city.get("parentId")));
            extend.add("city", city);
            extend.addProperty("cityStr", (province == null ? "" : Store.text(province.get("name"))) + Store.text(city.get("name")));
        }
        return null;
    }

    /**
     * The body (a User) userExtendInfo's bank fields become the user's bank card. A user without a phone binds the
     * body's mobile with the code (the arg) sent to it.
     */
    Object setBankInfo(Call c) {
        JsonObject card = c.params.getAsJsonObject("userExtendInfo");
        String[] fields = {"bankSubbranch", "bankAccount", "bankName", "idcardNo"};
        for (String field : fields) {
            if (card == null || Store.text(card.get(field)).isEmpty()) throw Fail.bad("请填写完整的银行卡信息");
        }
        if (Store.text(c.user.get("mobile")).isEmpty()) {
            String phone = phone(c.param("mobile"));
            if (store.first("users", "mobile", phone) != null) throw Fail.bad("该手机号已被使用");
            checkCode("user", phone, c.arg(0), true);
            c.user.addProperty("mobile", phone);
        }
        for (String field : fields) c.user.getAsJsonObject("userExtendInfo").add(field, card.get(field));
        return null;
    }

    /** ReferrerUser: {id, createDate, referee} of each user the caller referred, newest first: page/size. */
    static Object referrals(Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : c.store.all("users")) {
            if (!Store.text(user.get("referrerId")).equals(Store.text(c.user.get("id")))) continue;
            JsonObject referral = new JsonObject();
            referral.add("id", user.get("id"));
            referral.add("createDate", user.get("createDate"));
            referral.add("referee", publicUser(user));
            found.add(referral);
        }
        return Routes.page(found, c.args);
    }

    /** The record of the collection with the highest versionCode; an advert only while active. */
    static Object latest(Call c, String collection, boolean activeOnly) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject latest = null;
        for (JsonObject record : c.store.all(collection)) {
            boolean active = Store.text(record.get("activeTime")).compareTo(now) <= 0
                    && (!record.has("expireTime") || Store.text(record.get("expireTime")).compareTo(now) >= 0);
            if ((active || !activeOnly) && (latest == null
                    || record.get("versionCode").getAsLong() > latest.get("versionCode").getAsLong())) {
                latest = record;
            }
        }
        return latest;
    }

    private JsonObject bound(Call c, String field) {
        String account = c.param("password");
        return account == null || account.isEmpty() ? null : store.first("users", field, account);
    }

    private Object login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("userToken", token);
        answer.add("user", publicUser(user));
        return answer;
    }

    /** The body's nickName (a SysUserExtendInfo) becomes the user's, and the user's name where there was none. */
    static Object setNickName(Call c) {
        String nickName = c.param("nickName");
        if (nickName == null || nickName.trim().isEmpty()) throw Fail.bad("昵称不能为空");
        c.user.getAsJsonObject("userExtendInfo").addProperty("nickName", nickName.trim());
        if (Store.text(c.user.get("name")).isEmpty()) c.user.addProperty("name", nickName.trim()); // the name the app shows
        return null;
    }

    /** Takes the amount off the balance of a user's or organisation's extend info; refuses more than it holds. */
    static void take(JsonObject extend, double amount) {
        double balance = extend.get("balance").getAsDouble();
        if (amount <= 0) throw Fail.bad("金额不正确");
        if (amount > balance) throw Fail.bad("余额不足");
        extend.addProperty("balance", Math.round((balance - amount) * 100) / 100.0);
    }

    /** Checks the code sent to the phone for the purpose ("user" for a logged-in user's check); use: it is spent. */
    void checkCode(String purpose, String phone, String code, boolean use) {
        String[] sent = codes.get(purpose + ":" + phone);
        if (sent == null || code == null || !sent[0].equals(code.trim())
                || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFE) {
            throw Fail.bad("验证码错误");
        }
        if (use) codes.remove(purpose + ":" + phone);
    }

    private static String newPassword(Call c) {
        String password = c.param("password");
        if (password == null || password.length() < 6) throw Fail.bad("密码不能为空且不低于六位数");
        if (!password.equals(c.param("rePassword"))) throw Fail.bad("密码与确认密码不同");
        return password;
    }

    private static String phone(String phone) {
        if (phone == null || !phone.trim().matches("\\d{11}")) throw Fail.bad("手机号码格式不正确");
        return phone.trim();
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        for (String secret : new String[]{"password", "qqId", "sinaId", "wxId"}) copy.remove(secret);
        return copy;
    }

    private static String hash(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
