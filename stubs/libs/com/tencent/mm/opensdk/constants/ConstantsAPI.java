/* Stand-in for the WeChat OpenSDK (payment service, not rebuilt): it answers unpaid. */
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
