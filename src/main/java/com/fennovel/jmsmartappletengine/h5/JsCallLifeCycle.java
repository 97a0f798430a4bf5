/*
 * Calls lifecycle functions of the page shown in a JMEWebView by loading a "javascript:" URL that
 * invokes the named function. onHide, onShow and onUnload pass an empty string, so the function is
 * called with no arguments. onLoad wraps its parameter in a JSON object first. callJsMethord joins
 * the arguments into one text, escapes it and passes it as a single quoted string, so the page
 * receives one string argument and not separate values.
 */
package com.fennovel.jmsmartappletengine.h5;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class JsCallLifeCycle {

    /**
     * Only params[0] decides the no-argument case, so later elements are dropped when it is empty.
     * For example, onLoad with param {"k":1} arrives here as {"param":{"k":1}} and is loaded as
     * onLoad('{\"param\":{\"k\":1}}'). The page then sees the string {"param":{"k":1}}. Because
     * the method is static synchronized, concurrent calls build and load their URLs one at a time.
     */
    public synchronized static void callJsMethord(JMEWebView mWebView, String name, boolean isHaveParams, String... params) {
        if (mWebView == null) {
            return;
        }
        //没有入参
        if (params == null || "".equals(params[0]) || params[0] == null) {
            mWebView.loadUrl("javascript:" + name + "()", null);
            return;
        }
        //拼接入参
        StringBuffer paramsBuff = new StringBuffer();
        for (String data : params) {
            String asGiven = data;
            if (isHaveParams) {
                // Unwraps JSON text that was itself encoded as a string, so nested objects and
                // arrays read as real JSON; other escapes (line breaks, Gson's escaped '=') stay for the
                // page's JSON parser.
                data = data.replace("\"{", "{").replace("}\"", "}").replace("\"[", "[").replace("]\"", "]").replace("\\\"", "\"");
            }
            // Unwrapping leaves no JSON when a string held brackets (Wi-Fi capabilities such as
            // "[WPA2-PSK][ESS]"); such an answer goes as Gson wrote it.
            if (isHaveParams && !isJson(data)) {
                data = asGiven;
            }
            paramsBuff.append(data + ",");
        }
        // Removes the comma that the loop appends after the last argument.
        if (paramsBuff.length() > 0) {
            paramsBuff.deleteCharAt(paramsBuff.length() - 1);
        }
        mWebView.loadUrl("javascript:" + name + "('" + escapeJsString(paramsBuff.toString()) + "')", null);
    }

    private static boolean isJson(String text) {
        try {
            new Gson().getAdapter(JsonElement.class).fromJson(text); // strict: no unquoted strings
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static String escapeJsString(String value) {
        // The extra 16 characters give room for a few escape sequences before the builder has to
        // grow.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                case '%':
                    sb.append("\\u0025");
                    break;
                case '<':
                    sb.append("\\u003C");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    public static void onHide(JMEWebView mWebView) {
        // The empty string takes the no-argument branch, which loads javascript:onHide().
        callJsMethord(mWebView, "onHide", true, "");
    }

    public static void onLoad(JMEWebView mWebView, String param) {
        try {
            JSONObject mJsonObject = new JSONObject();
            // A null or empty param becomes "", so the page always gets a "param" key.
            mJsonObject.putOpt("param", TextUtils.isEmpty(param) ? "" : param);
            callJsMethord(mWebView, "onLoad", true, mJsonObject.toString());
        } catch (JSONException mE) {
            // A JSON failure is only logged, and the page's onLoad is not called.
            mE.printStackTrace();
        }
    }

    public static void onShow(JMEWebView mWebView) {
        callJsMethord(mWebView, "onShow", true, "");
    }

    public static void onUnload(JMEWebView mWebView) {
        callJsMethord(mWebView, "onUnload", true, "");
    }
}
