package com.ixdetec.bqmmplugin.rc.bqmmsdk.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.EmojiFileResolver;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.download.DownloadEvent;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.download.DownloadEvent.DownloadState;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.download.DownloadListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiLoadCallback;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiPackageRegistry;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DownloadStateStore;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.EmojiConverter;
import com.ixdetec.bqmmplugin.rc.sop.api.emoticonpackage.EmoticonPackageLoader;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.report.PackageReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads packages: the chat icon and each emoji's thumbnail and image go under mmemoji_cache/<package>/,
 * then the emojis and the package are saved and the registry refreshed. Listeners hear each step on the
 * main thread. Emojis fetched by code alone are downloaded the same way into their package's folder.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> running = ConcurrentHashMap.newKeySet();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void addDownloadListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDownloadListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Downloads a package; its emojis are asked of the server first when the package has none.
     */
    public void startDownload(final EmojiPackage emojiPackage) {
        if (!running.add(emojiPackage.getGuid())) {
            return;
        }
        DownloadStateStore.getInstance().setState(emojiPackage.getGuid(), "downloading");
        post(new DownloadEvent(DownloadState.DOWNLOADING, emojiPackage, 0, 1));
        if (emojiPackage.getEmojis() != null && emojiPackage.getEmojis().size() > 0) {
            executor.execute(new PackageTask(emojiPackage));
            return;
        }
        new EmoticonPackageLoader().load(emojiPackage.getGuid(), new ModelResultCallback<EmoticonPackage>() {
            @Override
            public void onSuccess(ApiResponse<EmoticonPackage> response) {
                if (response.getCode() == 0) {
                    emojiPackage.setEmojis(EmojiConverter.toEmojiList(response.getData().getEmoticions()));
                    executor.execute(new PackageTask(emojiPackage));
                } else {
                    fail(emojiPackage);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                fail(emojiPackage);
            }
        });
    }

    /**
     * Downloads the files of emojis found by code and saves them; the callback gets the saved ones.
     */
    public void downloadEmojis(final List<Emoji> emojis, final EmojiLoadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<Emoji> saved = new ArrayList<>();
                for (Emoji emoji : emojis) {
                    String packageGuid = TextUtils.isEmpty(emoji.getPackageId()) ? "emojis" : emoji.getPackageId();
                    if (downloadFiles(packageGuid, emoji)) {
                        EmojiDao.getInstance().saveEmoji(emoji);
                        saved.add(emoji);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saved.isEmpty() && !emojis.isEmpty()) {
                            callback.onError(new Exception("no emoji could be downloaded"));
                        } else {
                            callback.onEmojisLoaded(saved);
                        }
                    }
                });
            }
        });
    }

    private class PackageTask implements Runnable {
        private final EmojiPackage emojiPackage;

        PackageTask(EmojiPackage emojiPackage) {
            this.emojiPackage = emojiPackage;
        }

        @Override
        public void run() {
            Context context = BQMM.getInstance().getApplicationContext();
            String guid = emojiPackage.getGuid();
            List<Emoji> emojis = emojiPackage.getEmojis();
            int total = emojis.size() + 1, done = 0;
            if (!TextUtils.isEmpty(emojiPackage.getChatIcon())) {
                String iconPath = EmojiFileResolver.getFilePath(context, guid, "", EmojiFileResolver.TYPE_CHAT_ICON);
                if (!download(emojiPackage.getChatIcon(), iconPath)) {
                    fail(emojiPackage);
                    return;
                }
                emojiPackage.setPathofchatIcon(iconPath);
            }
            post(new DownloadEvent(DownloadState.DOWNLOADING, emojiPackage, ++done, total));
            for (Emoji emoji : emojis) {
                emoji.setPackageId(guid);
                if (!downloadFiles(guid, emoji)) {
                    fail(emojiPackage);
                    return;
                }
                post(new DownloadEvent(DownloadState.DOWNLOADING, emojiPackage, ++done, total));
            }
            EmojiDao dao = EmojiDao.getInstance();
            for (Emoji emoji : emojis) {
                dao.saveEmoji(emoji);
            }
            emojiPackage.setDownstate("1");
            emojiPackage.setIshaddown(true);
            dao.saveEmojiPackage(emojiPackage);
            running.remove(guid);
            DownloadStateStore.getInstance().setState(guid, null);
            post(new DownloadEvent(DownloadState.DONE, emojiPackage, total, total));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    EmojiPackageRegistry.getInstance().refreshPackages();
                }
            });
            PackageReporter.reportPackage(guid, "download");
        }
    }

    /** Downloads the thumbnail and the image of an emoji into its package's folder. */
    private boolean downloadFiles(String packageGuid, Emoji emoji) {
        Context context = BQMM.getInstance().getApplicationContext();
        String thumbPath = EmojiFileResolver.getFilePath(context, packageGuid, emoji.getGuid(), EmojiFileResolver.TYPE_THUMB);
        String imagePath = EmojiFileResolver.getFilePath(context, packageGuid, emoji.getGuid(), EmojiFileResolver.TYPE_IMAGE);
        if (!download(emoji.getThumbail(), thumbPath) || !download(emoji.getMainImage(), imagePath)) {
            return false;
        }
        emoji.setPathofThumb(thumbPath);
        emoji.setPathofImage(imagePath);
        return true;
    }

    private static boolean download(String url, String path) {
        File file = new File(path);
        return !TextUtils.isEmpty(url) && ImageDownloader.download(url, file.getParentFile(), file.getName());
    }

    private void fail(EmojiPackage emojiPackage) {
        running.remove(emojiPackage.getGuid());
        DownloadStateStore.getInstance().setState(emojiPackage.getGuid(), null);
        post(new DownloadEvent(DownloadState.FAIL, emojiPackage, 0, 1));
    }

    private void post(final DownloadEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onDownloadStateChanged(event);
                }
            }
        });
    }
}
