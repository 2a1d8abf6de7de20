package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import android.content.SharedPreferences;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.PreferencesUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.GifFrameInfo;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.SopConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the SDK remembers: in the preferences the API token, app id, keyword data and sync times; in memory
 * which packages are downloading and the frames of the GIFs split so far.
 */
public class DownloadStateStore {

    private static final String KEY_ACCESS_TOKEN = "accessToken", KEY_TOKEN_EXPIRE = "tokenExpireTime",
            KEY_APP_ID = "appId", KEY_SYNC_ID = "syncId", KEY_LAST_QUERY = "lastQueryTime",
            KEY_KEYWORDS = "keywords", KEY_KEYWORD_BASE_URL = "keywordBaseUrl", KEY_NEW_EMOJI = "newEmojiTimestamp",
            KEY_PRELOAD_APP_KEY = "preloadAppKey";

    private static DownloadStateStore instance;

    private final Map<String, String> states = new ConcurrentHashMap<>();
    private final Map<String, GifFrameInfo> frames = new ConcurrentHashMap<>();
    private volatile boolean allDownloaded;

    public static synchronized DownloadStateStore getInstance() {
        if (instance == null) {
            instance = new DownloadStateStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return PreferencesUtils.get(BQMM.getInstance().getApplicationContext());
    }

    /** Whether the preset packages of this app key have not been asked for yet. */
    public boolean needsPreload(String appKey) {
        return !String.valueOf(appKey).equals(prefs().getString(KEY_PRELOAD_APP_KEY, null));
    }

    /** Records that the preset packages of the configured app key have been asked for. */
    public void startPreload() {
        prefs().edit().putString(KEY_PRELOAD_APP_KEY, SopConfig.getAppKey()).apply();
    }

    /** Forgets the download states of an earlier run. */
    public void reset() {
        states.clear();
    }

    /** Forgets the split GIF frames of a package (its files are gone). */
    public void reset(String packageGuid) {
        for (String key : frames.keySet()) {
            if (key.startsWith(packageGuid + "/")) {
                frames.remove(key);
            }
        }
    }

    /** Forgets a package's download state, and that every recommended package is downloaded. */
    public void clear(String packageGuid) {
        states.remove(packageGuid);
        allDownloaded = false;
    }

    /** "downloading" while the package downloads, else null. */
    public String getState(String packageGuid) {
        return states.get(packageGuid);
    }

    public void setState(String packageGuid, String state) {
        if (state == null) {
            states.remove(packageGuid);
        } else {
            states.put(packageGuid, state);
        }
    }

    public boolean isAllDownloaded() {
        return allDownloaded;
    }

    public void setAllDownloaded(boolean allDownloaded) {
        this.allDownloaded = allDownloaded;
    }

    /** The frames of an emoji's GIF, split by GifResourceLoader. */
    public Object get(String packageGuid, String emojiGuid) {
        return frames.get(packageGuid + "/" + emojiGuid);
    }

    public void put(String packageGuid, String emojiGuid, GifFrameInfo info) {
        frames.put(packageGuid + "/" + emojiGuid, info);
    }

    /** Time before which the keywords need not be asked for again. */
    public long getLastQueryTime() {
        return prefs().getLong(KEY_LAST_QUERY, 0);
    }

    public void setLastQueryTime(Long time) {
        prefs().edit().putLong(KEY_LAST_QUERY, time == null ? 0 : time).apply();
    }

    public String getSyncId() {
        return prefs().getString(KEY_SYNC_ID, null);
    }

    public void setSyncId(String syncId) {
        prefs().edit().putString(KEY_SYNC_ID, syncId).apply();
    }

    /**
     * Keeps the keyword data (a JSON object from keyword to emoji codes) and the base URL of its files.
     */
    public void saveKeywords(String dataList, String baseUrl) throws JSONException {
        new JSONObject(dataList);
        prefs().edit().putString(KEY_KEYWORDS, dataList).putString(KEY_KEYWORD_BASE_URL, baseUrl).apply();
    }

    /** The kept keyword data, or an empty object. */
    public JSONObject getKeywords() {
        try {
            return new JSONObject(prefs().getString(KEY_KEYWORDS, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getAccessToken() {
        return prefs().getString(KEY_ACCESS_TOKEN, null);
    }

    public void setAccessToken(String token) {
        prefs().edit().putString(KEY_ACCESS_TOKEN, token).apply();
    }

    public long getTokenExpireTime() {
        return prefs().getLong(KEY_TOKEN_EXPIRE, 0);
    }

    public void setTokenExpireTime(long time) {
        prefs().edit().putLong(KEY_TOKEN_EXPIRE, time).apply();
    }

    public String getAppId() {
        return prefs().getString(KEY_APP_ID, null);
    }

    public void setAppId(String appId) {
        prefs().edit().putString(KEY_APP_ID, appId).apply();
    }

    public String getNewEmojiTimestamp() {
        return prefs().getString(KEY_NEW_EMOJI, null);
    }

    public void saveNewEmojiTimestamp(String timestamp) {
        prefs().edit().putString(KEY_NEW_EMOJI, timestamp).apply();
    }
}
