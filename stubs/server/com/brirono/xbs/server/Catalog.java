package com.brirono.xbs.server;

import com.brirono.xbs.server.XbsServer.Call;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the XBS backend replacement: the shop's goods as the lists the app shows. Goods are the store's
 * "commodities" (CommodityInfo: titleImg {fileContent}, minorCategoryId, salesVolume, recommend, title = on the
 * shop's banner).
 */
class Catalog {

    /** Goods of a kind (first arg: 3 hot, 5 recommended, 6 latest, else all) matching the body's search and minorCategoryId, as EsCommodityInfo. */
    static Object commodities(Call c) {
        String kind = c.arg(0);
        String search = c.param("search");
        String category = c.param("minorCategoryId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject commodity : c.store.all("commodities")) {
            if ("5".equals(kind) && !"true".equals(Store.text(commodity.get("recommend")))) continue;
            if (search != null && !Store.text(commodity.get("name")).contains(search)) continue;
            if (category != null && !category.isEmpty() && !category.equals(Store.text(commodity.get("minorCategoryId")))) continue;
            JsonObject es = commodity.deepCopy();
            if (commodity.has("titleImg")) es.add("titleImg", commodity.getAsJsonObject("titleImg").get("fileContent"));
            found.add(es);
        }
        if ("3".equals(kind)) found.sort(Comparator.comparing((JsonObject o) -> o.has("salesVolume") ? o.get("salesVolume").getAsInt() : 0).reversed());
        if ("6".equals(kind)) found.sort(Comparator.comparing((JsonObject o) -> Store.text(o.get("createDate"))).reversed());
        return Routes.page(found, c.args);
    }

    /** The goods on the shop's banner. */
    static Object titleCommodities(Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject commodity : c.store.all("commodities")) {
            if ("true".equals(Store.text(commodity.get("title")))) found.add(commodity);
        }
        return found;
    }
}
