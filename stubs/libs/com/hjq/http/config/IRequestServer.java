// Stand-in for EasyHttp (com.hjq.http): the server that request paths are resolved against.
package com.hjq.http.config;

public interface IRequestServer {
    String getHost();

    default String getPath() {
        return "";
    }
}
