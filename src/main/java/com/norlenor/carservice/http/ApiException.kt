package com.norlenor.carservice.http

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * A failed request with a message that can be shown to the user as it is: the server's msg for a
 * refused request, otherwise a description of what went wrong on the way.
 */
class ApiException(val code: Int, message: String) : RuntimeException(message) {

    companion object {
        const val CODE_NETWORK = -1
        const val CODE_PARSE = -2
        const val CODE_UNKNOWN = -3

        fun of(t: Throwable): ApiException = when (t) {
            is ApiException -> t
            is UnknownHostException, is ConnectException -> ApiException(CODE_NETWORK, "网络连接失败，请检查网络")
            is SocketTimeoutException -> ApiException(CODE_NETWORK, "网络连接超时，请稍后重试")
            is retrofit2.HttpException -> ApiException(t.code(), "服务器异常（${t.code()}），请稍后重试")
            is JsonParseException, is MalformedJsonException -> ApiException(CODE_PARSE, "数据解析错误")
            is java.io.IOException -> ApiException(CODE_NETWORK, "网络异常，请稍后重试")
            else -> ApiException(CODE_UNKNOWN, "请求失败，请稍后重试")
        }
    }
}
