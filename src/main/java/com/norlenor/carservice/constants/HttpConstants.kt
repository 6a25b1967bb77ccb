package com.norlenor.carservice.constants

/**
 * The server address is one setting, shared by the app and the backend it talks to; the H5 pages
 * are served by the same server.
 */
object HttpConstants {
    const val SERVER_PORT = 18086
    const val BASE_URL = "http://127.0.0.1:$SERVER_PORT/"

    //隐私政策
    const val H5_URL_PROT = BASE_URL + "h5/prot"

    //用户协议
    const val H5_URL_SERVICE = BASE_URL + "h5/service"

    //注销协议
    const val H5_URL_ACCOUNT_CANCEL = BASE_URL + "h5/account_cancel"

    // ViewDocActivity fills in {token} and {phone} before loading the page.
    const val H5_URL_RECOMMEND = BASE_URL + "h5/recommend?token={token}&phone={phone}"
}
