package com.norlenor.carservice.util

/**
 * The answer of Alipay's payV2: resultStatus "9000" means paid; result is what the client returns
 * for the server to verify.
 */
class PayResult(rawResult: Map<String, String>?) {
    val resultStatus: String = rawResult?.get("resultStatus") ?: ""
    val result: String = rawResult?.get("result") ?: ""
}
