/*
 * Resolves a list of emoji codes to Emoji objects, taking each code from the local database when a
 * stored record has an image path and asking the server for the rest. fetchEmojis removes
 * duplicate codes and splits them into local hits and a fetch list. If every code is local, it
 * answers at once. Otherwise fetchEmojisFromServer runs the batch query, converts the results with
 * EmojiConverter and hands them to DownloadManager, whose result is merged with the local hits.
 * buildEmojiList then restores the caller's order, using a placeholder Emoji for any code neither
 * source supplied.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import android.text.TextUtils;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.DownloadManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiLoadCallback;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.IFetchEmojisByCodeListCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.emoticon.query.EmoticonBatchQueryApi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class EmojiCodeFetcher {

    /**
     * An empty list returns without calling either callback method, so the caller gets no answer
     * at all.
     */
    public static void fetchEmojis(final List<String> emojiCodeList, final IFetchEmojisByCodeListCallback callback) {
        if (emojiCodeList.size() == 0) {
            return;
        }
        EmojiDao emojiDao = EmojiDao.getInstance();
        //remove the repeat emoji
        final List<String> areqEmojiCodeList = new ArrayList<>(new HashSet<>(emojiCodeList));
        final List<String> fetchList = new ArrayList<>();
        //check emoji is exist in local
        final List<Emoji> localEmojis = new ArrayList<>();
        for (int i = 0; i < areqEmojiCodeList.size(); i++) {
            String emojiCode = areqEmojiCodeList.get(i);
            List<Emoji> emojis = emojiDao.findEmojisByCode(emojiCode);
            // A record counts as a local hit only if its first entry has a non-empty image path. A
            // record without a path is fetched again, and any entries after the first are ignored.
            if (emojis != null && emojis.size() > 0 && !TextUtils.isEmpty(emojis.get(0).getPathofImage())) {
                localEmojis.add(emojis.get(0));
            } else {
                fetchList.add(emojiCode);
            }
        }
        // This compares against the deduplicated count, so repeated codes do not stop the
        // all-local shortcut.
        if (localEmojis.size() == areqEmojiCodeList.size()) {
            List<Emoji> emojis = buildEmojiList(emojiCodeList, localEmojis);
            callback.onSuccess(emojis);
            return;
        }
        //fetch code list from service
        fetchEmojisFromServer(fetchList, new EmojiLoadCallback() {
            @Override
            public void onEmojisLoaded(List<Emoji> networkEmojis) {
                // Server results are appended after the local hits. Because buildEmojiList takes
                // the first match, a local emoji wins over a server one with the same code.
                localEmojis.addAll(networkEmojis);
                List<Emoji> emojis = buildEmojiList(emojiCodeList, localEmojis);
                callback.onSuccess(emojis);
            }

            @Override
            public void onError(Throwable throwable) {
                // On error, the local hits already found are dropped and the caller receives only
                // the throwable.
                callback.onError(throwable);
            }
        });
    }

    // keeps the order of the requested codes, one emoji per code
    private static List<Emoji> buildEmojiList(List<String> emojiCodeList, List<Emoji> localEmojis) {
        // For each requested code, it scans the whole merged list, so the cost is codes times
        // emojis.
        List<Emoji> emojis = new ArrayList<>();
        for (String emoCode : emojiCodeList) {
            boolean isHit = false;
            for (Emoji emoji : localEmojis) {
                if (TextUtils.equals(emoji.getEmoCode(), emoCode)) {
                    emojis.add(emoji);
                    isHit = true;
                    break;
                }
            }
            // fetch error or emoji not exits, to build a new emoji
            if (!isHit) {
                // This placeholder carries only the code, so callers can still line results up
                // with their requests.
                Emoji errorEmoji = new Emoji();
                errorEmoji.setEmoCode(emoCode);
                emojis.add(errorEmoji);
            }
        }
        return emojis;
    }

    /**
     * Only the codes missing locally are sent. The outcome reaches the callback through onError
     * here or through DownloadManager.
     */
    private static void fetchEmojisFromServer(List<String> emojiCodeList, final EmojiLoadCallback callback) {
        EmoticonBatchQueryApi api = new EmoticonBatchQueryApi();
        api.batchQueryEmoticons(emojiCodeList, new ModelResultCallback<Emoticon>() {
            @Override
            public void onSuccess(ApiResponse<Emoticon> response) {
                // A response code of 0 with a null or empty list is also reported as an error,
                // using the server's message.
                if (response.getCode() == 0) {
                    List<Emoticon> list = response.getList();
                    if (list == null || list.size() == 0) {
                        callback.onError(new Exception(response.getMessage()));
                        return;
                    }
                    List<Emoji> emojis = new ArrayList<>();
                    for (Emoticon emoticon : list) {
                        Emoji emoji = EmojiConverter.toEmoji(emoticon);
                        emojis.add(emoji);
                    }
                    // The callback passes to downloadEmojis, so the caller's onEmojisLoaded comes
                    // from that call, not from here.
                    DownloadManager.getInstance().downloadEmojis(emojis, callback);
                } else {
                    callback.onError(new Exception(response.getMessage()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

}
