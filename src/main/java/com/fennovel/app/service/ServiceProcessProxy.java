/*
 * Sends the app's server calls by name and reports each reply on EventBus (de.greenrobot) as an
 * EventBusModel: flag C.message.getSuccessFlag(name) when a reply came (json = the body packed by
 * ZipUtils, or the bare text "relogin_erro" when the session has expired, which EventBusModel turns
 * into a new sign-in), getFailureFlag(name) when none came. caller is "Class.method" of the code
 * that called Method, taken from the stack (outer class for inner and anonymous classes), so
 * screens can tell their replies apart; cls is the PackageModel type of the method's data.
 * METHODS maps every name to its URL path, the names of its arguments in call order and that type.
 */
package com.fennovel.app.service;

import com.fennovel.app.common.C;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.ZipUtils;
import com.fennovel.app.entitys.Configure;
import com.fennovel.app.entitys.CustomServiceBean;
import com.fennovel.app.entitys.DevListData;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.DeviceInfoDetail;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.ExpirationListBean;
import com.fennovel.app.entitys.FirstTrialNewBean;
import com.fennovel.app.entitys.OpenAdBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.PhoneSmsOrder;
import com.fennovel.app.entitys.PlatformServiceEntity;
import com.fennovel.app.entitys.RaiShowPageInfo;
import com.fennovel.app.entitys.RecordDiscountBean;
import com.fennovel.app.entitys.SimCardBean;
import com.fennovel.app.entitys.SmartInfoAndSimBean;
import com.fennovel.app.entitys.SystemAlarmInfo;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.entitys.TrackGeom;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.entitys.WhatIsSmartBean;
import com.fennovel.app.entitys.gas.GasActivity;
import com.fennovel.app.modules.rn.entitys.RNAppletInfo;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;

/**
 * Method runs on the caller's thread only long enough to find out who called it. It then hands the
 * work to a shared pool of daemon threads, so several calls can be in flight at once and their
 * replies reach EventBus in no fixed order. call looks the name up in METHODS, fills the form
 * fields by position, posts them through ConnectServiceImpl and wraps the outcome. METHODS is
 * filled once by the static block and only read afterwards. The single instance from getInstance
 * owns the pool.
 */
public class ServiceProcessProxy {
    /**
     * A reply is compared to this text as a whole body; a match is passed on as it is rather than
     * compressed, so the receiver can still recognise it.
     */
    private static final String RELOGIN = "relogin_erro";

    /**
     * One registry entry: the URL path posted to, the Type that call puts in EventBusModel.cls,
     * and the form field names that Method's args are matched to by position.
     */
    private static class Api {
        final String path;
        final Type type;
        final String[] params;

        Api(String path, Type type, String[] params) {
            this.path = path;
            this.type = type;
            this.params = params;
        }
    }

    /**
     * Written only by the static block below during class initialisation and read by call on pool
     * threads afterwards; a name registered twice keeps its last entry, since put replaces it.
     */
    private static final Map<String, Api> METHODS = new HashMap<>();

    /**
     * Registers name with its field names, so api(user, none, "UpdateCheckFlag", "type") makes
     * Method("UpdateCheckFlag", "1") send type=1 to /api/user.
     */
    private static void api(String path, Type type, String name, String... params) {
        METHODS.put(name, new Api(path, type, params));
    }

    /**
     * Builds the Type PackageModel<data> at run time so Gson can read the generic payload, e.g.
     * of(UserInfo.class) gives PackageModel<UserInfo>.
     */
    private static Type of(Type data) {
        return TypeToken.getParameterized(PackageModel.class, data).getType();
    }

    /**
     * PackageModel<List<item>>, for replies whose data is an array.
     */
    private static Type listOf(Class<?> item) {
        return of(TypeToken.getParameterized(List.class, item).getType());
    }

    static {
        // Many names share one path; the server tells them apart by the method field that call
        // adds to every post.
        String reg = "/api/reg", user = "/api/user", device = "/api/device", track = "/api/track",
                msg = "/api/msg", service = "/api/service", ad = "/api/ad", applet = "/api/applet";
        // none is the raw PackageModel with no data type; text is PackageModel<String>.
        Type none = PackageModel.class, text = of(String.class);
        api(reg, of(UserInfo.class), "reg_login", "account", "password");
        api(reg, none, "reg_Logout", "clientId");
        api(reg, none, "reg_setPassword", "phone", "password");
        api(reg, none, "reg_resetPassWord", "phone", "password", "validCode");
        api(reg, none, "reg_resetPasswordForEmailUser", "email", "password", "validCode");
        api(reg, none, "SendSmsValidCode", "phone");
        api(user, none, "EditPassword", "phone", "oldPassword", "newPassword");
        api(user, none, "editUser", "id", "name", "phone", "email");
        api(user, none, "EditUserPhone", "phone", "validCode");
        api(user, text, "GetDesUserInfo");
        api(user, of(Configure.class), "GetConfigure", "userId");
        api(user, none, "SetConfigure", "userId", "message", "dayall", "startTime", "endTime", "sound",
                "shock", "language", "timeZones", "isltAuto", "authWay");
        api(user, none, "SetAuthWay", "authWay", "validCode");
        api(user, none, "push_haiwei", "userId", "token");
        api(user, of(CustomServiceBean.class), "GetSuggestionUnCheckNumberNew");
        api(user, listOf(UserInfo.class), "GetSubUserList");
        api(user, none, "UpdateCheckFlag", "type");
        api(user, none, "AddSuggestion", "content", "photos");
        api(device, listOf(Device.class), "GetCarList", "userId", "neLat", "neLng", "swLat", "swLng", "zoom");
        api(device, of(DeviceDetail.class), "GetCarDetail", "imei");
        api(device, of(DeviceInfoDetail.class), "GetDeviceInfo", "imei");
        api(device, none, "EditDeviceInfo", "imei", "deviceName", "icon", "driverName", "driverPhone", "sim",
                "vehicleNumber", "vehicleColor", "totalKm", "reMark");
        api(device, of(DeviceLocation.class), "GetLocation", "userId", "imei", "posType", "mapType");
        api(device, of(DevListData.class), "GetOrganizeForDevList", "type", "userId", "deviceId");
        api(device, listOf(Device.class), "GetDeviceByOrgIdForDevList", "type", "userId", "orgId");
        api(device, listOf(Device.class), "GetDeviceByUserId", "userId", "keyword", "pageNo", "pageSize");
        api(device, none, "BindDevice", "imei", "userId");
        api(device, none, "bindDeviceValid");
        api(device, none, "UnbindDevice", "imei", "validCode");
        api(device, none, "SendUnbindValidCode", "phone");
        api(device, text, "GetDeviceinfoDes", "imei", "hours");
        api(device, of(RaiShowPageInfo.class), "raiShowPage", "imei");
        api(device, of(FirstTrialNewBean.class), "FirstTrialNew", "imei");
        // With Map as the item type, each fence stays a map of whatever fields the reply holds.
        api(device, listOf(Map.class), "GetFenceList", "imei");
        api(track, of(TrackGeom.class), "TrackByTime", "imei", "startTime", "endTime");
        api(track, listOf(Track.class), "GetStopFlag", "imei", "startTime", "endTime");
        api(msg, listOf(SystemAlarmInfo.class), "QuerySystemMsg", "pageNo", "pageSize");
        api(msg, of(Boolean.class), "GetSystemMsgStatus", "userId");
        api(msg, none, "ReadSystemMsg", "userId");
        api(msg, none, "DeleteSystemMsg", "userId");
        api(service, of(SimCardBean.class), "AppSimEntrance", "imei");
        api(service, of(PlatformServiceEntity.class), "CheckAppPlatformService", "imei", "userId");
        api(service, listOf(ExpirationListBean.class), "GetPlatformExpirationList", "userId");
        api(service, text, "GetAppPlatformServiceOrderDetail", "orderNo");
        api(service, of(PhoneSmsOrder.class), "GetMyOrderList", "pageNo", "pageSize");
        api(service, of(SmartInfoAndSimBean.class), "GetSmartInfoAndSim", "imei");
        api(service, of(WhatIsSmartBean.class), "WhatIsSmart", "imei");
        api(service, of(RecordDiscountBean.class), "QueryRecordDiscount", "imei");
        api(service, text, "CreateRecordBagOrder", "num", "payType", "payMoney", "imei", "appName");
        api(ad, none, "GetAdvertising", "position");
        api(ad, none, "AddAdvertisingTimes", "position", "times");
        api(ad, of(OpenAdBean.class), "GetActivityInfo");
        api(ad, none, "CountActivity", "id");
        api(ad, of(GasActivity.class), "IsShowGas");
        api(ad, none, "CountGas");
        api(applet, of(RNAppletInfo.class), "GetLatestAppletVersion", "appletKey");
    }

    /**
     * Created lazily under getInstance's lock; the pool below lives as long as this instance.
     */
    private static ServiceProcessProxy instance;
    /**
     * A cached pool reuses idle threads and starts new ones when all are busy, so a slow call
     * never queues the others; daemon threads do not keep the JVM running.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ServiceProcessProxy");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Synchronized so two first callers cannot each create an instance, and with it a pool of its
     * own.
     */
    public static synchronized ServiceProcessProxy getInstance() {
        if (instance == null) {
            instance = new ServiceProcessProxy();
        }
        return instance;
    }

    /** Sends method name with args (in the order METHODS names them); the reply comes on EventBus. */
    public void Method(String name, String... args) {
        // Index 0 is this method and index 1 its caller. This has to run here on the caller's
        // thread, because inside the pool task the stack would show only pool frames.
        StackTraceElement frame = new Throwable().getStackTrace()[1];
        // Drops the package: a.b.MapActivity$1 becomes MapActivity$1.
        String cls = frame.getClassName().substring(frame.getClassName().lastIndexOf('.') + 1);
        // Cuts at the first $, so MapActivity$1 with method onClick gives MapActivity.onClick; the
        // > 0 test keeps a name that starts with $ whole.
        String caller = (cls.indexOf('$') > 0 ? cls.substring(0, cls.indexOf('$')) : cls) + "." + frame.getMethodName();
        // The model is built and posted on a pool thread, so subscribers in EventBus's
        // posting-thread mode run on that thread.
        executor.execute(() -> EventBus.getDefault().post(call(name, caller, args)));
    }

    /**
     * An unknown name and an IOException from the post both end with the failure flag. json stays
     * unset then, and so does cls for an unknown name.
     */
    private static EventBusModel call(String name, String caller, String[] args) {
        EventBusModel model = new EventBusModel();
        model.caller = caller;
        Api api = METHODS.get(name);
        try {
            // Thrown as an IOException so that an unknown name takes the same failure path as a
            // network error.
            if (api == null) {
                throw new IOException("unknown method " + name);
            }
            model.cls = api.type;
            // LinkedHashMap keeps method first and the fields in registry order.
            Map<String, String> params = new LinkedHashMap<>();
            // The reg_ prefix is dropped only from the field that is sent: reg_login goes out as
            // method=login, while the flags still use the full name.
            params.put("method", name.startsWith("reg_") ? name.substring(4) : name);
            // Stops at the shorter list, so extra args are ignored and missing fields are not
            // sent; GetCarList given two args sends only userId and neLat.
            for (int i = 0; i < api.params.length && i < args.length; i++) {
                // A null arg is sent as an empty value rather than left out.
                params.put(api.params[i], args[i] == null ? "" : args[i]);
            }
            String body = ConnectServiceImpl.post(api.path, params);
            // Only the exact relogin text escapes compression, so a reader can compare json
            // against it before unpacking.
            model.json = RELOGIN.equals(body) ? body : ZipUtils.compress(body);
            model.flag = C.message.getSuccessFlag(name);
        } catch (IOException e) {
            LogUtil.e("Api", name + " failed: " + e);
            model.flag = C.message.getFailureFlag(name);
        }
        return model;
    }
}
