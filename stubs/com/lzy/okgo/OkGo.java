/*
 * Replacement for the OkGo HTTP library (com.lzy.okgo, not served by Maven Central): a small working
 * library over okhttp3. OkGo holds the shared OkHttpClient, the common headers and the retry count,
 * makes the GET/POST/PUT/DELETE requests, delivers callbacks on the main thread and cancels calls by
 * tag. Without init or setOkHttpClient a default client with 60 s timeouts is used.
 */
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    public static final long DEFAULT_MILLISECONDS = 60000;
    /** Least time between two progress reports of one transfer, in ms. */
    public static long REFRESH_TIME = 300;

    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private Handler mDelivery;
    private OkHttpClient okHttpClient;
    private HttpHeaders mCommonHeaders;
    private CacheMode mCacheMode = CacheMode.NO_CACHE;
    private long mCacheTime = -1;
    private int mRetryCount = 3;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> PutRequest<T> put(String url) {
        return new PutRequest<>(url);
    }

    public static <T> DeleteRequest<T> delete(String url) {
        return new DeleteRequest<>(url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public Context getContext() {
        if (context == null) {
            throw new IllegalStateException("please call OkGo.getInstance().init() first in application!");
        }
        return context;
    }

    public synchronized Handler getDelivery() {
        if (mDelivery == null) {
            mDelivery = new Handler(Looper.getMainLooper());
        }
        return mDelivery;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .build();
        }
        return okHttpClient;
    }

    public synchronized OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        if (okHttpClient == null) {
            throw new NullPointerException("okHttpClient == null");
        }
        this.okHttpClient = okHttpClient;
        return this;
    }

    /** Kept for callers; this replacement keeps no response cache, as NO_CACHE asks. */
    public OkGo setCacheMode(CacheMode cacheMode) {
        mCacheMode = cacheMode;
        return this;
    }

    public OkGo setCacheTime(long cacheTime) {
        mCacheTime = cacheTime < -1 ? -1 : cacheTime;
        return this;
    }

    /** How often a call that timed out is sent again. */
    public OkGo setRetryCount(int retryCount) {
        if (retryCount < 0) {
            throw new IllegalArgumentException("retryCount must > 0");
        }
        mRetryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    /** Headers every request made after this carries. */
    public OkGo addCommonHeaders(HttpHeaders headers) {
        if (mCommonHeaders == null) {
            mCommonHeaders = new HttpHeaders();
        }
        mCommonHeaders.put(headers);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return mCommonHeaders;
    }

    public void cancelTag(Object tag) {
        cancelTag(getOkHttpClient(), tag);
    }

    public static void cancelTag(OkHttpClient client, Object tag) {
        if (client == null || tag == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void cancelAll() {
        cancelAll(getOkHttpClient());
    }

    public static void cancelAll(OkHttpClient client) {
        if (client != null) {
            client.dispatcher().cancelAll();
        }
    }
}
