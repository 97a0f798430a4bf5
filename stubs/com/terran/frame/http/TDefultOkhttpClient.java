// Stand-in for the com.terran.frame helper's OkHttp client maker: an okhttp3 client with the connect timeout set, in seconds.
package com.terran.frame.http;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class TDefultOkhttpClient {
    private int connectTimeout = 10;

    public TDefultOkhttpClient(Context context) {
    }

    public void setmConnectTimeout(int seconds) {
        connectTimeout = seconds;
    }

    OkHttpClient build() {
        return new OkHttpClient.Builder().connectTimeout(connectTimeout, TimeUnit.SECONDS).build();
    }
}
