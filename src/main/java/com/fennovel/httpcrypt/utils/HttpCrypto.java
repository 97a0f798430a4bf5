/*
 * Signs request parameters for the backend, in the style of TOP request signing: the parameters
 * sorted by name, each non-empty one written as name then value, the whole wrapped in the signing
 * secret and hashed with MD5 (upper-case hex). The result goes in the request's "sign" field.
 */
package com.fennovel.httpcrypt.utils;

import android.content.Context;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class HttpCrypto {

    /** The app's signing secret is kept out of the sources, like JMNet's APP_KEY; set the real one here. */
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    private static HttpCrypto instance;

    protected HttpCrypto() {
    }

    public static synchronized HttpCrypto getInstance(Context context) {
        if (instance == null) {
            instance = new HttpCrypto();
        }
        return instance;
    }

    protected String secret() {
        return SIGN_SECRET;
    }

    public String signTopRequest2(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder(secret());
        for (Map.Entry<String, Object> e : new TreeMap<String, Object>(params).entrySet()) {
            if (e.getValue() != null && e.getValue().toString().length() > 0) {
                sb.append(e.getKey()).append(e.getValue());
            }
        }
        sb.append(secret());
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
