package com.tencent.mm.opensdk.openapi;

import com.norlenor.carservice.constants.HttpConstants;

/** Test code only: makes the WeChat stand-in pay (and notify the server), or answer unpaid again. */
public final class WxPaid {
    public static void set(boolean paid) {
        WXAPIFactory.paidNotifyUrl = paid ? HttpConstants.BASE_URL + "pay/notify" : null;
    }
}
