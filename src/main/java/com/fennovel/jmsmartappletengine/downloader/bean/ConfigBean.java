/*
 * Holds an applet's configuration as public string fields. Each field starts as an empty string
 * rather than null, so callers can compare or concatenate without a null check. It is
 * Serializable, so an instance can be passed or stored whole, and toString prints every field for
 * logging.
 */
package com.fennovel.jmsmartappletengine.downloader.bean;

import java.io.Serializable;

public class ConfigBean implements Serializable {

    /**
     * The two values defined for navigationStyle; nothing in this class checks that the field
     * holds one of them.
     */
    public static final String NAVIGATION_DEFAULT_STYLE = "default";
    public static final String NAVIGATION_CUSTOM_STYLE = "custom";

    public String deviceName = "";
    public String versions = "";
    public String deviceType = "";
    public String launch_path = "";
    public String fileMd5 = "";
    public String navigationBarBackgroundColor = "";
    public String navigationBarTextStyle = "";
    public String navigationStyle = "";
    public String navigationBarTitleText = "";
    public String engineMode = "";
    public String reactNativeModuleName = "";

    @Override
    public String toString() {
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
