/*
 * Replacement for OkGo's model.Response (OkGo is not served by Maven Central): the converted body or
 * the error of one call, with the raw okhttp reply when there was one (code -1 and message null
 * when there was none).
 */
package com.lzy.okgo.model;

import okhttp3.Headers;

public final class Response<T> {
    private final T body;
    private final Throwable throwable;
    private final okhttp3.Response rawResponse;

    private Response(T body, Throwable throwable, okhttp3.Response rawResponse) {
        this.body = body;
        this.throwable = throwable;
        this.rawResponse = rawResponse;
    }

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        return new Response<>(body, null, rawResponse);
    }

    public static <T> Response<T> error(okhttp3.Response rawResponse, Throwable throwable) {
        return new Response<>(null, throwable, rawResponse);
    }

    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    public String message() {
        return rawResponse == null ? null : rawResponse.message();
    }

    public Headers headers() {
        return rawResponse == null ? null : rawResponse.headers();
    }

    public boolean isSuccessful() {
        return throwable == null;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return throwable;
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }
}
