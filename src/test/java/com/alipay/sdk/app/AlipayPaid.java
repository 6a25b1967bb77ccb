package com.alipay.sdk.app;

import com.norlenor.carservice.constants.HttpConstants;

/** Test code only: makes the Alipay stand-in pay (and notify the server), or answer unpaid again. */
public final class AlipayPaid {
    public static void set(boolean paid) {
        PayTask.paidNotifyUrl = paid ? HttpConstants.BASE_URL + "pay/notify" : null;
    }
}
