/*
 * Application subclass that owns the single ReactNativeHost for the process and returns it from
 * getReactNativeHost, as React Native's ReactApplication contract requires. The host registers the
 * stock MainReactPackage plus the engine's JMRNEngineManagerPackage. It keeps the inherited bundle
 * file, names index as the entry module and turns developer support off. onCreate initialises
 * SoLoader once the base Application is set up.
 */
package com.fennovel.jmsmartappletengine.engine;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.fennovel.jmsmartappletengine.rn.JMRNEngineManagerPackage;

import java.util.Arrays;
import java.util.List;

public class JMEApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost =new ReactNativeHost(this) {
        @Override
        protected String getJSBundleFile() {
            return super.getJSBundleFile();
        }


        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage()
                    ,new JMRNEngineManagerPackage() //注册自定义JMEngine的RN桥接管理类
            );
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";//组件的总入口index.js
        }

        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        SoLoader.init(this, /* native exopackage */ false);
    }

}
