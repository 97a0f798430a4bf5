/* Replacement for OkGo's request.DeleteRequest (OkGo is not served by Maven Central): an HTTP DELETE. */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

public class DeleteRequest<T> extends BodyRequest<T, DeleteRequest<T>> {
    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "DELETE";
    }
}
