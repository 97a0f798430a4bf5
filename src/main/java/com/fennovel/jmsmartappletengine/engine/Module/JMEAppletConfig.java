/*
 * Carries the per-applet settings that the launcher stores globally and that the RN activity reads
 * to build its launch options and to decide whether to show the exit button. Callers set the
 * public fields directly. The launcher overwrites appletPath with a folder under the app's
 * downloads directory before each start.
 */
package com.fennovel.jmsmartappletengine.engine.Module;

import java.util.Map;

public class JMEAppletConfig {
    public String appletId;
    public String appName;
    public String status;
    public String appletVersion;
    public String superSmallAppVersion;
    /**
     * app下载连接
     */
    public String appletURL;
    public String encodingType;
    public String language;
    public int appType;
    public String appletName;
    public String deviceUserId;
    public String address;
    public String iconUrl;
    public String aesKey;
    public String appletPath;
    public String encoding;
    /**
     * Starts as an empty string rather than null.
     */
    public String wx_appid = "";
    public Map<String, String> httpHeaders;
    public String title;
    public String navParams;
    public String navUrl;
    public String templateImei;
    /**
     * When true, the RN activity hides its close button as it builds its view.
     */
    public boolean isHideExitBtn;

    /**
     * Passed to the RN app as the routerParams launch option only when it is non-null.
     */
    public String routerData;

    public String getRouterData() {
        return routerData;
    }
    public boolean isForeign;
    public boolean isLocalTest = false;

    public int bindType;
    //是否共享,如果是1为共享
    public boolean isShare() {
        // Only a bindType of exactly 1 counts as shared; 0, 2 or any other value returns false.
        if (bindType == 1) {
            return true;
        }
        return false;
    }
    public String localTestUrl;

    private String appletDataCacheFolderPath;
    private String appletDownFilePath;
    private String appletFolderPath;
    private String appletPkgPath;

    public JMEAppletConfig() {
    }

    public String appletDownFilePath() {
        return "";
    }

    public String appletPkgPath() {
        return "";
    }

    //小程序H5路径
    public String getSmallAppletPath() {
        return "";
    }

    //小程序解压缩后文件夹地址
    public String appletFolderPath() {
        return "";
    }

    //小程序进入页面的绝对路径
    public String appletPath() {
        return "";
    }

    //数据缓存路径
    public String appletDataCacheFolderPath() {
        return "";
    }

    //判断小程序是否存在
    public boolean isExistApplet() {
        return false;
    }
}
/**
 * 外部参数说明:
 * appletId 小程序ID
 * appletName 小程序名称
 * appletURL 小程序下载链接
 * address 小程序链接路径地址
 * appletVersion 小程序版本号
 * iconUrl 小程序头像url
 * appType 小程序类型
 * encodingType 小程序编码方式
 * isHideExitBtn 是否隐藏关闭按钮,true为隐藏
 * language 小程序界面语言种类
 * httpHeaders 请求头中添加的自定义参数
 * title 导航栏标题
 * navParams 启动参数
 * encoding 文件编码格式
 * wx_appid 微信appID
 * status 状态
 * isForeign 是否国外查找
 */
