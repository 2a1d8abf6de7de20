package com.brirono.xbs.server;

import com.brirono.xbs.server.XbsServer.Call;
import com.brirono.xbs.server.XbsServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the XBS backend replacement: the photos and documents of the screen-install (BigView) and screen-protection
 * (BigViewOp) service bills. Collection "screenPhotos" {repairExecutedId, busType, busTypeGroup, sourceFileDesc,
 * fileContent (its URL in the object storage)}: busType is the slot, one of {@link #SLOTS} (the code the app sends);
 * the check photos (view 9: lit screen and serial number) and the faulty-screen photos (view 1: {@link #FAULT}) belong to
 * numbered screens, busType "view.field" and busTypeGroup the screen's number (1, 2, …). Changes are the work-order
 * engine's actions ({@link Orders#act}: the bill's engineer, while it is served); the ops here are their effects.
 * Also "bigViewExtendInfos", the screens of a project (projectId).
 */
class BigViews {

    /** Slot codes and the fields of RepairExecutedAttachments that list their photos. */
    private static final String[][] SLOTS = {
            {"7", "surveyPhotos"}, {"8", "surveySheets"}, {"5", "noticeBooks"}, {"6", "checkBills"},
            {"21", "bluePapers"}, {"22", "blackPapers"}, {"23", "patchworks"}, {"24", "stands"}, {"25", "lines"},
            {"3", "installConfirms"}, {"4", "riskInstructions"},
            {"putServiceBill", "serviceBills"}, {"putStandInfo", "standInfos"}, {"putFaultBox", "faultBoxs"},
    };

    /** The photos of a screen of the check (ViewCheckPhoto). */
    private static final String[] CHECK = {"viewLight", "serialCode"};

    /** The photos of a faulty screen (FaultViewPhotos). */
    private static final String[] FAULT = {"electricity", "faultFeature", "backSerialCode", "boxHornA", "boxHornB",
            "boxHornC", "boxHornD", "receipt", "orderCode", "serialCode", "acceptanceCode"};

    /** The photos of the slot on the bill whose id is the first arg. */
    static Routes.Op slot(String code) {
        return c -> photos(c, c.arg(0), code, 0);
    }

    /** RepairExecutedAttachments of the bill whose id is the first arg: the photos of each slot under its field. */
    static Routes.Op slots(String... codes) {
        return c -> {
            JsonObject answer = new JsonObject();
            for (String code : codes) answer.add(field(code), array(photos(c, c.arg(0), code, 0)));
            return answer;
        };
    }

    /** ViewCheckPhotos of the bill (first arg): hasFaultView and its checked screens. */
    static Object checkScreens(Call c) {
        JsonObject exec = c.store.get("repairExecutedBills", c.arg(0));
        JsonObject answer = new JsonObject();
        answer.addProperty("hasFaultView", exec != null && "true".equals(Store.text(exec.get("hasFaultView"))));
        answer.add("viewCheckPhotos", array(screens(c, c.arg(0), "9")));
        return answer;
    }

    /** FaultViewPhotos of each faulty screen of the bill (first arg). */
    static Object faultScreens(Call c) {
        return screens(c, c.arg(0), "1");
    }

    /** addView/{bill}/{view}: the number the next screen of the view gets. */
    static Object nextScreen(Call c) {
        return screens(c, c.arg(0), c.arg(1)).size() + 1;
    }

    /** putSingle/{bill}/{code} and bigViewOp's put…/{bill}: the attachment in the body added to the slot, or deleted (by id); answers the slot's photos. */
    static Object put(Call c, JsonObject exec, String code) {
        field(code);
        if ("delete".equals(c.param("fileStatus"))) {
            JsonObject photo = c.store.get("screenPhotos", c.param("id"));
            if (photo == null || !photo.get("repairExecutedId").equals(exec.get("id"))) throw Fail.bad("照片不存在");
            c.store.delete("screenPhotos", c.param("id"));
        } else {
            keep(c, exec, code, 0, c.params);
        }
        return photos(c, Store.text(exec.get("id")), code, 0);
    }

    /** putCheckView/{bill}/{n} (view 9) and putFaultView/{bill}/{n} (view 1): each photo of the body becomes screen n's photo of its field. */
    static Object putScreen(Call c, JsonObject exec, String view) {
        int screen = number(c.arg(1));
        if (screen < 1 || screen > screens(c, Store.text(exec.get("id")), view).size() + 1) throw Fail.bad("屏幕序号不正确");
        for (String field : view.equals("9") ? CHECK : FAULT) {
            JsonElement photo = c.params.get(field);
            if (photo != null && photo.isJsonObject()) keep(c, exec, view + "." + field, screen, photo.getAsJsonObject());
        }
        return null;
    }

    /** deleteView/{bill}/{view}/{n}: screen n goes with its photos; the screens after it move up one. */
    static void deleteScreen(Call c, JsonObject exec) {
        int screen = number(c.arg(2));
        for (JsonObject photo : c.store.all("screenPhotos")) {
            String type = Store.text(photo.get("busType"));
            if (!photo.get("repairExecutedId").equals(exec.get("id")) || !type.startsWith(c.arg(1) + ".")) continue;
            int n = number(Store.text(photo.get("busTypeGroup")));
            if (n == screen) c.store.delete("screenPhotos", Store.text(photo.get("id")));
            if (n > screen) photo.addProperty("busTypeGroup", n - 1);
        }
    }

    /** "add" stores the attachment's photo (of a screen: in place of the one it had), "edit" puts its new URL in place of the one it names; other statuses leave it. */
    private static void keep(Call c, JsonObject exec, String type, int screen, JsonObject attachment) {
        String status = Store.text(attachment.get("fileStatus"));
        if (!status.equals("add") && !status.equals("edit")) return;
        String url = Store.text(attachment.get("fileContent"));
        if (!url.startsWith("http")) url = Store.text(attachment.get("sourceFileUrl"));
        if (!url.startsWith("http")) throw Fail.bad("照片未上传");
        JsonObject photo = status.equals("edit") ? c.store.get("screenPhotos", Store.text(attachment.get("id"))) : null;
        if (photo == null && screen > 0) photo = one(photos(c, Store.text(exec.get("id")), type, screen));
        if (photo == null) photo = new JsonObject();
        photo.add("repairExecutedId", exec.get("id"));
        photo.addProperty("busType", type);
        photo.addProperty("busTypeGroup", screen);
        photo.addProperty("sourceFileDesc", Store.text(attachment.get("sourceFileDesc")));
        photo.addProperty("fileContent", url);
        c.store.save("screenPhotos", photo);
    }

    /** The screens of the view on the bill, numbered from 1 without gaps: each {field: photo}. */
    private static List<JsonObject> screens(Call c, String execId, String view) {
        List<JsonObject> screens = new ArrayList<>();
        for (int n = 1; ; n++) {
            JsonObject screen = new JsonObject();
            for (String field : view.equals("9") ? CHECK : FAULT) {
                JsonObject photo = one(photos(c, execId, view + "." + field, n));
                if (photo != null) screen.add(field, photo);
            }
            if (screen.size() == 0) return screens;
            screens.add(screen);
        }
    }

    /** The bill's photos of the type (and screen, 0 for a slot), oldest first. */
    private static List<JsonObject> photos(Call c, String execId, String type, int screen) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject photo : c.store.all("screenPhotos")) {
            if (Store.text(photo.get("repairExecutedId")).equals(execId) && Store.text(photo.get("busType")).equals(type)
                    && number(Store.text(photo.get("busTypeGroup"))) == screen) found.add(0, photo);
        }
        return found;
    }

    private static JsonArray array(List<JsonObject> objects) {
        JsonArray array = new JsonArray();
        objects.forEach(array::add);
        return array;
    }

    private static JsonObject one(List<JsonObject> photos) {
        return photos.isEmpty() ? null : photos.get(0);
    }

    /** The answer field of the slot; refuses a code the app does not send. */
    private static String field(String code) {
        for (String[] slot : SLOTS) {
            if (slot[0].equals(code)) return slot[1];
        }
        throw Fail.bad("照片类型不正确");
    }

    private static int number(String text) {
        return text != null && text.matches("\\d{1,5}") ? Integer.parseInt(text) : 0;
    }

    /** The BigView service bill as Orders answers it, with checkUpload (false unless customer service asked for the check). */
    static Object exec(Call c) {
        JsonObject view = (JsonObject) Orders.executedBill(c);
        if (!view.has("checkUpload")) view.addProperty("checkUpload", false);
        return view;
    }
}
