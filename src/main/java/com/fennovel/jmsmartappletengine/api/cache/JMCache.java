/*
 * Exposes the applet key-value cache to page script. Clear, delete, get and set each arrive as a
 * @JavascriptInterface call carrying a raw data string, and each is handed to
 * JMEBridgeModule.bridgeMethodToRun under a "jm_cache.<name>" key. The two-argument overloads
 * declared in JMCacheImp do the work: they pass the same data, a FunCallBack and the current top
 * Activity to the FunCache singleton, then relay the outcome to the JMEBridgeModule they were
 * given. The constructor registers the instance with JMEGlobalData as a delegate, so an instance
 * must be built before bridged calls can reach it.
 */
package com.fennovel.jmsmartappletengine.api.cache;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.entrance.JMEAppletLauncher;
import com.fennovel.jmsmartappletengine.fun.FunCache;
import com.fennovel.jmsmartappletengine.fun.FunCallBack;

/**
 *@describe：管理小程序缓存
 */

public class JMCache implements JMCacheImp {

    /**
     * The top activity as it was when this object was built (none yet at launch), so the calls use
     * the current top activity instead.
     */
    private Activity context;
    public JMCache(){
        context = JMEAppletLauncher.shared().getTopActivity();
        JMEGlobalData.shared().registerDelegate(this);
    }

    /**
     *清空缓存
     */
    @JavascriptInterface
    public void clear(String data) {
        JMEBridgeModule.bridgeMethodToRun("jm_cache.clear", data, null);
    }

    /**
     *删除key-value
     */
    @JavascriptInterface
    public void delete(String data) {
        JMEBridgeModule.bridgeMethodToRun("jm_cache.delete", data, null);
    }

    /**
     *获取key-value
     */
    @JavascriptInterface
    public void get(String data) {
        JMEBridgeModule.bridgeMethodToRun("jm_cache.get", data, null);
    }

    /**
     *写入key-value
     */
    @JavascriptInterface
    public void set(String data) {
        JMEBridgeModule.bridgeMethodToRun("jm_cache.set", data, null);
    }

    /**
     * Every FunCache callback relays only the data on success and only the numeric code on
     * failure; both msg arguments are dropped, so page script never sees them.
     */
    @Override
    public void clear(String data, JMEBridgeModule bridgeModule) {
        FunCache.getInstance().clear(data,new FunCallBack(){

            @Override
            public void failure(int code, Object msg) {
                bridgeModule.failure(code);
            }

            @Override
            public void success(Object data1, Object msg1) {
                bridgeModule.success(data1);
            }
        },JMEAppletLauncher.shared().getTopActivity());
    }

    @Override
    public void delete(String data, JMEBridgeModule bridgeModule) {
        FunCache.getInstance().delete(data,new FunCallBack(){

            @Override
            public void failure(int code, Object msg) {
                bridgeModule.failure(code);
            }

            @Override
            public void success(Object data1, Object msg1) {
                bridgeModule.success(data1);
            }
        },JMEAppletLauncher.shared().getTopActivity());
    }

    @Override
    public void get(String data, JMEBridgeModule bridgeModule) {
        FunCache.getInstance().get(data,new FunCallBack(){

            @Override
            public void failure(int code, Object msg) {
                bridgeModule.failure(code);
            }

            @Override
            public void success(Object data1, Object msg1) {
                bridgeModule.success(data1);
            }
        },JMEAppletLauncher.shared().getTopActivity());
    }

    @Override
    public void set(String data, JMEBridgeModule bridgeModule) {
        FunCache.getInstance().set(data,new FunCallBack(){

            @Override
            public void failure(int code, Object msg) {
                bridgeModule.failure(code);
            }

            @Override
            public void success(Object data1, Object msg1) {
                bridgeModule.success(data1);
            }
        },JMEAppletLauncher.shared().getTopActivity());
    }
}
