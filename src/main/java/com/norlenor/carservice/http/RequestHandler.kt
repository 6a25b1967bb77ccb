package com.norlenor.carservice.http

import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestHandler
import okhttp3.Response
import java.lang.reflect.Type

/**
 * Reads EasyHttp answers: the JSON body becomes the callback's type (HttpData or HttpListData).
 * Failures are handed on as an ApiException with a message for the user.
 */
class RequestHandler : IRequestHandler {
    private val gson = Gson()

    override fun requestSucceed(owner: LifecycleOwner?, api: IRequestApi?, response: Response, type: Type): Any? {
        if (!response.isSuccessful) {
            throw ApiException(response.code, "服务器异常（${response.code}），请稍后重试")
        }
        if (type == Response::class.java) {
            return response
        }
        val body = response.body?.string() ?: ""
        if (type == String::class.java) {
            return body
        }
        return gson.fromJson<Any>(body, type) ?: throw ApiException(ApiException.CODE_PARSE, "数据解析错误")
    }

    override fun requestFail(owner: LifecycleOwner?, api: IRequestApi?, e: Exception): Exception {
        return ApiException.of(e)
    }
}
