package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.tracking;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEventParam;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.report.EventReporter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usage statistics: events are kept in the database and reported to /callback/events in batches.
 */
public class EventTracker {

    public enum EventType {
        openKeyboard, closeKeyboard, visitTimeOnKeyboard, initializeKeyboardSuccess, initializeKeyboardFail,
        clickShopTab, clickTabAt, clickBigEmojiOnKeyboard, clickSmallEmojiOnKeyboard, clickUnicodeEmojionKeyboard,
        longPressSmallEmojiOnKeyboard, longPressUnicodeEmojionKeyboard, downloadRecommendPackage,
        downloadPreloadPackage, loadShopPageSuccess, loadShopPageFail, visitTimeOnShopPage, clickShopBanner,
        clickBackButtonOnShopPage, clickSettingButtonOnShopPage, loadPackageDetailPageSuccess,
        loadPackageDetailPageFail, visitTimeOnPackageDetailPage, clickBackOnPackageDetailPage,
        downloadPackageOnPackageDetailPage, longPressEmojiOnPackageDetailPage, loadEmojiPreviewPageSuccess,
        loadPackageEmojiPreviewPageFail, visitTimeOnEmojiPreviewPage, clickBackOnEmojiPreviewPage,
        clickPackageItemOnEmojiPreviewPage, downloadPackageOnEmojiPreviewPage, clickBackOnMyEmojisPage,
        clickSortOnMyEmojisPage, removePackageOnMyEmojisPage, clickPackageItemOnEmojisPage
    }

    /** Events kept before a batch is reported. */
    private static final int BATCH = 20;

    private static final Map<String, Long> timers = new ConcurrentHashMap<>();

    /** Reports the events kept from earlier runs. */
    public static void init() {
        BQMM.getInstance().getCommonThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }

    public static void trackEvent(String title) {
        trackEventWithParam(title, null);
    }

    public static void trackEventWithParam(final String title, final BQMMEventParam param) {
        BQMM.getInstance().getCommonThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                BQMMEvent event = new BQMMEvent();
                event.setEvent_title(title);
                event.setEvent_type(param != null && param.getDuration() != null ? "duration" : "count");
                event.setTimestamp(System.currentTimeMillis());
                event.setEvent_param(param == null ? null : toJson(param));
                EmojiDao.getInstance().saveEvent(event);
                if (EmojiDao.getInstance().countEvents() >= BATCH) {
                    report();
                }
            }
        });
    }

    public static void beginTimedEvent(String title) {
        timers.put(title, System.currentTimeMillis());
    }

    /** Records how long (seconds) passed since the event's beginTimedEvent. */
    public static void endTimedEvent(String title) {
        Long start = timers.remove(title);
        if (start != null) {
            BQMMEventParam param = new BQMMEventParam();
            param.setDuration(String.valueOf((System.currentTimeMillis() - start) / 1000));
            trackEventWithParam(title, param);
        }
    }

    private static synchronized void report() {
        final List<BQMMEvent> events = EmojiDao.getInstance().popEvents(BATCH * 2);
        if (events.isEmpty()) {
            return;
        }
        EventReporter.reportEvents(events, new ModelResultCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                KJLoger.debug("BQMMSDK events reported: " + events.size());
            }

            @Override
            public void onError(Throwable throwable) {
                EmojiDao.getInstance().saveEvents(events);
            }
        });
    }

    private static String toJson(BQMMEventParam param) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("emoji_code", param.getEmojiCode());
            json.putOpt("unicode_string", param.getUnicodeString());
            json.putOpt("keyword", param.getKeyword());
            json.putOpt("is_new", param.getIsNew());
            json.putOpt("category_id", param.getCategoryId());
            json.putOpt("emoji_id", param.getEmojiId());
            json.putOpt("duration", param.getDuration());
            json.putOpt("package_id", param.getPackageId());
            if (param.getIndex() != -1) {
                json.put("index", param.getIndex());
            }
            if (param.getPromotion() != -1) {
                json.put("promotion", param.getPromotion());
            }
        } catch (JSONException e) {
            KJLoger.debug("BQMMSDK event param: " + e.getMessage());
        }
        return json.toString();
    }
}
