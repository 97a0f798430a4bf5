/*
 * Routes one call from the JavaScript side to a native handler and carries that call's context
 * back out. bridgeMethodToRun parses the JSON parameters, and makeMethodInfo then finds a target
 * object with a public (String, JMEBridgeModule) method by reflection. The method is invoked with
 * the JSON text and this per-call module. The handler reports back through success, failure,
 * progress and the other senders, which choose the RN or H5 engine manager by jmEngineModeType and
 * pass the module itself along with the payload.
 */
package com.fennovel.jmsmartappletengine.engine;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.fennovel.jmlog.JMLog;
import com.fennovel.jmsmartappletengine.engine.Module.JMMethodMappingInfo;
import com.fennovel.jmsmartappletengine.h5.JMH5EngineManager;
import com.fennovel.jmsmartappletengine.rn.JMRNEngineManager;
import com.fennovel.jmsmartutils.string.JMString;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per JS call; T is the type of the app-supplied error detail given to failure.
 */
@SuppressWarnings({"unchecked", "UnusedReturnValue"})
public class JMEBridgeModule<T> {

    // Keys under which the call's JSON names its JS callbacks; bridgeMethodToRun copies each value
    // into the matching jmOn field. kJMECallbackBlue is read only when kJMECallbackDeviceBlue is
    // empty.
    public static final String kJMECallbackSuccess = "onSuccess";
    public static final String kJMECallbackStatue = "onStatus";
    public static final String kJMECallbackFailure = "onFail";
    public static final String kJMECallbackDone = "onDone";
    public static final String kJMECallbackComplete = "onComplete";
    public static final String kJMECallbackProgress = "onProgressUpdate";
    public static final String kJMECallbackBlue = "onBlue";
    public static final String kJMECallbackDeviceBlue = "jmDeviceBlueCallback";
    public static final String kJMECallbackDeviceWifi = "jmDeviceWifiCallback";
    public static final String kJMECallbackWebSocket = "jmWebSocketCallback";


    // Field names for the call JSON and callback payloads; of these, this class itself uses only
    // jmCommand, param and progress.
    public static final String kJMEKeyMethod = "method";
    public static final String kJMEKeyData = "data";
    public static final String kJMEKeyCallback = "callback";
    public static final String kJMEKeyCode = "code";
    public static final String kJMEKeyCodeErr = "errCode";
    public static final String kJMEKeyCodeStatus = "sCode";
    public static final String kJMEKeyCodeErrMsg = "codeErrMsg";
    public static final String kJMEKeyCommand = "jmCommand";
    public static final String kJMEKeyProgress = "progress";
    public static final String kJMEKeyRevExtraParam = "param";


    public static final String kRNSendJSEventMethod = "kRNSendJSEventMethod";




    // Defaults to RN; bridgeMethodToRun overwrites it from the applet boot config, so modules made
    // by getSingleBridge or makeMethodInfo alone stay RN.
    public JMEngineModeType jmEngineModeType = JMEngineModeType.RN;

    public enum JMEngineModeType {
        H5,
        RN
    }

    public enum JMECallbackType {
        Success,
        Failure,
        Complete,
        Progress,
        Blue,
        Done,
        Wifi,
        Status,
        WebSocket,
    }



    // JS callback names copied from the call JSON; optString leaves each as an empty string, never
    // null, when its key is missing.
    public String jmOnSuccess;
    public String jmOnStatus;
    public String jmOnFailure;
    public String jmOnDone;
    public String jmOnComplete;
    public String jmOnProgress;
    public String jmOnBlue;
    public String jmOnWifi;
    public String jmOnWebSocket;

    // jmClsName is a delegate's simple class name or the mapped class name; jmMethodName is the
    // full dotted name received from JS.
    public String jmClsName;
    public String jmMethodName;

    // The resolved target and method; both must be non-null for bridgeMethodToRun to invoke
    // anything.
    public Object jmClsObj;
    public Method jmSelMethod;
    public String jmCommandName;
    public Promise jmJSPromise; //RN Promise
    public Object extraParaInfo;

    public boolean jmBusScheduleEnable;


    //用于处理临时参数（相关调用）
    public static JMEBridgeModule getSingleBridge(Promise promise) {
        // Builds a bare module holding only the promise, with no target and no callback names, in
        // the default RN mode.
        JMEBridgeModule bridgeModule = new JMEBridgeModule();
        bridgeModule.jmJSPromise = promise;
        return bridgeModule;
    }

    // Resolves "prefix.method" into a target and a reflected method without invoking it. A name
    // without a dot returns an empty module, which the caller turns into failure(JMEngineErrType.JME_ErrNo_InterfaceNotExist). The method
    // name is the last segment unless the JSON's jmCommand is non-empty. A delegate registered
    // under the class key is tried before the mapped object, and the first one exposing the method
    // wins.
    public static JMEBridgeModule makeMethodInfo(String method, JSONObject jsonObject) {
        JMEBridgeModule bridgeModule = new JMEBridgeModule();
        // split takes a regex, so the dot is escaped; "a.b.c" gives three parts, of which only the
        // first and the last are used.
        String[] methodArr = method.split("\\.");
        if (methodArr.length <= 1) {
            return bridgeModule;
        }
        String clsKey = methodArr[0];

        // On a mapping hit the key becomes the mapped class name, which is also the delegate
        // lookup key below.
        JMMethodMappingInfo methodMappingInfo = JMEGlobalData.shared().getMethodMappingInfo(clsKey);

        if (methodMappingInfo != null) {
            clsKey = methodMappingInfo.clsName;

        } else {
            //进行驼峰转换
            String[] clsNameParaList = clsKey.split("_");
            // Example: "ab_cd" gives "AB", with "cd" appended through
            // JMString.toUpperCaseFirstOne; a key without underscores is simply upper-cased, so
            // "abc" becomes "ABC".
            for (int i = 0; i < clsNameParaList.length; i++) {
                if (i == 0) { //第一个转大写
                    clsKey = clsNameParaList[i].toUpperCase();
                } else {
                    clsKey += JMString.toUpperCaseFirstOne(clsNameParaList[i]);
                }
            }
        }

        String methodTag = methodArr[methodArr.length - 1];

        String onFunction = null;
        try {
            // getString throws when the key is absent; the catch leaves onFunction null, so the
            // dotted name decides the method.
            onFunction = jsonObject.getString(kJMEKeyCommand);
        } catch (JSONException e) {
            //可能没有该字段
        }


        if (!JMString.isEmpty(onFunction)) {
            methodTag = onFunction;
        }

        // getMethod finds only public methods, inherited ones included, whose parameters are
        // exactly (String, JMEBridgeModule).
        Object bridgeDelegateInfo = JMEGlobalData.shared().getBridgeDelegate(clsKey);
        if (bridgeDelegateInfo != null) { //先从中间层寻找，是否有该对象
            try {
                String methodName = methodTag;
                Method bridgeMethod = bridgeDelegateInfo.getClass().getMethod(methodName, String.class, JMEBridgeModule.class);

                if (bridgeMethod != null) {
                    bridgeModule.jmClsObj = bridgeDelegateInfo;
                    bridgeModule.jmClsName = bridgeDelegateInfo.getClass().getSimpleName();
                    bridgeModule.jmSelMethod = bridgeMethod;
                }
            } catch (NoSuchMethodException ignored) {

            }
        }

        // Reached when there is no delegate or the delegate lacks the method; without a mapping
        // entry the module stays empty.
        if (bridgeModule.jmSelMethod == null && methodMappingInfo != null) {
            try {
                String methodName = methodTag;

                Method bridgeMethod = methodMappingInfo.clsObj.getClass().getMethod(methodName, String.class, JMEBridgeModule.class);

                if (bridgeMethod != null) {
                    bridgeModule.jmClsObj = methodMappingInfo.clsObj;
                    bridgeModule.jmClsName = methodMappingInfo.clsName;
                    bridgeModule.jmSelMethod = bridgeMethod;
                }

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        return bridgeModule;
    }


    // Entry point for one JS call. It returns early and sends nothing back when the name or the
    // JSON text is empty, or when the JSON does not parse. Otherwise it fills the module with the
    // mode, command, callback names and param, then invokes the resolved method. When nothing was
    // resolved it sends failure(JMEngineErrType.JME_ErrNo_InterfaceNotExist), and when the method
    // throws, failure(JMEngineErrType.JME_ErrNo_Unkown).
    public static void bridgeMethodToRun(String jmMethodName, @Nullable String jsonPara, Promise promise){
        JMLog.i("RN Method:"+jmMethodName+",para:"+jsonPara);
        if(JMString.isEmpty(jmMethodName) ||JMString.isEmpty(jsonPara)){
            JMLog.d("Method or Parameter is null");
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonPara);
        } catch (JSONException e) {
            e.printStackTrace();
            JMLog.d("Parameter dictionary is null");
            return;
        }


        JMEBridgeModule merBridgeModule = makeMethodInfo(jmMethodName,jsonObject); //仅用于创建桥信息

        merBridgeModule.jmBusScheduleEnable = true;
        merBridgeModule.jmMethodName = jmMethodName;

        merBridgeModule.jmJSPromise = promise;

        /**
         * 赋值相关配置参数
         */
        JMEngineModeType engineModeType = JMEGlobalData.shared().getAppletBootConfig().engineMode;
        // Must be set before the handler below runs, because every sender it may call branches on
        // this mode.
        merBridgeModule.jmEngineModeType = engineModeType;
        if(engineModeType==JMEngineModeType.RN){
            String logInfo = "method:" + jmMethodName + ",json:" + jsonPara;
        }else {
            String logInfo = "method:" + jmMethodName + ",json:" + jsonPara;
        }

        /**
         * 透传命令
         */
        merBridgeModule.jmCommandName = jsonObject.optString(kJMEKeyCommand);

        /**
         * 赋相关回调开关（JS）
         */
        merBridgeModule.jmOnSuccess = jsonObject.optString(kJMECallbackSuccess);
        merBridgeModule.jmOnStatus = jsonObject.optString(kJMECallbackStatue);
        merBridgeModule.jmOnDone = jsonObject.optString(kJMECallbackDone);
        merBridgeModule.jmOnFailure = jsonObject.optString(kJMECallbackFailure);
        merBridgeModule.jmOnComplete = jsonObject.optString(kJMECallbackComplete);
        merBridgeModule.jmOnProgress = jsonObject.optString(kJMECallbackProgress);
        merBridgeModule.jmOnBlue = jsonObject.optString(kJMECallbackDeviceBlue);
        merBridgeModule.jmOnWifi = jsonObject.optString(kJMECallbackDeviceWifi);
        merBridgeModule.jmOnWebSocket = jsonObject.optString(kJMECallbackWebSocket);


        // Example: JSON with only onBlue set yields that value; when both keys are present,
        // jmDeviceBlueCallback wins.
        if(JMString.isEmpty(merBridgeModule.jmOnBlue)){ //未存储，则尝试再次获取
            merBridgeModule.jmOnBlue = jsonObject.optString(kJMECallbackBlue); //兼容之前的蓝牙版本
        }


        /**
         * 保存额外参数
         */
        merBridgeModule.extraParaInfo = jsonObject.optString(kJMEKeyRevExtraParam);

        /**
         * 调用相关方法
         */
        if(merBridgeModule.jmClsObj!=null && merBridgeModule.jmSelMethod!=null){
            try {
                merBridgeModule.jmSelMethod.invoke(merBridgeModule.jmClsObj,jsonObject.toString(),merBridgeModule);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                merBridgeModule.failure(JMEngineErrType.JME_ErrNo_Unkown);
            }
        }else {
            // -2 is sent whenever no target or method was resolved; JMEError looks up its message
            // from this code.
            merBridgeModule.failure(JMEngineErrType.JME_ErrNo_InterfaceNotExist);
        }
    }

    // Sends the payload as a Success callback through the manager for the current mode, passing
    // this module along with it.
    public void success(Object callbackInfo) {
        if(jmEngineModeType==JMEngineModeType.RN){
            JMRNEngineManager.shared().sendEventMsg(this,callbackInfo,JMECallbackType.Success);
        }else if(jmEngineModeType==JMEngineModeType.H5){
            JMH5EngineManager.shared().sendEventMsg(this,callbackInfo,JMECallbackType.Success);
        }
    }

    public void done(Object callbackInfo) {
        if(jmEngineModeType==JMEngineModeType.RN){
            JMRNEngineManager.shared().sendEventMsg(this,callbackInfo,JMECallbackType.Done);
        }else if(jmEngineModeType==JMEngineModeType.H5){
            JMH5EngineManager.shared().sendEventMsg(this,callbackInfo,JMECallbackType.Done);
        }

    }

    // Same as failure(errCode, null), with no app-supplied detail.
    public void failure(int errCode) {
        this.failure(errCode, null);
    }

    // Wraps the code in a JMEError, which looks up its message at construction; errMsg, when
    // given, goes along as the app detail.
    public void failure(int errCode, T errMsg) {
        JMEError jmeError;
        if (errMsg == null) {
            jmeError = new JMEError(null, errCode);
        } else {
            jmeError = new JMEError(errMsg, errCode);
        }
        if(jmEngineModeType==JMEngineModeType.RN){
            JMRNEngineManager.shared().sendEventMsg(this,jmeError,JMECallbackType.Failure);
        }else if(jmEngineModeType==JMEngineModeType.H5){
            JMH5EngineManager.shared().sendEventMsg(this,jmeError,JMECallbackType.Failure);
        }
    }


    public void progress(Object callbackInfo) {
        if(jmEngineModeType==JMEngineModeType.RN){
            JMRNEngineManager.shared().sendEventMsg(this,callbackInfo,JMECallbackType.Progress);
        }else if(jmEngineModeType==JMEngineModeType.H5){
            JMH5EngineManager.shared().sendEventMsg(this,callbackInfo,JMECallbackType.Progress);
        }
    }

    public void blue(Object callbackInfo) {
        if(jmEngineModeType==JMEngineModeType.RN){
            JMRNEngineManager.shared().sendEventMsg(this,callbackInfo,JMECallbackType.Blue);
        }else if(jmEngineModeType==JMEngineModeType.H5){
            JMH5EngineManager.shared().sendEventMsg(this,callbackInfo,JMECallbackType.Blue);
        }
    }

    public void wifi(Object callbackInfo) {
        if(jmEngineModeType==JMEngineModeType.RN){
            JMRNEngineManager.shared().sendEventMsg(this,callbackInfo,JMECallbackType.Wifi);
        }else if(jmEngineModeType==JMEngineModeType.H5){
            JMH5EngineManager.shared().sendEventMsg(this,callbackInfo,JMECallbackType.Wifi);
        }
    }


    public void complete(Object callbackInfo) {
        if(jmEngineModeType==JMEngineModeType.RN){
            JMRNEngineManager.shared().sendEventMsg(this,callbackInfo,JMECallbackType.Complete);
        }else if(jmEngineModeType==JMEngineModeType.H5){
            JMH5EngineManager.shared().sendEventMsg(this,callbackInfo,JMECallbackType.Complete);
        }
    }


    // The bare int code is the payload, not wrapped in any object.
    public void status(int statusCode) {
        if(jmEngineModeType==JMEngineModeType.RN){
            JMRNEngineManager.shared().sendEventMsg(this,statusCode,JMECallbackType.Status);
        }else if(jmEngineModeType==JMEngineModeType.H5){
            JMH5EngineManager.shared().sendEventMsg(this,statusCode,JMECallbackType.Status);
        }
    }

    public void webSocket(Object callbackInfo) {
        if(jmEngineModeType==JMEngineModeType.RN){
            JMRNEngineManager.shared().sendEventMsg(this,callbackInfo,JMECallbackType.WebSocket);
        }else if(jmEngineModeType==JMEngineModeType.H5){
            JMH5EngineManager.shared().sendEventMsg(this,callbackInfo,JMECallbackType.WebSocket);
        }
    }

    /**
     * 更新进度回调
     */
    public void progress(Map<String, Object> updateInfo, double progress) {
        //将原数据也赋值到此
        Map<String, Object> updateMap = new HashMap<>();
        // Copies the caller's map, so adding the progress key leaves the original untouched;
        // {id:"a"} with 0.5 is sent as {id:"a", progress:0.5} in RN mode. updateInfo must not be
        // null, because putAll would throw.
        updateMap.putAll(updateInfo);
        updateMap.put(kJMEKeyProgress, progress);

        if(jmEngineModeType==JMEngineModeType.RN){
            JMRNEngineManager.shared().sendEventMsg(this,updateMap,JMECallbackType.Progress);
        }else if(jmEngineModeType==JMEngineModeType.H5){
            JMH5EngineManager.shared().sendEventMsg(this,updateMap,JMECallbackType.Progress);
        }
    }


    public String getErrorExpString(Object errExpCode) {
        String errExMsg = "";
        int errCode;
        try {
            errCode = Integer.parseInt(errExpCode.toString());
        } catch (NumberFormatException ignored) {
        }

        return errExMsg;
    }

    // Drops the target, method, command, extra parameters and promise; callback names, mode and
    // the class and method names stay set.
    public void clear() {
        jmClsObj = null;
        jmSelMethod = null;
        jmCommandName = null;
        extraParaInfo = null;

        jmJSPromise = null;
    }

}
