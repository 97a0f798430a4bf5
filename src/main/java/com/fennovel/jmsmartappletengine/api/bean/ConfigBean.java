/*
 * Holds one app's configuration: device name and type, version, icon, launch path, the fileMd5
 * string, navigation bar look, bind and app type, engine mode, module name and encoding fields.
 * One shared instance is reached through shared(), which creates it on first use. All fields are
 * public and mutable, so whoever fills the shared instance and whoever reads it work on the same
 * object.
 */
package com.fennovel.jmsmartappletengine.api.bean;

import java.io.Serializable;

public class ConfigBean implements Serializable {
    public String deviceName = "";
    public String versions = "";
    public String iconUrl;
    public String deviceType = "";
    public String launch_path = "";
    public String fileMd5 = "";
    /**
     * Defaults to 0 until set.
     */
    public int status;
    /**
     * 小程序面板显示样式
     */
    public static final String NAVIGATION_CUSTOM_STYLE = "custom";
    public static final String NAVIGATION_DEFAULT_STYLE = "default";
    /**
     * 导航栏背景颜色
     */
    public String navigationBarBackgroundColor = "";
    /**
     * 导航栏文字颜色
     */
    public String navigationBarTextStyle = "";
    /**
     * 导航栏样式：default 默认样式，custom 自定义样式
     */
    public String navigationStyle = "";
    /**
     * 导航栏标题文字内容
     */
    public String navigationBarTitleText = "";
    /**
     * 1:共享
     */
    public int bindType;
    /**
     * 小程序类型
     */
    public int appType;
    /**
     * 引擎模式
     */
    public String engineMode = "";
    /**
     * RN 模块名
     */
    public String reactNativeModuleName = "";
    public String encoding;
    public String encodingType;

    /**
     * Public, so it can also be read or set directly; shared() only builds a new instance while it
     * is still null.
     */
    public static volatile ConfigBean mInstance;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test under the class lock keeps two threads that both saw null from each building one.
     */
    public static ConfigBean shared() {
        if (mInstance == null) {
            synchronized (ConfigBean.class) {
                if (mInstance == null) {
                    mInstance = new ConfigBean();
                }
            }
        }
        return mInstance;
    }

    /**
     * 是否共享
     */
    public boolean isShare() {
        // Only a bindType of exactly 1 counts as shared; the default 0 and any other value give
        // false.
        return bindType == 1;
    }

    @Override
    public String toString() {
        // Leaves out iconUrl, status, bindType, appType, encoding and encodingType.
        return "ConfigBean{" +
                "deviceName='" + deviceName + '\'' +
                ", versions='" + versions + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", launch_path='" + launch_path + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", navigationBarBackgroundColor='" + navigationBarBackgroundColor + '\'' +
                ", navigationBarTextStyle='" + navigationBarTextStyle + '\'' +
                ", navigationStyle='" + navigationStyle + '\'' +
                ", navigationBarTitleText='" + navigationBarTitleText + '\'' +
                ", engineMode='" + engineMode + '\'' +
                ", reactNativeModuleName='" + reactNativeModuleName + '\'' +
                '}';
    }
}
