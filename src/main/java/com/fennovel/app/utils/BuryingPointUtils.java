/*
 * Analytics events of the app, sent to Umeng: a plain event by id, a device-screen action (the
 * event id is "c_app_tqzx_" + source + "_" + action), and a smart-service event whose source and
 * action go along as attributes.
 */
package com.fennovel.app.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class BuryingPointUtils {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onDeviceEvent(Context context, String source, String action) {
        MobclickAgent.onEvent(context, "c_app_tqzx_" + source + "_" + action);
    }

    public static void onSmartServiceEvent(Context context, String eventId, String source, String action) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("source", source);
        attrs.put("action", action);
        MobclickAgent.onEventObject(context, eventId, attrs);
    }
}
