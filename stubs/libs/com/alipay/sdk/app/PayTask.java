/* Stand-in for the Alipay SDK (payment service, not rebuilt): it answers unpaid. */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * payV2 answers "6001" (the user left the payment). Only test code may set {@link #paidNotifyUrl}; then
 * the order is paid, the merchant's server is notified there (form field orderId = the order string's
 * out_trade_no) and the answer is "9000".
 */
public class PayTask {
    static String paidNotifyUrl;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        String tradeNo = Uri.parse("?" + orderInfo).getQueryParameter("out_trade_no");
        if (paidNotifyUrl != null && tradeNo != null && notifyPaid(tradeNo)) {
            result.put("resultStatus", "9000");
            result.put("result", "{\"out_trade_no\":\"" + tradeNo + "\"}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }

    private static boolean notifyPaid(String tradeNo) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(paidNotifyUrl).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("orderId=" + URLEncoder.encode(tradeNo, "UTF-8")).getBytes("UTF-8"));
            }
            return c.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }
}
