package com.norlenor.carservice.http

import com.norlenor.carservice.http.model.HttpData
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

object ResponseTransformer {

    /**
     * Code 200 passes the data on, null included. Any other code, and any failure of the request
     * itself, becomes an ApiException with a readable message.
     */
    fun <T> handleResult(): ObservableTransformer<HttpData<T>, ResultHolder<T>> =
        ObservableTransformer { upstream ->
            upstream.onErrorResumeNext { t: Throwable -> Observable.error(ApiException.of(t)) }
                .flatMap { response ->
                    if (response.code == 200) {
                        Observable.just(ResultHolder(response.data))
                    } else {
                        Observable.error(ApiException(response.code, response.msg ?: "请求失败，请稍后重试"))
                    }
                }
        }
}
