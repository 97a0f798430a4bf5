/*
 * Beans to JSON and back (the applet package records kept in SharedPre).
 */
package com.fennovel.app.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BeanUtils {
    private static final BeanUtils sInstance = new BeanUtils();
    private final Gson mGson = new Gson();

    public static BeanUtils getInstance() {
        return sInstance;
    }

    public String beanToJson(Object bean) {
        return mGson.toJson(bean);
    }

    /** The bean of type token read from json; null when json is empty or not of that type. */
    public Object getBean(String json, TypeToken<?> token) {
        try {
            return mGson.fromJson(json, token.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
