/*
 * Replacement for OkGo's request.base.Request (OkGo is not served by Maven Central): url, tag, headers
 * (starting from OkGo's common headers) and params of one call. execute(callback) runs the call
 * asynchronously on the shared OkHttpClient: onStart on the main thread, the body converted on
 * okhttp's thread, then onSuccess or onError and onFinish on the main thread. A 404 or 5xx reply and
 * a request that cannot be built (a bad URL) are errors; a timed-out call is sent again up to
 * OkGo's retry count.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected String url;
    protected Object tag;
    protected OkHttpClient client;
    protected int retryCount;
    protected HttpParams params = new HttpParams();
    protected HttpHeaders headers = new HttpHeaders();

    /**
     * Only OkGo's common headers and retry count are carried over; real OkGo's Request constructor
     * also copies OkGo's common params and adds default Accept-Language and User-Agent headers.
     */
    public Request(String url) {
        this.url = url;
        OkGo go = OkGo.getInstance();
        headers.put(go.getCommonHeaders());
        retryCount = go.getRetryCount();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /**
     * Any value is stored here, even a negative one; real OkGo's Request.retryCount throws
     * IllegalArgumentException for a negative count.
     */
    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(Map<String, String> params, boolean... isReplace) {
        this.params.put(params, isReplace);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public HttpParams getParams() {
        return params;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public abstract String getMethod();

    /** The body to send, or null for a request whose params go in the query string. */
    protected abstract RequestBody generateRequestBody();

    public okhttp3.Request generateRequest(RequestBody body) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (body == null) {
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    urlBuilder.addQueryParameter(entry.getKey(), value);
                }
            }
        }
        Headers.Builder headerBuilder = new Headers.Builder();
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            headerBuilder.add(entry.getKey(), entry.getValue());
        }
        return new okhttp3.Request.Builder().url(urlBuilder.build()).method(getMethod(), body)
                .headers(headerBuilder.build()).tag(tag).build();
    }

    /**
     * A null callback is not rejected here; real OkGo checks it at this call and throws at once,
     * while this stub fails later on the main thread when onStart is called.
     */
    public void execute(final Callback<T> callback) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                okhttp3.Request request;
                try {
                    RequestBody body = generateRequestBody();
                    request = generateRequest(body == null ? null : new ProgressRequestBody<>(body, callback));
                } catch (Throwable e) {
                    deliver(callback, Response.<T>error(null, e));
                    return;
                }
                OkHttpClient httpClient = client != null ? client : OkGo.getInstance().getOkHttpClient();
                httpClient.newCall(request).enqueue(new okhttp3.Callback() {
                    private int retried;

                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (e instanceof SocketTimeoutException && retried < retryCount && !call.isCanceled()) {
                            retried++;
                            call.clone().enqueue(this);
                            return;
                        }
                        deliver(callback, Response.<T>error(null, e));
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) {
                        int code = response.code();
                        if (code == 404 || code >= 500) {
                            response.close();
                            deliver(callback, Response.<T>error(response, HttpException.NET_ERROR()));
                            return;
                        }
                        try {
                            deliver(callback, Response.success(callback.convertResponse(response), response));
                        } catch (Throwable e) {
                            deliver(callback, Response.<T>error(response, e));
                        }
                    }
                });
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
