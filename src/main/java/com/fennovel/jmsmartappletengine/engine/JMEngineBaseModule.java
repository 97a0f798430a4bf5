/*
 * Base React Native module for engine APIs. Its constructor collects the names of the subclass's
 * methods annotated with JMEMethod and registers them with JMEGlobalData under a snake_case form
 * of the module name. If that form comes out empty, it falls back to getName(). The ReactContext
 * is held in a static field, so sendEventWithName emits through the context of the most recently
 * constructed module.
 */
package com.fennovel.jmsmartappletengine.engine;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.fennovel.jmlog.JMLog;
import com.fennovel.jmsmartutils.string.JMString;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JMEngineBaseModule extends ReactContextBaseJavaModule {
    public static final String TAG = "JMRN";
    private static ReactContext mReactContext;      //Engine apis 与 JS通信的核心类
    private String mClassName;

    public JMEngineBaseModule(ReactApplicationContext reactContext) {
        super(reactContext);

        mReactContext = reactContext;

        //寻找apis里 具有 JMEMethod 注解的方法，并进行注册
        findOpenMethods();
    }

    //寻找open的方法
    private void findOpenMethods(){
        // getDeclaredMethods returns only methods declared by the concrete subclass, so annotated
        // methods inherited from a parent are not collected; overloads share one name and are
        // added once.
        Method[] methods = this.getClass().getDeclaredMethods();

        ArrayList<String> mapFuncs = new ArrayList<String>();
        for (Method method:methods) {
            JMEMethod methodAnnotation = method.getAnnotation(JMEMethod.class);
            if(methodAnnotation!=null){
                String methodName = method.getName();
                if(mapFuncs.contains(methodName)==false){
                    JMLog.d(methodName);
                    mapFuncs.add(methodName);
                }
            }
        }

        String clsName = getAppletClassName();
        //将 apis与 小程序建立关系
        JMEGlobalData.shared().addMethodMappingToClass(JMString.isEmpty(clsName)?getName():clsName,this,mapFuncs);
    }

    //JS 访问的时候需要的api Name
    public String getAppletClassName() {

        // A leading "JM" becomes "jm" and the loop skips past the "M"; every other ASCII uppercase
        // letter becomes "_" plus its lowercase form, and all else is lowercased. Trace for
        // "JMShareApi": "jm", then 'S' gives "_s", "hare", 'A' gives "_a", "pi", giving
        // "jm_share_api".
        String rnName = getName();
        String name = "";
        for (int j = 0; j < rnName.length(); j++) {
            if(j==0 && rnName.indexOf("JM")==0){
                name+="jm";
                j+=1;
                continue;
            }

            char word = rnName.charAt(j);
            if (word >=65 && word <=90){
                name+="_"+rnName.substring(j,j+1).toLowerCase();
                continue;
            }
            name+=rnName.substring(j,j+1).toLowerCase();
        }

        return name;
    }

    @Override
    public Map<String, Object> getConstants() {
        return new HashMap<>();
    }

    @Override
    public String getName() {
        // Caches the class simple name on first call; findOpenMethods reaches here from the
        // constructor.
        if(mClassName==null) {
            mClassName = getClass().getSimpleName();
        }

        return mClassName;
    }

    //发送消息给JS端 (apis事先得通知js，才能让js处理)
    public void sendEventWithName(String eventName,Object object){
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName,object);
    }
}
