/*
 * HTTP to the server: the API calls of ServiceProcessProxy (form POST, body returned as text), and
 * the plain GETs some screens make themselves: a URL given in a map (DynamicUrl), the update check
 * and reverse geocoding. The GETs answer on the main thread and stop with the activity.
 */
package com.fennovel.app.protocol;

import android.content.Context;

import com.fennovel.app.entitys.DetectUpdateInfo;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.jackdownloads.DetectUpdateListener;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ConnectServiceImpl {

    /** Sends one API call; returns the reply body, or throws when no reply (or an HTTP error) came. */
    public static String post(String path, Map<String, String> params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(Constant.API_HOST + path.substring(1)).post(form.build()).build();
        try (Response response = OkHttp3Utils.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            return response.body().string();
        }
    }

    /** The query string of params, e.g. "?method=login&ver=4", values URL-encoded. */
    public static String getApi(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(sb.length() == 0 ? '?' : '&').append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static ResponseBody get(String url) throws IOException {
        try (Response response = OkHttp3Utils.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            // Read here, off the main thread, so the observer can read it anywhere.
            ResponseBody body = response.body();
            return ResponseBody.create(body.contentType(), body.bytes());
        }
    }

    private static Observable<ResponseBody> fetch(String url, RxAppCompatActivity activity) {
        return Observable.fromCallable(() -> get(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<ResponseBody>bindToLifecycle());
    }

    /** GETs map.get("url") and hands the body to observer. */
    public static void DynamicUrl(Map<String, String> map, Observer<ResponseBody> observer, RxAppCompatActivity activity) {
        fetch(map.get("url"), activity).subscribe(observer);
    }

    private static final Consumer<Throwable> IGNORE = e -> {
    };

    /** Address of a WGS-84 "lat,lng"; the callback gets the address and latLng as its key. Silent on failure. */
    public static void geocoderForGoogle(String latLng, OnGetAddressCallback callback, RxAppCompatActivity activity) {
        fetch(Constant.SERVER + "/maps/api/geocode/json?latlng=" + latLng, activity).subscribe(body -> {
            JSONArray results = new JSONObject(body.string()).optJSONArray("results");
            if (results != null && results.length() > 0) {
                callback.onGetAddress(results.getJSONObject(0).optString("formatted_address"), latLng);
            }
        }, IGNORE);
    }

    /** Address of a BD-09 "lat,lng" (Baidu map coordinates); as geocoderForGoogle otherwise. */
    public static void geocoderForBaiDu(String latLng, OnGetAddressCallback callback, RxAppCompatActivity activity) {
        fetch(Constant.SERVER + "/geocoder/v2/?output=json&location=" + latLng, activity).subscribe(body -> {
            JSONObject json = new JSONObject(body.string());
            if (json.optInt("status", -1) == 0) {
                callback.onGetAddress(json.getJSONObject("result").optString("formatted_address"), latLng);
            }
        }, IGNORE);
    }

    /** Asks the server for the newest version of this app and compares it with the installed one. */
    public static void detectUpdate(Context context, DetectUpdateListener listener, RxAppCompatActivity activity) {
        int installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            listener.detectUpdateFailure();
            return;
        }
        fetch(Constant.API_HOST + "api/version?method=detectUpdate&platform=android&package=" + context.getPackageName(), activity)
                .subscribe(body -> {
                    PackageModel<DetectUpdateInfo> model = new Gson().fromJson(body.string(),
                            new TypeToken<PackageModel<DetectUpdateInfo>>() {
                            }.getType());
                    if (model.code != 0 || model.data == null) {
                        listener.detectUpdateFailure();
                    } else if (model.data.versionCode > installed) {
                        listener.detectUpdateSuccess(model.data);
                    } else {
                        listener.detectNewSuccess();
                    }
                }, e -> listener.detectUpdateFailure());
    }
}
