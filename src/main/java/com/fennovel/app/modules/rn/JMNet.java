/*
 * Sends HTTP requests from the applet engine to the app's backend and returns the results.
 * `request` parses the JSON from the JS side into a `FromJSBean` and copies its Accept and
 * Content-Type headers. It then runs `networkRequest` on a new thread and passes the body, or a
 * failure, back through the `JMEBridgeModule`. `networkRequest` builds a signed query or body from
 * the bean's data and sends it with `HttpURLConnection`, attaching the session cookie only when
 * the target matches `Constant.API_HOST`. It returns the response text, or a JSON error with code
 * -10000. When a response carries code "405", it posts a `LOGOUT_BY_MULTI_USER` event and calls
 * `reLogin`, which logs in again with the stored credentials and refreshes `GlobalData` and
 * `SharedPre`.
 */
package com.fennovel.app.modules.rn;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.protocol.CookieUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.httpcrypt.utils.HttpCrypto;
import com.fennovel.jmsmartappletengine.api.bean.FromJSBean;
import com.fennovel.jmsmartappletengine.api.net.JMNetImp;
import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class JMNet implements JMNetImp {

    /**
     * Key given to `Des` in `reLogin` to encrypt the stored account and password before they are
     * sent.
     */
    private static final String DES_KEY = "YOUR_DES_KEY";
    /**
     * Sent as `app_key` and placed in every parameter map that gets signed, both in `reLogin` and
     * in `networkRequest`.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Supplies the application context for `SharedPre` and is passed to
     * `ConnectServiceImpl.DynamicUrl` in `reLogin`.
     */
    private RxAppCompatActivity activity;

    public JMNet(RxAppCompatActivity activity) {
        this.activity = activity;
        JMEGlobalData.shared().registerDelegate(this);
    }


    /**
     * Logs in again after `networkRequest` sees code "405". The request URL is `API_HOST` plus
     * "/api/reg" plus the query that `ConnectServiceImpl.getApi` builds from the parameter map.
     * Any exception, or a response that is not successful, is dropped silently and leaves the
     * stored session unchanged.
     */
    private void reLogin() {
        try {
            Des des = new Des(DES_KEY);
            SharedPre mSP = SharedPre.getInstance(activity.getApplicationContext());
            Map<String, String> params = new HashMap<>();
            params.put("ver", "4");
            params.put("method", "login");
            params.put("language", MainApplication.getInstance().getResources().getConfiguration().locale.getLanguage());
            params.put("appType", "0");
            params.put("editionType", "5");
            // `timeZones` is filled only when `Constant.MAP_TYPE` is "google"; otherwise it is
            // sent as an empty value but still goes into the signed map.
            params.put("timeZones", Constant.MAP_TYPE.equals("google") ? Functions.getTimeZone() : "");
            // Account and password are read from `SharedPre` and DES-encrypted before they are
            // added.
            params.put("account", des.encrypt(mSP.getAccount()));
            params.put("password", des.encrypt(mSP.getUserPswd()));
            params.put("mobileType", GlobalData.ROOM_TYPE);
            params.put("clientId", GlobalData.DEVICE_ID);
            params.put("timestamp", DateToStringUtils.timeStamp2Date(System.currentTimeMillis(), null));
            params.put("app_key", APP_KEY);
            // Put last so that the map passed to `signTopRequest2` already holds every other
            // parameter.
            params.put("sign", HttpCrypto.getInstance(MainApplication.mInstance).signTopRequest2(params));

            Map<String, String> mapLogin = new HashMap<>();
            mapLogin.put("url", Constant.API_HOST + "/api/reg" + ConnectServiceImpl.getApi(params));
            ConnectServiceImpl.DynamicUrl(mapLogin, new Observer<ResponseBody>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResponseBody value) {
                    try {
                        String json = value.string();
                        LogUtil.e(">>>>>>>>>[二次登录]:", json);
                        // The body is parsed as a `PackageModel` wrapping `UserInfo`; a null
                        // result, missing data or a non-zero code is ignored.
                        PackageModel<UserInfo> bean = new Gson().fromJson(json, new TypeToken<PackageModel<UserInfo>>() {
                        }.getType());
                        if (bean == null || bean.getData() == null || bean.code != 0) {
                            return;
                        }
                        final UserInfo userInfo = bean.getData();
                        // On success the new user becomes the global user and its key fields are
                        // saved to preferences, including the user id that `networkRequest` later
                        // sends as `userId`.
                        GlobalData.setUser(userInfo);
                        GlobalData.isFirstLoad = true;
                        mSP.saveAccount(userInfo.account);
                        mSP.saveUserName(userInfo.name);
                        mSP.saveUserID(userInfo.id);
                        mSP.saveUserCompany(userInfo.companyName);
                        mSP.saveUserType(userInfo.type);
                        mSP.saveUserParentFlag(userInfo.parentFlag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            }, activity);
        } catch (Exception e) {

        }

    }

    private static boolean isApiHost(URL url) {
        try {
            URL api = new URL(Constant.API_HOST);
            int apiPort = api.getPort() == -1 ? api.getDefaultPort() : api.getPort();
            int urlPort = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
            return api.getProtocol().equalsIgnoreCase(url.getProtocol())
                    && api.getHost().equalsIgnoreCase(url.getHost())
                    && apiPort == urlPort;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Blocking call, run off the main thread by `request`. It changes `bean.url` in place, adding
     * `Constant.API_HOST` in front when the URL is empty or lacks "http", so "/user/list" becomes
     * `API_HOST` + "/user/list". It returns the raw response text for any status, or a
     * Gson-serialized `CResponse` with code -10000 if anything throws.
     */
    public String networkRequest(FromJSBean bean) {
        String host = TextUtils.isEmpty(bean.url) || !bean.url.contains("http") ? Constant.API_HOST : "";
        bean.url = host + (bean.url == null ? "" : bean.url);
        String method = bean.method;
        String response = "";
        HttpURLConnection connection = null;
        try {
            String params_data = "";
            String result_url = "";
            boolean isQurey = false;
            // With data present, each JSON key goes URL-encoded into `params_data` and also raw
            // into `paramsSign`, beside `ver`, `timestamp`, `app_key` and `userId`. The signature
            // therefore covers raw values while the request carries encoded ones.
            if (!TextUtils.isEmpty(bean.data)) {
                JSONObject jsonObject = new JSONObject(bean.data);
                Iterator it = jsonObject.keys();
                String timestamp = DateToStringUtils.timeStamp2Date(System.currentTimeMillis(), null);
                Map<String, String> paramsSign = new HashMap<>();
                paramsSign.put("ver", "4");
                paramsSign.put("timestamp", timestamp);
                paramsSign.put("app_key", APP_KEY);
                paramsSign.put("userId", SharedPre.getInstance(activity.getApplicationContext()).getUserID());
                // The timestamp is signed with its space intact; only the copy appended to the
                // query has the space replaced with %20.
                timestamp = timestamp.replace(" ", "%20");
                while (it.hasNext()) {
                    String key = (String) it.next();
                    // `URLEncoder` turns spaces into '+', so they are rewritten as %20: "a b"
                    // encodes to "a+b" and is sent as "a%20b". A literal '+' is already %2B and is
                    // left alone.
                    String value = URLEncoder.encode(jsonObject.get(key) + "", "UTF-8").replace("+", "%20");
                    if (params_data.equals("")) {
                        params_data = key + "=" + value;
                    } else {
                        params_data = params_data + "&" + key + "=" + value;
                    }
                    paramsSign.put(key, jsonObject.get(key) + "");
                }
                String signParams = HttpCrypto.getInstance(MainApplication.mInstance).signTopRequest2(paramsSign);
                // The suffix of `app_key`, `sign`, `userId`, `ver` and `timestamp` follows the
                // data fields; when the JSON object has no keys, the string therefore begins with
                // '&'.
                if (!params_data.equals("")) {
                    params_data += "&app_key=" + APP_KEY + "&sign=" + signParams + "&userId=" + SharedPre.getInstance(activity.getApplicationContext()).getUserID() + "&ver=" + "4" + "&timestamp=" + timestamp;
                } else {
                    params_data += "&app_key=" + APP_KEY + "&sign=" + signParams + "&userId=" + SharedPre.getInstance(activity.getApplicationContext()).getUserID() + "&ver=" + "4" + "&timestamp=" + timestamp;
                }
                // Escapes any spaces or '#' left in appended values such as `userId`, since a raw
                // '#' would cut the URL at a fragment.
                params_data = params_data.replaceAll(" ", "%20");
                params_data = params_data.replaceAll("#", "%23");

                // POST and PUT will send `params_data` as the body, while GET and DELETE append it
                // as a query string. Any other method gets an empty URL here, which the `API_HOST`
                // fallback below turns into `API_HOST` + "/".
                if (method.equals("POST") || method.equals("PUT")) {
                    result_url = bean.url;
                } else if (method.equals("GET") || method.equals("DELETE")) {
                    result_url = bean.url + "?" + params_data;
                } else {
                    result_url = "";
                }
                // A JSON content type on POST or PUT replaces the form encoding: `bean.data` is
                // sent as the body as is, without the signing fields.
                if (bean.getContentType().contains("json") && method.equals("POST") || (bean.getContentType().contains("json") && method.equals("PUT"))) {
                    result_url = bean.url;
                    params_data = bean.data;
                }
                // Marks that a body was prepared; POST and PUT write one below only when this is
                // true.
                isQurey = true;
            } else {
                // Without data, the URL is used as given and no signature fields are added.
                result_url = bean.url;
            }


            // Fallback for URLs that still lack a scheme: a leading slash is added if needed, then
            // `API_HOST` is put in front.
            if (!result_url.startsWith("http") && !result_url.startsWith("https")) {
                if (!result_url.startsWith("/")) {
                    result_url = "/" + result_url;
                }
                result_url = Constant.API_HOST + result_url;
            }
            LogUtil.d("RN地址：" + result_url);
            URL url = new URL(result_url);
            connection = (HttpURLConnection) url.openConnection();
            // The session cookie from `CookieUtils` is attached only when the target has the same
            // scheme, host and port as `Constant.API_HOST`.
            if (isApiHost(url)) {
                connection.addRequestProperty("Cookie", "SHAREJSESSIONID=" + CookieUtils.cookie.value());
            }
            connection.setRequestProperty("Accept", bean.getAccept());
            connection.setRequestProperty("Content-type", bean.getContentType());
            connection.setRequestMethod(method);
            // 15-second connect and read timeouts; a timeout throws and ends in the -10000 result.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setUseCaches(false);
            // Output is turned on for every method except GET, DELETE included.
            if (method.equals("POST") || method.equals("PUT")) {
                connection.setDoOutput(true);
            } else if (method.equals("GET")) {
                connection.setDoOutput(false);
            } else {
                connection.setDoOutput(true);
            }
            // Only POST or PUT with data write a body; every other case just connects.
            if (method.equals("POST") && isQurey || method.equals("PUT") && isQurey) {
                DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                dataOutputStream.write(params_data.getBytes());
                dataOutputStream.flush();
                dataOutputStream.close();
            } else {
                connection.connect();
            }
            InputStream inputStream = null;
            // A 2xx status reads the normal stream and any other status the error stream, so
            // server error bodies are returned to the caller rather than thrown. If the error
            // stream is null, the reader throws and the -10000 result is returned.
            if (connection.getResponseCode() / 100 == 2) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }
            StringBuffer response_ = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            // Lines are joined without their line breaks.
            while ((line = reader.readLine()) != null) {
                response_.append(line);
            }
            reader.close();
            response = response_.toString();
            try {
                // Looks for a top-level code of "405"; `getString` also turns a numeric 405 into
                // "405". A body that is not JSON, or has no code, is only logged and is still
                // returned.
                JSONObject jasonString = new JSONObject(response);
                String code = jasonString.getString("code");
                if ("405".equals(code)) {
                    EventBusModel eventBusModelObj = new EventBusModel();
                    eventBusModelObj.tag = "LOGOUT_BY_MULTI_USER";
                    EventBus.getDefault().post(eventBusModelObj);
                    // The 405 response itself is still returned to the JS side; this request is
                    // not retried after re-login.
                    reLogin();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        } catch (Exception e) {
            e.printStackTrace();
            // Code -10000 is the marker that `request` checks to report failure.
            CResponse cResponse = new CResponse();
            cResponse.code = -10000L;
            cResponse.msg = "";
            String errorStr = new Gson().toJson(cResponse);
            return errorStr;
        } finally {
            // Runs on every exit, including the `return` statements above, so the connection is
            // always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Gson fills the bean from the JS JSON, then `headers.Accept` and `headers.Content-Type` are
     * copied separately. If the headers object or either key is missing, the exception is logged
     * and the bean keeps what Gson set.
     */
    @Override
    public void request(String params, JMEBridgeModule bridgeModule) {
        FromJSBean bean = new Gson().fromJson(params, FromJSBean.class);
        try {
            JSONObject jsonobject = new JSONObject(params);
            JSONObject jsonHeader = jsonobject.getJSONObject("headers");
            if (bean != null) {
                bean.accept = jsonHeader.getString("Accept");
                bean.contentType = jsonHeader.getString("Content-Type");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The blocking request runs on a plain new thread, so the bridge's success or failure call
        // is made from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = networkRequest(bean);
                // A result containing the literal `"code":-10000` is reported as failure 500;
                // every other body, non-2xx server responses included, goes to success.
                if (result != null && !result.contains("\"code\":-10000")) {
                    String a = "";
                    a += result;
                    bridgeModule.success(result);
                } else {
                    String a = "";
                    a += result;
                    bridgeModule.failure(500);

                }
            }
        }).start();
    }
}
