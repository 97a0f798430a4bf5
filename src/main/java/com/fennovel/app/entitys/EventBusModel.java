/*
 * Carries either an app event (type, tag, flag and event payload) or a compressed API response in
 * json, and turns that response into a PackageModel. getCode and getData both call decode first.
 * decode either handles a session-expired reply by sending the user back to login and exiting, or
 * decompresses json once through ZipUtils. getData then checks the type of the data member to pick
 * the Gson target type, parses the whole response, replaces msg with text looked up from the code,
 * and flags empty data. Callers set json, and cls when a typed payload is expected, before calling
 * getData.
 */
package com.fennovel.app.entitys;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.MainApplication;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.common.ZipUtils;
import com.fennovel.app.modules.user.LoginActivity;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventBusModel<T> {
    public static final int TYPE_NOTIFICATION = 1;
    public static final int TYPE_INFO_CENTER = 2;
    public static final int TYPE_WARRING = 3;
    public static final int TYPE_WARRING_CLOSE = 4;
    public static final int TYPE_SOUND = 5;
    public static final int TYPE_SORT = 6;
    public static final int TTYPE_UPDATE_DATA = 7;
    public static final int MAIN_BOTTOM_STATUS = 13;

    public static final int TYPE_MINE_UDESK = 9;
    public static final int TYPE_MINE_UDESK_ClOSE = 10;

    public static final int TYPE_SYSTEM_WARNNING = 11;
    public static final int TYPE_SYSTEM_WARNNING_CLOSE = 12;

    public static final String MAIN_BOTTOM_STATUS_HIDE = "hide";
    public static final String MAIN_BOTTOM_STATUS_SHOW = "show";
    public int type;
    public Object event;
    public String msg;
    public T data;
    /**
     * The Gson target type for getData; the caller's value is kept only when the reply has code 0
     * and non-empty object or array data.
     */
    public Type cls;
    public String caller;
    public String tag;
    public String flag;
    public String json;

    /**
     * Set after a successful decompression so that repeated getCode and getData calls never
     * decompress json twice.
     */
    private boolean isDecode = false;

    private void decode() {
        // A literal relogin_erro reply means the session expired: auto-login is turned off, the
        // login screen starts in a fresh task, the application exits, and json is left untouched.
        if ("relogin_erro".equals(json)) {
            ToastUtil.showToast(MainApplication.getInstance(), LanguageUtil.getInstance().getString("protocol_session_overdue"), 1);
            SharedPre.getInstance(MainApplication.getInstance()).saveAutoLogin(false);
            Intent intent = new Intent(MainApplication.getInstance(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            MainApplication.getInstance().startActivity(intent);
            MainApplication.getInstance().exit();
        }else {
            // Any failure is only printed; json keeps its compressed value and isDecode stays
            // false, so the next call tries again.
            try {
                if (!isDecode) {
                    json = ZipUtils.uncompress(json);
                    isDecode = true;
                    LogUtil.e("Api", String.format("response长度：%d  %s", json.length(), json));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public EventBusModel() {
    }

    public EventBusModel(int type) {
        this.type = type;
    }

    public EventBusModel(String flag) {
        this.flag = flag;
    }

    public EventBusModel(String tag, Object event) {
        this.flag = "";
        this.tag = tag;
        this.event = event;
    }

    public int getCode() {
        decode();
        int code = -1;
        try {
            // Returns -1 when json is not a JSON object; a reply without a code member gives 0
            // from optInt.
            code = new JSONObject(json).optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    public PackageModel getData() {
        decode();
        int code = -1;
        boolean isString = false;
        boolean isLong = false;
        boolean isBoolean = false;
        int length = 0;
        try {
            JSONObject object = new JSONObject(json);
            // code is read before data, so a reply without data still keeps its code, with length
            // left at 0.
            code = object.optInt("code");
            Object dataValue = object.get("data");
            if (dataValue instanceof JSONObject) {
                length = ((JSONObject) dataValue).length();
            } else if (dataValue instanceof JSONArray) {
                length = ((JSONArray) dataValue).length();
            } else if (dataValue instanceof String) {
                isString = true;
                length = ((String) dataValue).length();
            } else if (dataValue instanceof Long || dataValue instanceof Integer) {
                isLong = true;
                length = String.valueOf(dataValue).length();
            } else if (dataValue instanceof Boolean) {
                isBoolean = true;
                length = String.valueOf(dataValue).length();
            } else {
                length = JSONObject.NULL.equals(dataValue) ? 0 : String.valueOf(dataValue).length();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // E.g. {"code":0,"data":"ok"} selects PackageModel<String>; {"code":5,"data":{"a":1}} or
        // {"code":0,"data":[]} selects raw PackageModel; {"code":0,"data":{"a":1}} keeps the
        // caller's cls. If parsing failed, code stays -1 and cls is not changed.
        if (code != -1) {
            if (isString) {
                cls = new TypeToken<PackageModel<String>>() {
                }.getType();
            } else if (isLong) {
                cls = new TypeToken<PackageModel<Long>>() {
                }.getType();
            } else if (isBoolean) {
                cls = new TypeToken<PackageModel<Boolean>>() {
                }.getType();
            } else if (code != 0 || length == 0) {
                // 成功且有数据时沿用调用方设置的cls
                cls = new TypeToken<PackageModel>() {
                }.getType();
            }
        }
        PackageModel model = new Gson().fromJson(json, cls);
        // Replies from login, from registration-code checks and with the two listed success flags
        // keep the server's msg; every other reply gets msg from RetCode for its code.
        if (!"LoginActivity.onClick".equalsIgnoreCase(caller)                                                             //登录
                && !"RegisterActivity.checkVerifyCode".equalsIgnoreCase(caller)                                         //注册
                && !("CreateRecordBagOrder_com.fennovel.app.service.AssistProcessService.API_SUCCESS".equalsIgnoreCase(flag))  //引流订单延长时间
                && !("DeleteRecord_com.fennovel.app.service.AssistProcessService.API_SUCCESS".equalsIgnoreCase(flag))){         //删除录音
            model.msg = RetCode.getCodeMsg(MainApplication.getInstance(), model.code);
        }
        model.isNullRecord=false;
        // Empty data, whether {}, [], "" or absent, is cleared and marked with isNullRecord so
        // callers can tell an empty result from a filled one.
        if (length == 0) {
            model.setData(null);
            model.isNullRecord = true;    //数据为空
        }
        return model;
    }
}
