package com.norlenor.carservice.http.model

import com.google.gson.Gson

/**
 * The server's answer: code 200 is success, any other code comes with a readable msg. data holds
 * the payload and may be null.
 */
class HttpData<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null

    override fun toString(): String = Gson().toJson(this)
}
