/*
 * Sends blocking HTTP GET and POST requests and returns the response body decoded as UTF-8, or
 * null when a POST gets a status other than 200. The GET variants build the URL, optionally adding
 * a URL-encoded query made from a map, and all end in getWithTimeout. The POST variants all end in
 * postWithTimeout, and both kinds default to 10000 ms to connect and 25000 ms to read. Each reads
 * the body byte by byte into a growable buffer and rethrows any failure, checked or not, through
 * sneakyThrow without declaring it.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.net;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class HttpUtil {

    public static String get(String urlStr) {
        return getWithTimeout(urlStr, 10000, 25000);
    }

    public static String getWithParams(String urlStr, Map<String,String> params) {
        String queryStr = buildQuery(params);
        // The "?" is always added, so an empty map gives buildQuery's empty string and a URL
        // ending in a bare "?".
        return get(urlStr + "?" + queryStr);
    }

    public static String getWithTimeout(String urlStr, int connectTimeoutInMillis, int readTimeoutInMillis) {

        String res = null;
        InputStream inputStream = null;
        BufferedInputStream bis = null;
        ByteArrayBuffer baf = new ByteArrayBuffer(1024);
        int current = 0;

        try {
            URL url = new URL(urlStr);
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(connectTimeoutInMillis);
            connection.setReadTimeout(readTimeoutInMillis);

            connection.setRequestProperty("Content-Type","application/json;charset=UTF-8");
            // No method is set, so the request goes out as a GET; for HTTP URLs an error status
            // makes this call throw, and the catch below rethrows it.
            inputStream = connection.getInputStream();
            bis = new BufferedInputStream(inputStream);
            // BufferedInputStream keeps these single-byte reads from reaching the socket one by
            // one; the buffer starts at 1024 bytes and grows as needed.
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            // The whole body is decoded at once, so a multi-byte UTF-8 character is never split
            // across reads.
            res = EncodingUtils.getString(baf.toByteArray(), "UTF-8");

            // 释放资源
            baf.clear();
            bis.close();
            if (null != inputStream) {
                inputStream.close();
            }
        } catch (Throwable e) {
            // 受检异常不声明，原样抛出
            throw HttpUtil.<RuntimeException>sneakyThrow(e);
        }

        return res;
    }

    public static String post(String urlStr, String data) {
        return postWithTimeout(urlStr, data, 10000, 25000);
    }

    public static String postWithTimeout(String urlStr, String data, int connectTimeoutInMillis, int readTimeoutInMillis) {

        String res = null;
        InputStream inputStream = null;
        HttpURLConnection connection= null;
        BufferedInputStream bis = null;
        ByteArrayBuffer baf = null;
        int current = 0;

        // A null data throws here, before the try block.
        byte[] postData = data.getBytes();

        try {
            URL url = new URL(urlStr);

            //初始化HttpURLConnection
            connection = (HttpURLConnection) url.openConnection();

            //设置请求的方法类型
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(connectTimeoutInMillis);
            connection.setReadTimeout(readTimeoutInMillis);

            //调用此方法，设置是否从HttpURLConnection读数据。
            connection.setDoInput(true);

            //调用此方法，设置是否向HttpURLConnection写数据。
            connection.setDoOutput(true);

            //调用此方法，设置此URL连接是否使用缓存数据。
            connection.setUseCaches(false);

            //调用此方法，设置请求所要的内容格式
            connection.setRequestProperty("Content-Type","application/json;charset=UTF-8");
            // Content-Length counts bytes, not characters; for example "é" is two bytes in UTF-8.
            connection.setRequestProperty("Content-Length", String.valueOf(postData.length));

            //把POST请求的数据写出去
            connection.getOutputStream().write(postData);

            //调用此方法，获取此HttpURLConnection
            // 响应的HTTP状态码
            int statusCode = connection.getResponseCode();
            // Only 200 is read; any other status, even 201 or 204, leaves res null and that null
            // is returned.
            if (statusCode == 200) {
                inputStream = connection.getInputStream();
                bis = new BufferedInputStream(inputStream);
                baf = new ByteArrayBuffer(1024);
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }
                res = EncodingUtils.getString(baf.toByteArray(), "UTF-8");
            }

            // 释放资源
            if (baf != null) {
                baf.clear();
            }
            if (bis != null) {
                bis.close();
            }
            if (null != inputStream) {
                inputStream.close();
            }
        } catch (Throwable e) {
            // 受检异常不声明，原样抛出
            throw HttpUtil.<RuntimeException>sneakyThrow(e);
        }

        return res;
    }

    //Map转化为query字符串，键和值经URL编码
    static String buildQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (String key: params.keySet() ) {
            sb.append(Uri.encode(key)).append("=").append(Uri.encode(params.get(key))).append("&");
        }

        // Drops the trailing "&", so {a:"1", b:"x y"} becomes "a=1&b=x%20y&" and then
        // "a=1&b=x%20y", in keySet order.
        return sb.length() > 0 ? sb.substring(0, sb.length()-1) : "";
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast does nothing at runtime, so the original exception is
        // thrown. Callers pick RuntimeException as T, so the compiler needs no throws clause, and
        // the return type lets them write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
