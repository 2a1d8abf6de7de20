package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask (com.alipay.sdk.app). There is no Alipay here, so a payment is not made: payV2
 * answers resultStatus "6001" (the payer left without paying). Only a test's own call to {@link #answerNext} makes
 * the next payV2 answer another status, e.g. "9000" (paid); a paid answer echoes the order's out_trade_no and
 * total_amount from its biz_content, as Alipay's does, after Alipay's notice of the paid trade (out_trade_no,
 * total_amount, trade_status TRADE_SUCCESS) has been posted to the order's notify_url.
 */
public class PayTask {
    private static final Deque<String> ANSWERS = new ArrayDeque<>();
    public PayTask(Activity activity) {
    }

    /** Makes the next payV2 (of any PayTask) answer this resultStatus. */
    public static void answerNext(String resultStatus) {
        synchronized (ANSWERS) {
            ANSWERS.add(resultStatus);
        }
    }

    /** Pays the order; called off the main thread. Answers resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status;
        synchronized (ANSWERS) {
            status = ANSWERS.isEmpty() ? "6001" : ANSWERS.poll();
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        answer.put("memo", "6001".equals(status) ? "用户中途取消" : "");
        answer.put("result", "9000".equals(status) ? paidResult(orderInfo) : "");
        if ("9000".equals(status)) notifyPaid(orderInfo);
        return answer;
    }

    private static void notifyPaid(String orderInfo) {
        Uri order = Uri.parse("?" + orderInfo);
        if (order.getQueryParameter("notify_url") == null || order.getQueryParameter("biz_content") == null) return;
        try {
            JSONObject biz = new JSONObject(order.getQueryParameter("biz_content"));
            String form = "trade_status=TRADE_SUCCESS&out_trade_no=" + URLEncoder.encode(biz.optString("out_trade_no"), "UTF-8")
                    + "&total_amount=" + URLEncoder.encode(biz.optString("total_amount"), "UTF-8");
            HttpURLConnection notice = (HttpURLConnection) new URL(order.getQueryParameter("notify_url")).openConnection();
            notice.setDoOutput(true);
            notice.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = notice.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            notice.getResponseCode();
            notice.disconnect();
        } catch (JSONException | IOException e) {
            // nobody answers the notify_url: the merchant is not told
        }
    }

    private static String paidResult(String orderInfo) {
        try {
            String biz = Uri.parse("?" + orderInfo).getQueryParameter("biz_content");
            JSONObject order = biz == null ? new JSONObject() : new JSONObject(biz);
            JSONObject response = new JSONObject()
                    .put("code", "10000")
                    .put("msg", "Success")
                    .put("out_trade_no", order.optString("out_trade_no"))
                    .put("total_amount", order.optString("total_amount"));
            return new JSONObject().put("alipay_trade_app_pay_response", response).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
