/* Stand-in for the WeChat OpenSDK (payment service, not rebuilt): it answers unpaid. */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A pay request is answered, as WeChat answers, through the app's wxapi.WXPayEntryActivity: with
 * "user cancelled" (unpaid). Only test code may set {@link #paidNotifyUrl}; then the payment is made
 * and the merchant's server is notified there (form field orderId = the prepay id) before the answer.
 */
public class WXAPIFactory {
    static String paidNotifyUrl;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) { return true; }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) return false;
                String prepayId = ((PayReq) req).prepayId;
                boolean paid = paidNotifyUrl != null && notifyPaid(paidNotifyUrl, prepayId);
                context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("_wxapi_payresp_prepayid", prepayId)
                        .putExtra("_wxapi_baseresp_errcode", paid ? PayResp.ErrCode.ERR_OK : PayResp.ErrCode.ERR_USER_CANCEL));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) return false;
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", PayResp.ErrCode.ERR_USER_CANCEL);
                resp.prepayId = intent.getStringExtra("_wxapi_payresp_prepayid");
                handler.onResp(resp);
                return true;
            }
        };
    }

    private static boolean notifyPaid(String url, String prepayId) {
        boolean[] ok = new boolean[1];
        Thread t = new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(("orderId=" + URLEncoder.encode(prepayId, "UTF-8")).getBytes("UTF-8"));
                }
                ok[0] = c.getResponseCode() == 200;
            } catch (Exception ignored) {
            }
        });
        t.start();
        try {
            t.join();
        } catch (InterruptedException ignored) {
        }
        return ok[0];
    }
}
