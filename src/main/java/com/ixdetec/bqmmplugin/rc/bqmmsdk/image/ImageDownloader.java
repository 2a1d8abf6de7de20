/*
 * Downloads a URL with an HTTP GET into dir/fileName and returns whether the file was written. Any
 * failure, whether a non-200 response or an exception, is retried by calling download again. The
 * number of retries is kept per URL string in a static table that every caller shares, and a
 * successful download removes its entry.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.image;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.StringUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

public class ImageDownloader {

    /**
     * Retries made so far for each URL string. Hashtable synchronizes each single get or put.
     */
    private static Hashtable<String, Integer> retryCounts = new Hashtable<String, Integer>();

    //返回文件是否保存下来
    public static boolean download(String urlStr, File dir, String fileName) {
        boolean downloadError = false;
        boolean saved = false;
        
        // The first call for a URL starts its count at 0, and recursive retries find the entry and
        // carry the running count forward.
        if (!retryCounts.containsKey(urlStr)) {
            retryCounts.put(urlStr, 0);
        }

        File produceFile = new File(dir, fileName);
        int BUFFER_SIZE = 1024 * 4;

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            // 使用URD打开网络输入流
            URL url = new URL(StringUtils.decodestr(urlStr));
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // 设置请求超时
            httpURLConnection.setConnectTimeout(20000);
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setInstanceFollowRedirects(true);
            httpURLConnection.setRequestMethod("GET");

            // Any status other than 200 is marked as an error and goes through the same retry
            // logic below as an exception does.
            if (httpURLConnection.getResponseCode() != 200){
                downloadError = true;
            }else {
                inputStream = httpURLConnection.getInputStream();
                fileOutputStream = new FileOutputStream(produceFile);

                byte[] buf = new byte[BUFFER_SIZE];
                int size;
                while ((size = inputStream.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, size);
                }

                // Removing the entry on success lets a later download of the same URL start again
                // with a full retry budget.
                retryCounts.remove(urlStr);
                saved = true;
            }

        } catch (Exception e) {
            KJLoger.debug(e.getMessage() + "download fail --" + urlStr);
            downloadError = true;
        } finally {
            // 关闭流
            try {
                if (inputStream != null)
                    inputStream.close();
                if (fileOutputStream != null)
                    fileOutputStream.close();
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (downloadError && retryCounts.get(urlStr) != null) {
            int retryNum = retryCounts.get(urlStr).intValue();
            // Worked count: attempt 1 fails at 0 and stores 1, attempt 2 fails at 1 and stores 2,
            // and attempt 3 fails at 2 and returns false, so at most three attempts are made.
            if (retryNum < 2) {
                KJLoger.debug(BQMMConstant.IMAGEDOWNLOADER_LOG + "Re-download " + urlStr + ":" + retryNum);
                retryCounts.put(urlStr, retryNum + 1);
                // The retry runs after the finally block has closed the failed attempt's streams
                // and connection, and its result becomes this call's result.
                return download(urlStr, dir, fileName);
            }
        }

        return saved;
    }

}
