// Stand-in for EasyHttp (com.hjq.http): turns an HTTP answer into the listener's result type.
package com.hjq.http.config;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {
    /** Runs on OkHttp's thread; the result is handed to OnHttpListener.onSucceed on the main thread. */
    Object requestSucceed(LifecycleOwner owner, IRequestApi api, Response response, Type type) throws Exception;

    default Exception requestFail(LifecycleOwner owner, IRequestApi api, Exception e) {
        return e;
    }
}
