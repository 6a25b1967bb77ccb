/*
 * Request with no fields whose only behavior is returning the "user/exit" path.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//退出接口
public final class LogoutApi implements IRequestApi {

    @Override
    public String getApi() {
        return "user/exit";
    }


}
