package com.norlenor.carservice.http.model

import com.google.gson.Gson

/**
 * A list answer: the rows are in items (empty when the answer leaves them out) and total
 * counts all rows of the query.
 */
class HttpListData<T> {
    var code: Int = 0
    var msg: String? = null
    var items: MutableList<T> = ArrayList()
    var total: Int = 0

    override fun toString(): String = Gson().toJson(this)
}
