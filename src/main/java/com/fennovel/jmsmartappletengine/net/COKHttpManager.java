/*
 * Sets up the global OkGo instance with one OkHttpClient. The client uses 60-second read, write
 * and connect timeouts, a cookie jar, full request and response body logging, no caching and no
 * retries. initHttp must run first, because before it mOkHttpClient is null and both cancel
 * methods do nothing. An empty common-header set is registered, and setCommentHeads later adds
 * headers to it; these apply to requests made through OkGo. The cancel methods target requests on
 * this same client.
 */
package com.fennovel.jmsmartappletengine.net;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class COKHttpManager {
    private static COKHttpManager mCHttpManager;
    private OkHttpClient mOkHttpClient;

    /**
     * Returns a single shared instance that is created on the first call.
     */
    public static COKHttpManager getInstance() {
        if (mCHttpManager == null) {
            synchronized (COKHttpManager.class) {
                mCHttpManager = new COKHttpManager();
            }
        }
        return mCHttpManager;
    }

    public void initHttp(Application application) {
        OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();

        // 60000 ms is 60 seconds, and the same value is used for the write and connect timeouts.
        mBuilder.readTimeout(60000, TimeUnit.MILLISECONDS);   //全局的读取超时时间
        mBuilder.writeTimeout(60000, TimeUnit.MILLISECONDS);  //全局的写入超时时间

        //cookie 存储，后设置的会覆盖先设置的，最终生效的是内存存储
        mBuilder.cookieJar(new CookieJarImpl(new SPCookieStore(application)));
        mBuilder.cookieJar(new CookieJarImpl(new DBCookieStore(application)));
        mBuilder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));

        //超时时间设置
        mBuilder.connectTimeout(60000, TimeUnit.MILLISECONDS);

        // "OkGo" is the tag under which the log lines are written.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor("OkGo");
        //log打印级别，决定了log显示的详细程度
        interceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        //log颜色级别，决定了log在控制台显示的颜色
        interceptor.setColorLevel(Level.INFO);
        mBuilder.addInterceptor(interceptor);


        // The built client is kept so that cancelByTag and cancelAll can target it.
        mOkHttpClient = mBuilder.build();
        // Retry count 0 means a failed request is not sent again. The empty HttpHeaders gives
        // setCommentHeads a non-null set to add to.
        OkGo.getInstance().init(application)
                .setOkHttpClient(mOkHttpClient)
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1)
                .setRetryCount(0).addCommonHeaders(new HttpHeaders());
    }

    public void setCommentHeads(HttpHeaders headers) {
        // A null argument is ignored, and so is a call before a common-header set exists.
        if (headers != null && OkGo.getInstance() != null && OkGo.getInstance().getCommonHeaders() != null) {
            OkGo.getInstance().getCommonHeaders().put(headers);
        }
    }

    /**
     * 根据 Tag 取消请求
     */
    public void cancelByTag(Object tag) {
        if (mOkHttpClient != null) {
            // Cancels the requests carrying this tag on the client built in initHttp.
            OkGo.getInstance().cancelTag(mOkHttpClient, tag);
        }
    }

    public void cancelAll() {
        if (mOkHttpClient != null) {
            OkGo.getInstance().cancelAll(mOkHttpClient);
        }
    }

}
