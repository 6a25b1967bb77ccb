/* Stand-in for the WeChat OpenSDK (payment service, not rebuilt): it answers unpaid. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
