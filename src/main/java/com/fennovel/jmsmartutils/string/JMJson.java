/*
 * JSON to beans and back through Gson. The TypeToken the caller passes (an anonymous subclass)
 * carries the full generic type, so generic beans and lists come back typed.
 */
package com.fennovel.jmsmartutils.string;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

public class JMJson {
    private static final Gson GSON = new Gson();

    /** Maps json to the token's type; null for null or empty json, a JsonParseException for bad json. */
    public static <T> T jsonToBean(String json, TypeToken<T> token) {
        return GSON.fromJson(json, token.getType());
    }

    /** Like jsonToBean, but bad json (e.g. a stale stored value) gives null instead of an exception. */
    public static <T> T getBean(String json, TypeToken<T> token) {
        try {
            return jsonToBean(json, token);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String beanToJson(Object bean) {
        return GSON.toJson(bean);
    }
}
