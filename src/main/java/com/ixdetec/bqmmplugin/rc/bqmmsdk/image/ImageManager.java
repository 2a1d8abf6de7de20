/*
 * Loads images by URL into a local file cache and gives each caller the file path through a
 * callback. Requests are posted as messages to a Handler on the looper from LooperUtils, and the
 * pending-callback map is read and changed only in fetchImage and handleMessage, which both run
 * there. fetchImage merges requests for the same URL hash, answers at once from a cached file
 * recorded in EmojiDao, or queues an ImageLoadTask on the priority pool. The task copies an
 * existing emoji file or downloads the URL. It then posts message 111 to deliver the path to every
 * waiting callback, or message 101 to retry and finally report failure.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.image;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.StringUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.ImageRecord;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.LooperUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ToastHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadFactory;

public class ImageManager {

    /**
     * The pool's queue comparator casts every queued item to PriorityFutureTask, so tasks here are
     * wrapped through newTaskFor before execute, while submit wraps them by itself.
     */
    private static final PriorityThreadPool executor = new PriorityThreadPool(
            new ThreadFactory() {
                // Numbers the pool's threads in creation order, starting at 0, for their names.
                int counter = 0;

                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "ImageManager-download-" + counter++);
                    t.setPriority(Thread.MAX_PRIORITY);
                    return t;
                }


            }
    );
    /**
     * Pending callbacks keyed by the URL's hashCode. A list present for a hash means a load is in
     * flight, and the list is removed when message 111 or the final 101 for the task is handled.
     */
    private final static SparseArray<List<LoadCallback>> callbacks = new SparseArray<>();
    private final static ImageManager instance = new ImageManager();

    /**
     * onSuccess receives the absolute path of the cached file, and both methods are called from
     * the handler on its looper thread.
     */
    public interface LoadCallback {
        public void onFail();

        public void onSuccess(String path);
    }

    /**
     * @param url          图片的URL
     * @param loadCallback 加载结果的回调
     */
    public static void loadImage(String url, String autoSave, LoadCallback loadCallback, String emojiGuid, String packageGuid) {
        // Message 110 carries the request: the callback in obj, the priority in arg1 (fixed at 10
        // here) and the strings in the bundle, with autoSave under the key "stance". This way
        // fetchImage runs on the handler's looper and not on the caller's thread.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("stance", autoSave);
        bundle.putString("emojiGuid", emojiGuid);
        bundle.putString("packageGuid", packageGuid);
        Message msg = new Message();
        msg.what = 110;
        msg.obj = loadCallback;
        msg.arg1 = 10;
        msg.setData(bundle);
        instance.handler.sendMessage(msg);
    }

    /**
     * Same request as loadImage but with a caller-chosen priority and no emoji or package guid, so
     * a GIF loaded this way is never passed to GifResourceLoader.
     */
    public static void loadImageWithPriority(String url, String autoSave, int priority, LoadCallback loadCallback) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("stance", autoSave);
        Message msg = new Message();
        msg.what = 110;
        msg.obj = loadCallback;
        msg.arg1 = priority;
        msg.setData(bundle);
        instance.handler.sendMessage(msg);
    }

    public static ImageManager getInstance() {
        return instance;
    }

    /**
     * Drops the cached images not used for a week, in the background.
     */
    public void initialize() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // 7 * 24 * 3600 * 1000L is 604,800,000 ms, and the L makes the product long;
                // records with no access time count as stale as well.
                long weekAgo = System.currentTimeMillis() - 7 * 24 * 3600 * 1000L;
                List<ImageRecord> stale = new ArrayList<>();
                for (ImageRecord record : EmojiDao.getInstance().listCachedImageRecords()) {
                    if (record.getAccessTime() == null || record.getAccessTime().getTime() < weekAgo) {
                        // Files are deleted one by one here, while the stale records are removed
                        // together in one deleteObjects call at the end.
                        getImageFile(record).delete();
                        stale.add(record);
                    }
                }
                EmojiDao.getInstance().deleteObjects(stale);
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike initialize. It deletes every cached file that exists,
     * then every record returned by listCachedImageRecords.
     */
    public static void clearCache() {
        EmojiDao emojiDao = EmojiDao.getInstance();
        List<ImageRecord> imageRecordList = emojiDao.listCachedImageRecords();
        for (ImageRecord imageRecord : imageRecordList) {
            File file = getImageFile(imageRecord);
            if (file.exists()) {
                file.delete();
            }
        }
        emojiDao.deleteObjects(imageRecordList);
    }

    private static void fetchImage(String url, int priority, String autoSave, LoadCallback callback, String emojiGuid, String packageGuid) throws MalformedURLException {
        URL urlObj = new URL(url);
        // The URL's hashCode keys both the pending callbacks and the image records, so URLs with
        // equal hashes share one load and one record.
        int urlHash = urlObj.hashCode();

        // A load for this hash is already pending, so the callback joins its list and gets the
        // same result.
        if (callbacks.get(urlHash) != null) {
            callbacks.get(urlHash).add(callback);
            return;
        }

        List<LoadCallback> callbackList = new ArrayList<>();
        callbackList.add(callback);
        // Registering here marks the load as in flight. Later requests for the hash wait on this
        // list until message 111 or the task's final 101 removes it.
        callbacks.put(urlHash, callbackList);

        boolean alreadyThere = false;
        ImageRecord imageRecord = null;
        EmojiDao emojiDao = EmojiDao.getInstance();
        List<ImageRecord> existingRecords = emojiDao.listImageRecordsByUrlHash(urlHash);
        if (existingRecords != null && existingRecords.size() > 0) {
            alreadyThere = true;
            // When several records share the hash, the last one in the list is used.
            imageRecord = existingRecords.get(existingRecords.size() - 1);
            File imgFile = getImageFile(imageRecord);
            // Cache hit: the file is delivered through message 111, which also stamps the access
            // time and saves the record. The stance is replaced only when the request names CACHE
            // or STORAGE.
            if(imgFile.exists()) {
                if (TextUtils.equals(autoSave, "CACHE") || TextUtils.equals(autoSave, "STORAGE")) {
                    imageRecord.setStance(autoSave);
                }
                Message message = instance.handler.obtainMessage(111, imageRecord);
                message.sendToTarget();
                return;
            }
        }

        // The record exists but its file is gone, so the same record is reused and downloaded
        // again rather than adding a new one.
        if (alreadyThere) {
            imageRecord = existingRecords.get(existingRecords.size() - 1);
        } else {
            imageRecord = new ImageRecord();
        }
        imageRecord.setUrl(url);
        imageRecord.setUrlHash(urlHash);
        // Type 1 marks .png and 2 marks .gif; any other ending leaves the record's type as it was.
        if (url.endsWith(".png")) {
            imageRecord.setType(1);
        } else if (url.endsWith(".gif")) {
            imageRecord.setType(2);
        }
        if (TextUtils.equals(autoSave, "CACHE") || TextUtils.equals(autoSave, "STORAGE")) {
            imageRecord.setStance(autoSave);
        }
        ImageLoadTask task = new ImageLoadTask(imageRecord, priority);
        task.emojiGuid = emojiGuid;
        task.packageGuid = packageGuid;
        // Wrapping through newTaskFor gives the task a PriorityFutureTask carrying its priority,
        // which the pool's queue needs for ordering.
        executor.execute(executor.newTaskFor(task));
    }

    private static File getImageFile(ImageRecord record) {
        // Files live at images/<localDirName>/<localFileName> under the directory that
        // ToastHelper.getStorageDir returns.
        File dir = ToastHelper.getStorageDir(BQMM.getInstance().getApplicationContext(),
                "images" + File.separator + record.getLocalDirName());
        File file = new File(dir, record.getLocalFileName());
        return file;
    }

    /**
     * All three message kinds are handled on this looper's thread, so delivery, retry decisions
     * and callback bookkeeping happen there in message order.
     */
    private Handler handler = new Handler(LooperUtils.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 110 is a new request. A malformed URL fails only this caller through
                // notifyFailure, because the URL is parsed before the callback is registered.
                case 110:
                    LoadCallback callback = (LoadCallback) msg.obj;
                    try {
                        Bundle bundle=msg.getData();
                        fetchImage(bundle.getString("url"), msg.arg1, bundle.getString("stance"), callback, bundle.getString("emojiGuid"), bundle.getString("packageGuid"));
                    } catch (MalformedURLException e) {
                        notifyFailure(callback);
                    }
                    break;
                case 111:
                    ImageRecord imageRecord = (ImageRecord) msg.obj;
                    // 111 removes the whole list for the hash before calling back, so a request
                    // that arrives afterwards starts a fresh lookup, which then finds the cached
                    // file.
                    List<LoadCallback> callbaks = callbacks.get(imageRecord.getUrlHash());
                    callbacks.delete(imageRecord.getUrlHash());
                    for (LoadCallback cb : callbaks) {
                        cb.onSuccess(getImageFile(imageRecord).getAbsolutePath());
                    }
                    // The access time is refreshed on every delivery, which keeps the record out
                    // of initialize's one-week cleanup.
                    imageRecord.setAccessTime(new Date());
                    EmojiDao emojiDao = EmojiDao.getInstance();
                    emojiDao.saveImageRecord(imageRecord);
                    break;
                case 101:
                    if (msg.obj instanceof ImageLoadTask) {
                        ImageLoadTask task = (ImageLoadTask) msg.obj;
                        // attempts starts at -1 and process adds 1 first, so the runs see 0, 1, 2
                        // and 3. After the fourth failed run, 3 < 3 is false and every waiting
                        // callback gets onFail.
                        if (task.attempts < 3) {
                            executor.execute(executor.newTaskFor(task));
                        } else {
                            List<LoadCallback> callbaks2 = callbacks.get(task.record.getUrlHash());
                            callbacks.delete(task.record.getUrlHash());
                            for (LoadCallback cb : callbaks2) {
                                cb.onFail();
                            }
                        }
                    } else {
                        // A bare callback comes from notifyFailure and was never registered in
                        // callbacks, so only it is told.
                        LoadCallback cb = (LoadCallback) msg.obj;
                        cb.onFail();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * One load job for one record. On retry the same instance is queued again, so attempts counts
     * across runs and the priority set at creation is reused.
     */
    private static class ImageLoadTask implements PriorityThreadPool.PriorityTask, Callable<Void> {
        @Override
        public Void call() {
            return process();
        }

        private int priority;
        private ImageRecord record;
        private int attempts = -1;
        private String emojiGuid;
        private String packageGuid;

        public ImageLoadTask(ImageRecord imgRecord, int priority) {
            this.record = imgRecord;
            this.priority = priority;
        }

        @Override
        public int getPriority() {
            return priority;
        }

        public Void process() {
            attempts++;

            //如果Emoji表包含有这个参照，则使用那里的文件创建一个新文件，而非下载
            List<Emoji> emojis = EmojiDao.getInstance().findEmojisByImage(record.getUrl());
            if (emojis != null && emojis.size() > 0) {
                Emoji emoji = emojis.get(0);
                String originPath = null;
                // Only an exact match with the thumbnail or main image URL selects a local path to
                // copy. With neither, the task goes on to the network download.
                if (TextUtils.equals(record.getUrl(), emoji.getThumbail())) {
                    originPath = emoji.getPathofThumb();
                } else if (TextUtils.equals(record.getUrl(), emoji.getMainImage())) {
                    originPath = emoji.getPathofImage();
                }
                if (originPath != null) {
                    InputStream fis = null;
                    OutputStream fos = null;
                    try {
                        fis = new FileInputStream(originPath);
                        fos = new FileOutputStream(getImageFile(record));
                        FileChannel in = ((FileInputStream) fis).getChannel(); //得到对应的文件通道
                        FileChannel out = ((FileOutputStream) fos).getChannel(); //得到对应的文件通道
                        // transferTo copies in.size() bytes from position 0 straight between the
                        // channels. An IOException here falls through to the network download
                        // below.
                        in.transferTo(0, in.size(), out);
                        Message msg = new Message();
                        msg.what = 111;
                        msg.obj = record;
                        instance.handler.sendMessage(msg);
                        return null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }

            // 使用URD打开网络输入流
            try {
                // The stored URL passes through StringUtils.decodestr before opening. A protocol
                // other than http or https skips the download and goes straight to a retry.
                URL url = new URL(StringUtils.decodestr(record.getUrl()));
                if (TextUtils.equals(url.getProtocol(), "http") ||
                        TextUtils.equals(url.getProtocol(), "https")) {
                    HttpURLConnection conn = null;
                    InputStream is = null;
                    FileOutputStream fos = null;
                    FileInputStream in = null;
                    int fileLength = 0;
                    int count = 0;
                    try {
                        conn = (HttpURLConnection) url.openConnection(); // 使用 URL 打开一个链接，下面设置这个链接
                        conn.setReadTimeout(10000);
                        conn.setConnectTimeout(20000);
                        conn.setRequestMethod("GET");
                        conn.setInstanceFollowRedirects(true);
                        conn.connect();

                        // 下面对获取到的输入流进行读取
                        // a failed response or an incomplete download falls through to a retry
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            fileLength = conn.getContentLength();
                            is = new BufferedInputStream(conn.getInputStream());
                            fos = new FileOutputStream(getImageFile(record));

                            byte data[] = new byte[1024 * 4];
                            int read = 0;

                            while ((read = is.read(data)) != -1) {
                                count += read;
                                fos.write(data, 0, read);
                            }
                            // getContentLength gives -1 when the server sends no length, and that
                            // case is accepted; otherwise the bytes read must equal it. For
                            // example, 2048 declared and 1500 read fails the check and is retried.
                            if (fileLength < 0 || count == fileLength) {
                                // Only a GIF (type 2) with both guids is passed to
                                // GifResourceLoader, which reads the file just written, before
                                // success is posted.
                                if (record.getType() == 2 && emojiGuid != null && packageGuid != null) {
                                    in = new FileInputStream(getImageFile(record));
                                    GifResourceLoader gifResourceLoader = new GifResourceLoader(BQMM.getInstance().getApplicationContext());
                                    gifResourceLoader.load(in, emojiGuid, packageGuid);
                                }
                                Message msg = new Message();
                                msg.what = 111;
                                msg.obj = record;
                                instance.handler.sendMessage(msg);
                                return null;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            msg.what = 101;
            msg.obj = this;
            // Every failed path ends here. Message 101 carries this task after a random 50 to 149
            // ms delay, and the handler then either queues the task again or reports failure.
            instance.handler.sendMessageDelayed(msg, new Random().nextInt(100) + 50);
            return null;
        }
    }

    /**
     * Reports failure for a callback that never got a task. It goes through message 101 so that
     * onFail still runs on the handler's thread.
     */
    private static void notifyFailure(LoadCallback callback) {
        Message msg = new Message();
        msg.what = 101;
        msg.obj = callback;
        instance.handler.sendMessage(msg);
    }
}
