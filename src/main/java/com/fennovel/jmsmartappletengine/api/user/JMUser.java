/*
 * Answers applet script queries about the engine, the user and the bound device by reading the
 * shared JMEGlobalData singleton. Script reaches getDeviceInfo, getEncoding and getImei through
 * the one-argument @JavascriptInterface methods, which forward under a "jm_user." name to
 * JMEBridgeModule.bridgeMethodToRun. The two-argument overrides build a result bean and pass it to
 * result.success, or call result.failure(JMEngineErrType.JME_ErrNo_ParaInvalid) when no encoding is set.
 */
package com.fennovel.jmsmartappletengine.api.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.fennovel.jmsmartappletengine.api.user.bean.AppletDeviceInfo;
import com.fennovel.jmsmartappletengine.api.user.bean.AppletEncoding;
import com.fennovel.jmsmartappletengine.api.user.bean.AppletImei;
import com.fennovel.jmsmartappletengine.api.user.bean.EngineVersion;
import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.engine.JMEngineErrType;

public class JMUser implements JMUserImp {

    private Activity context;

    public JMUser(Context context) {
        // The cast needs an Activity; any other Context throws ClassCastException here, before the
        // instance is registered as a delegate.
        this.context = (Activity) context;
        JMEGlobalData.shared().registerDelegate(this);
    }

    @Override
    public void getEngineVersion(String params, JMEBridgeModule result) {
        EngineVersion engineVersion = new EngineVersion();
        // The version reported is this fixed string, not read from any build setting.
        engineVersion.version = "1.4.2";
        result.success(engineVersion);
    }

    @Override
    public void getUserInfo(String params, JMEBridgeModule result) {
        result.success(JMEGlobalData.shared().getInfo());
    }

    @Override
    public void getDeviceInfo(String params, JMEBridgeModule result) {
        // Every value is read from the app-level and boot configs at call time; status is turned
        // into a String with + "", so a 2 becomes "2".
        String encoding = JMEGlobalData.shared().getAppletConfig().encoding;
        String iconUrl = JMEGlobalData.shared().getAppletConfig().iconUrl;
        String deviceName = JMEGlobalData.shared().getAppletBootConfig().deviceName;
        String deviceType = JMEGlobalData.shared().getAppletBootConfig().deviceType;
        String status = JMEGlobalData.shared().getAppletConfig().status + "";
        String deviceUserId = JMEGlobalData.shared().getAppletConfig().deviceUserId;
        int appType = JMEGlobalData.shared().getAppletConfig().appType;
        boolean isFansShare = JMEGlobalData.shared().getAppletConfig().isShare();

        // The argument order differs from the field order: appType sits between encoding and
        // deviceType, and the share flag comes before deviceUserId.
        AppletDeviceInfo info = new AppletDeviceInfo(deviceName, status, iconUrl, encoding, appType, deviceType, isFansShare, deviceUserId);
        result.success(info);
    }


    @Override
    public void getEncoding(String params, JMEBridgeModule result) {
        String encoding = JMEGlobalData.shared().getAppletConfig().encoding;
        String encodingType = JMEGlobalData.shared().getAppletConfig().encodingType;
        // TextUtils.isEmpty treats null and "" alike, so either one sends failure(JMEngineErrType.JME_ErrNo_ParaInvalid) and no
        // AppletEncoding is built.
        if (!TextUtils.isEmpty(encoding)) {
            AppletEncoding appletEncoding = new AppletEncoding(encoding, encodingType);
            result.success(appletEncoding);
        } else {
            result.failure(JMEngineErrType.JME_ErrNo_ParaInvalid);
        }

    }

    @Override
    public void getImei(String params, JMEBridgeModule result) {
        // Sends the same encoding value wrapped as an AppletImei, with the same empty check and
        // failure code as getEncoding.
        String encoding = JMEGlobalData.shared().getAppletConfig().encoding;
        if (!TextUtils.isEmpty(encoding)) {
            AppletImei appletEncoding = new AppletImei(encoding);
            result.success(appletEncoding);
        } else {
            result.failure(JMEngineErrType.JME_ErrNo_ParaInvalid);
        }
    }


    @JavascriptInterface
    public void getDeviceInfo(String params) {
        // Script calls arrive here on a WebView background thread and are forwarded by name; the
        // answer itself comes from the two-argument override.
        JMEBridgeModule.bridgeMethodToRun("jm_user.getDeviceInfo", params, null);
    }

    @JavascriptInterface
    public void getEncoding(String params) {
        JMEBridgeModule.bridgeMethodToRun("jm_user.getEncoding", params, null);
    }


    @JavascriptInterface
    public void getImei(String params) {
        JMEBridgeModule.bridgeMethodToRun("jm_user.getImei", params, null);
    }


}
