/*
 * Holds engine-wide state in one lazily created instance. It keeps two tables: bridge delegates
 * keyed by interface simple name, and method mappings keyed by the name JS uses for a module. It
 * also holds the React instance manager, user info and the applet configs. JMEngineBaseModule
 * fills the method table from its constructor, and delegates go in through registerDelegate and
 * come out through getBridgeDelegate. Both tables are plain HashMaps with no locking, so only
 * creation of the instance is synchronized.
 */
package com.fennovel.jmsmartappletengine.engine;

import com.facebook.react.ReactInstanceManager;
import com.fennovel.jmlog.JMLog;
import com.fennovel.jmsmartappletengine.api.user.bean.UserInfo;
import com.fennovel.jmsmartappletengine.engine.Module.JMEAppletBootConfig;
import com.fennovel.jmsmartappletengine.engine.Module.JMEAppletConfig;
import com.fennovel.jmsmartappletengine.engine.Module.JMMethodMappingInfo;
import com.fennovel.jmsmartutils.string.JMString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JMEGlobalData {
    private static volatile JMEGlobalData mInstance;

    private boolean isExitSmallApplet;

    private ReactInstanceManager mReactInstanceManager;

    private Map<String,Object> delegateClsDic;
    private Map<String,JMMethodMappingInfo> methodToClsDic;

    private UserInfo info;
    private JMEAppletConfig appletConfig;
    private JMEAppletBootConfig appletBootConfig;

    /**
     * Double-checked creation: the outer null test avoids locking once the instance exists, and
     * the inner test stops two threads that both passed the outer test from each building one. The
     * two maps are created here rather than in a constructor, so every other method depends on
     * shared() having run first.
     */
    public static JMEGlobalData shared(){

        if(mInstance==null){
            synchronized (JMEGlobalData.class){
                if(mInstance==null) {
                    JMEGlobalData instance = new JMEGlobalData();
                    instance.delegateClsDic = new HashMap<>();
                    instance.methodToClsDic = new HashMap<>();
                    mInstance = instance;
                }
            }
        }

        return mInstance;
    }

    public void setmReactInstanceManager(ReactInstanceManager mReactInstanceManager) {
        this.mReactInstanceManager = mReactInstanceManager;
    }

    public ReactInstanceManager getmReactInstanceManager() {
        return mReactInstanceManager;
    }

    /**
     * Stores obj under each interface its own class declares whose simple name starts with "JM"
     * and ends with "Imp". For example, an object implementing JMShareImp is stored under
     * "JMShareImp". Interfaces of superclasses are not checked, and a later object registered for
     * the same name replaces the earlier one.
     */
    public void registerDelegate(Object obj)
    {
        if(obj==null){
            return;
        }

        Class<?> cls = obj.getClass();
        //获取类的具体接口
        Class<?>[] interfaces = cls.getInterfaces();
        for(int i=0;i<interfaces.length;i++){
            String interfaceName = interfaces[i].getSimpleName();
            if(interfaceName.indexOf("JM")==0 && interfaceName.lastIndexOf("Imp")==interfaceName.length()-3){
                delegateClsDic.put(interfaceName,obj);
                JMLog.e("Register Delegate:"+ interfaceName);
            }
        }
    }

    /**
     * Drops every entry whose value is this very object (compared by identity, not equals), so an
     * object registered under several interfaces leaves all of them. Removal goes through the
     * iterator because removing from the map inside the key loop would throw
     * ConcurrentModificationException.
     */
    public void unregisterDelegate(Object obj)
    {
        if(obj==null){
            return;
        }

        Iterator<String> iterator = delegateClsDic.keySet().iterator();
        while (iterator.hasNext()) {
            String interfaceName = iterator.next();
            Object tmp = delegateClsDic.get(interfaceName);
            if(tmp==obj){
                iterator.remove();
            }
        }
    }

    public void removeDelegateAll()
    {
        delegateClsDic.clear();
    }

    /**
     * Appends "Imp" before the lookup, so "JMShare" finds the delegate registered as "JMShareImp";
     * gives null if none was registered.
     */
    public Object getBridgeDelegate(String type){
        return delegateClsDic.get(getProtocolName(type));
    }

    public String getProtocolName(String name){
        return name+"Imp";
    }

    /**
     * Returns the live map, so changes made by the caller change the registrations themselves.
     */
    public Map<String,Object> getDelegateClsDic(){
        return delegateClsDic;
    }

    /**
     * Records obj, its simple class name and funcArray under key, replacing any earlier mapping
     * for that key; funcArray is kept by reference. An empty key or null obj is ignored.
     */
    public void addMethodMappingToClass(String key,Object obj,ArrayList<String>funcArray)
    {
        if(JMString.isEmpty(key) || obj==null){
            return;
        }

        JMMethodMappingInfo info = new JMMethodMappingInfo();
        info.clsObj = obj;
        info.clsName = obj.getClass().getSimpleName();
        info.methodArray = funcArray;
        methodToClsDic.put(key,info);
        JMLog.d("Register Applet Class: " + info.clsName +"["+ key +"]");
    }

    public void removeMethodMappingAll()
    {
        methodToClsDic.clear();
    }

    public void removeMethodMappingToClass(String key)
    {
        if(JMString.isEmpty(key)){
            return;
        }

        methodToClsDic.remove(key);
    }

    /**
     * Gives null both for an empty key and for a key that was never registered.
     */
    public JMMethodMappingInfo getMethodMappingInfo(String key){

        if(JMString.isEmpty(key)){
            return null;
        }

        return methodToClsDic.get(key);
    }

    public void setInfo(UserInfo info) {
        this.info = info;
    }

    public UserInfo getInfo() {
        return info;
    }

    public JMEAppletConfig getAppletConfig() {
        return appletConfig;
    }
    public void setAppletConfig(JMEAppletConfig appletConfig) {
        this.appletConfig = appletConfig;
    }

    public JMEAppletBootConfig getAppletBootConfig() {
        return appletBootConfig;
    }

    public void setAppletBootConfig(JMEAppletBootConfig appletBootConfig) {
        this.appletBootConfig = appletBootConfig;
    }
}
