/* Replacement for OkGo's request.GetRequest (OkGo is not served by Maven Central): an HTTP GET. */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.RequestBody;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    protected RequestBody generateRequestBody() {
        return null;
    }
}
