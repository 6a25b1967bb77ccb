// Stand-in for EasyHttp (com.hjq.http), which no reachable registry serves: a request's path; its fields are its parameters.
package com.hjq.http.config;

public interface IRequestApi {
    String getApi();
}
