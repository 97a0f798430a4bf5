/*
 * Answers page requests about runtime permissions for storage, camera, contacts, location and
 * microphone, and opens the system permission settings page. Each @JavascriptInterface method
 * forwards its raw data to JMEBridgeModule.bridgeMethodToRun under a
 * "jm_device_permissions.<name>" key. The two-argument overload of the same name stores the given
 * bridge module in a field, parses data into a PermissionRecvJs and builds the permission list.
 * When ask is 1 it prompts through RequestPermissionManager on the UI thread; otherwise a cheak
 * helper only inspects the current state, and those helpers read the bridge module from the field
 * rather than from a parameter.
 */
package com.fennovel.jmsmartappletengine.api.device.permissions;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.webkit.JavascriptInterface;

import androidx.core.content.PermissionChecker;

import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.api.bean.JsCallResult;
import com.fennovel.jmsmartappletengine.api.permission.JMDevicePermissionsImp;
import com.fennovel.jmsmartappletengine.api.permission.PermissionErrorCode;
import com.fennovel.jmsmartappletengine.api.permission.PermissionRecvJs;
import com.fennovel.jmsmartappletengine.api.permission.RequestPermissionLisener;
import com.fennovel.jmsmartappletengine.api.permission.RequestPermissionManager;
import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.engine.JMEngineErrType;
import com.fennovel.jmsmartutils.permission.JMSystemSetingUtils;
import com.fennovel.jmsmartutils.string.JMJson;

import java.util.ArrayList;
import java.util.List;

/**
 *@describe ：权限
 */
public class JMDevicePermissions  implements JMDevicePermissionsImp {

    /**
     * Activity used for UI-thread posting, permission checks and opening settings; the
     * constructor's cast throws ClassCastException if a non-Activity Context is passed.
     */
    private Activity context;

    private String                    TAG             = "JMPermissions";

    /**
     * Reply channel of the most recent entry call; the cheak helpers read it from here, so each
     * entry method must assign it before calling one.
     */
    private JMEBridgeModule           bridgeModule;

    public JMDevicePermissions(Context context){
        this.context = (Activity) context;
        JMEGlobalData.shared().registerDelegate(this);
    }

    /**
     * 获取相册权限
     */
    @JavascriptInterface
    public void album(String data){
        // Each page-facing method only hands the raw data and a fixed key to the bridge, with a
        // null third argument; no permission work happens here.
        JMEBridgeModule.bridgeMethodToRun("jm_device_permissions.album", data, null);
    }

    /**
     * 获取拍照权限
     */
    @JavascriptInterface
    public void camera(String data){
        JMEBridgeModule.bridgeMethodToRun("jm_device_permissions.camera", data, null);
    }

    /**
     * 获取联系人权限
     */
    @JavascriptInterface
    public void contact(String data){
        JMEBridgeModule.bridgeMethodToRun("jm_device_permissions.contact", data, null);
    }

    /**
     * 获取gps权限
     */
    @JavascriptInterface
    public void gps(String data){
        JMEBridgeModule.bridgeMethodToRun("jm_device_permissions.gps", data, null);
    }

    /**
     * 获取麦克风权限
     */
    @JavascriptInterface
    public void microphone(String data){
        JMEBridgeModule.bridgeMethodToRun("jm_device_permissions.microphone", data, null);
    }

    /**
     * 跳转到权限设置页
     */
    @JavascriptInterface
    public void openSettings(String data){
        // Key for the settings request; its overload opens the settings page without sending any
        // result back.
        JMEBridgeModule.bridgeMethodToRun("jm_device_permissions.openSettings", data, null);
    }

    /**
     * Storage access: READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are both requested when ask
     * is 1, but the non-prompting check looks only at the read permission because the helper stops
     * after the first list entry.
     */
    @Override
    public void album(String data, final JMEBridgeModule bridgeModule) {
        // Stored before branching so that cheakReadWritePermission can reply; the prompting path
        // uses the parameter instead.
        this.bridgeModule = bridgeModule;
        // The result is dereferenced through getAsk without a null check, so data must parse into
        // a PermissionRecvJs.
        PermissionRecvJs permissionRecvJs = JMJson.jsonToBean(data,new TypeToken<PermissionRecvJs>(){});
        List<String> permissionLists = new ArrayList<>();
        permissionLists.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionLists.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An ask value of 1 means prompt the user; any other value, including 2, goes to a
        // check-only helper, where 2 also opens the settings page when the permission is missing.
        if(permissionRecvJs.getAsk() == 1){
            // The request runs inside runOnUiThread, which executes it at once if already on the
            // UI thread and queues it otherwise; the listener replies through the bridgeModule
            // parameter captured here, not through the field.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RequestPermissionManager.requestPermission(context, permissionLists, new RequestPermissionLisener() {
                        @Override
                        public void requestPermissionSucces() {
                            // A granted request answers success with a JsCallResult built from
                            // code 0, using PermissionErrorCode's message for 0 in both text
                            // slots.
                            bridgeModule.success(new JsCallResult<>(0,
                                    PermissionErrorCode.getInstance().getCodeMsg(0),
                                    PermissionErrorCode.getInstance().getCodeMsg(0)));
                        }

                        @Override
                        public void requestPermissionRefuse() {
                            // Refusal is reported as failure code -11, the same code used for
                            // every denied state in this class.
                            bridgeModule.failure(JMEngineErrType.JME_ErrNo_File_Restricted);
                        }
                    });
                }
            });

        }else{
            cheakReadWritePermission(permissionRecvJs,permissionLists);
        }
    }

    /**
     * Check-only path for CAMERA. Below API 23 it reports success at once. From API 23 it examines
     * only the first list entry: granted gives success with code 0, while PERMISSION_DENIED or any
     * other result, such as PermissionChecker.PERMISSION_DENIED_APP_OP, gives failure -11, unless
     * ask is 2, in which case the settings page opens and no result is sent.
     */
    @SuppressLint("WrongConstant")
    private void cheakCameraPermission(PermissionRecvJs permissionRecvJs, List<String> permissionLists) {
        if (Build.VERSION.SDK_INT >= 23) {
            for(String permission : permissionLists){
                if (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    bridgeModule.success(new JsCallResult<>(0,
                            PermissionErrorCode.getInstance().getCodeMsg(0),
                            PermissionErrorCode.getInstance().getCodeMsg(0)));
                } else if (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                    if(permissionRecvJs.getAsk() == 2) {
                        // Opening settings ends the call without success or failure, so the page
                        // gets no reply on this path.
                        JMSystemSetingUtils.gotoPermissionActivity(context);
                    }else{
                        bridgeModule.failure(JMEngineErrType.JME_ErrNo_File_Restricted);
                    }
                } else {
                    // Reached for results other than granted or denied, and handled exactly like
                    // denied.
                    if(permissionRecvJs.getAsk() == 2) {
                        JMSystemSetingUtils.gotoPermissionActivity(context);
                    }else{
                        bridgeModule.failure(JMEngineErrType.JME_ErrNo_File_Restricted);
                    }

                }

                // The loop body runs once, so with a multi-entry list only the first permission
                // decides the answer.
                break;//只需判断第一个值
            }
        } else {
            // Before API 23 permissions are granted at install time, so no check is made.
            bridgeModule.success(new JsCallResult<>(0,
                    PermissionErrorCode.getInstance().getCodeMsg(0),
                    PermissionErrorCode.getInstance().getCodeMsg(0)));
        }
    }

    /**
     * Same check-only flow as the camera helper, applied to READ_CONTACTS.
     */
    @SuppressLint("WrongConstant")
    private void cheakContactPermission(PermissionRecvJs permissionRecvJs, List<String> permissionLists) {
        if (Build.VERSION.SDK_INT >= 23) {
            for(String permission : permissionLists){
                if (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    bridgeModule.success(new JsCallResult<>(0,
                            PermissionErrorCode.getInstance().getCodeMsg(0),
                            PermissionErrorCode.getInstance().getCodeMsg(0)));
                } else if (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {

                    if(permissionRecvJs.getAsk() == 2) {
                        JMSystemSetingUtils.gotoPermissionActivity(context);
                    }else{
                        bridgeModule.failure(JMEngineErrType.JME_ErrNo_File_Restricted);
                    }
                } else {
                    if(permissionRecvJs.getAsk() == 2) {
                        JMSystemSetingUtils.gotoPermissionActivity(context);
                    }else{
                        bridgeModule.failure(JMEngineErrType.JME_ErrNo_File_Restricted);
                    }
                }
                break;//只需判断第一个值
            }
        } else {
            bridgeModule.success(new JsCallResult<>(0,
                    PermissionErrorCode.getInstance().getCodeMsg(0),
                    PermissionErrorCode.getInstance().getCodeMsg(0)));
        }
    }

    /**
     * Location variant. On API 23 and above it first asks LocationManager whether the GPS or the
     * network provider is enabled, and if neither is it fails with -11 before looking at
     * permissions. With location on, the first entry, which is ACCESS_FINE_LOCATION as gps builds
     * the list, decides the result exactly as in the other helpers.
     */
    @SuppressLint("WrongConstant")
    private void cheakLocationPermission(PermissionRecvJs permissionRecvJs, List<String> permissionLists) {
        if (Build.VERSION.SDK_INT >= 23) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (enabled) {
                for(String permission : permissionLists){
                    if (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                        bridgeModule.success(new JsCallResult<>(0,
                                PermissionErrorCode.getInstance().getCodeMsg(0),
                                PermissionErrorCode.getInstance().getCodeMsg(0)));
                    } else if (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {

                        if(permissionRecvJs.getAsk() == 2) {
                            JMSystemSetingUtils.gotoPermissionActivity(context);
                        }else{
                            bridgeModule.failure(JMEngineErrType.JME_ErrNo_File_Restricted);
                        }
                    } else {
                        if(permissionRecvJs.getAsk() == 2) {
                            JMSystemSetingUtils.gotoPermissionActivity(context);
                        }else{
                            bridgeModule.failure(JMEngineErrType.JME_ErrNo_File_Restricted);
                        }

                    }
                    break;//只需判断第一个值
                }
            } else {
                // Location being off counts as a refusal whatever ask says, so ask 2 does not open
                // settings here.
                bridgeModule.failure(JMEngineErrType.JME_ErrNo_File_Restricted);
            }
        } else {
            bridgeModule.success(new JsCallResult<>(0,
                    PermissionErrorCode.getInstance().getCodeMsg(0),
                    PermissionErrorCode.getInstance().getCodeMsg(0)));
        }
    }

    /**
     * Same check-only flow for RECORD_AUDIO.
     */
    @SuppressLint("WrongConstant")
    private void cheakMicrophonePermission(PermissionRecvJs permissionRecvJs, List<String> permissionLists) {
        if (Build.VERSION.SDK_INT >= 23) {
            for(String permission : permissionLists){
                if (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    bridgeModule.success(new JsCallResult<>(0,
                            PermissionErrorCode.getInstance().getCodeMsg(0),
                            PermissionErrorCode.getInstance().getCodeMsg(0)));
                } else if (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {

                    if(permissionRecvJs.getAsk() == 2) {
                        JMSystemSetingUtils.gotoPermissionActivity(context);
                    }else{
                        bridgeModule.failure(JMEngineErrType.JME_ErrNo_File_Restricted);
                    }
                } else {
                    if(permissionRecvJs.getAsk() == 2) {
                        JMSystemSetingUtils.gotoPermissionActivity(context);
                    }else{
                        bridgeModule.failure(JMEngineErrType.JME_ErrNo_File_Restricted);
                    }

                }
                break;//只需判断第一个值
            }
        } else {
            bridgeModule.success(new JsCallResult<>(0,
                    PermissionErrorCode.getInstance().getCodeMsg(0),
                    PermissionErrorCode.getInstance().getCodeMsg(0)));
        }
    }

    /**
     * Storage check used by album. For example, with READ_EXTERNAL_STORAGE granted and
     * WRITE_EXTERNAL_STORAGE denied, the first entry is granted, so success with code 0 is sent
     * and the write permission is never examined.
     */
    @SuppressLint("WrongConstant")
    private void cheakReadWritePermission(PermissionRecvJs permissionRecvJs, List<String> permissionLists) {
        if (Build.VERSION.SDK_INT >= 23) {
            for(String permission : permissionLists){
                if (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    bridgeModule.success(new JsCallResult<>(0,
                            PermissionErrorCode.getInstance().getCodeMsg(0),
                            PermissionErrorCode.getInstance().getCodeMsg(0)));
                } else if (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                    if(permissionRecvJs.getAsk() == 2) {
                        JMSystemSetingUtils.gotoPermissionActivity(context);
                    }else{
                        bridgeModule.failure(JMEngineErrType.JME_ErrNo_File_Restricted);
                    }
                } else {
                    if(permissionRecvJs.getAsk() == 2) {
                        JMSystemSetingUtils.gotoPermissionActivity(context);
                    }else{
                        bridgeModule.failure(JMEngineErrType.JME_ErrNo_File_Restricted);
                    }

                }
                break;//只需判断第一个值
            }
        } else {
            bridgeModule.success(new JsCallResult<>(0,
                    PermissionErrorCode.getInstance().getCodeMsg(0),
                    PermissionErrorCode.getInstance().getCodeMsg(0)));
        }
    }

    /**
     * Camera entry: asks for CAMERA alone, prompting when ask is 1 and otherwise delegating to
     * cheakCameraPermission.
     */
    @Override
    public void camera(String data, final JMEBridgeModule bridgeModule) {
        this.bridgeModule = bridgeModule;
        PermissionRecvJs permissionRecvJs = JMJson.jsonToBean(data,new TypeToken<PermissionRecvJs>(){});
        List<String> permissionLists = new ArrayList<>();
        permissionLists.add(Manifest.permission.CAMERA);
        if(permissionRecvJs.getAsk() == 1) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RequestPermissionManager.requestPermission(context, permissionLists, new RequestPermissionLisener() {
                        @Override
                        public void requestPermissionSucces() {
                            bridgeModule.success(new JsCallResult<>(0,
                                    PermissionErrorCode.getInstance().getCodeMsg(0),
                                    PermissionErrorCode.getInstance().getCodeMsg(0)));
                        }

                        @Override
                        public void requestPermissionRefuse() {
                            bridgeModule.failure(JMEngineErrType.JME_ErrNo_File_Restricted);
                        }
                    });
                }
            });
        }else{
            cheakCameraPermission(permissionRecvJs,permissionLists);
        }
    }

    /**
     * Contacts entry: READ_CONTACTS only, with the same flow as album.
     */
    @Override
    public void contact(String data, final JMEBridgeModule bridgeModule) {
        this.bridgeModule = bridgeModule;
        PermissionRecvJs permissionRecvJs = JMJson.jsonToBean(data,new TypeToken<PermissionRecvJs>(){});
        List<String> permissionLists = new ArrayList<>();
        permissionLists.add(Manifest.permission.READ_CONTACTS);
        if(permissionRecvJs.getAsk() == 1){
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RequestPermissionManager.requestPermission(context, permissionLists, new RequestPermissionLisener() {
                        @Override
                        public void requestPermissionSucces() {
                            bridgeModule.success(new JsCallResult<>(0,
                                    PermissionErrorCode.getInstance().getCodeMsg(0),
                                    PermissionErrorCode.getInstance().getCodeMsg(0)));
                        }

                        @Override
                        public void requestPermissionRefuse() {
                            bridgeModule.failure(JMEngineErrType.JME_ErrNo_File_Restricted);
                        }
                    });
                }
            });

        }else{
            cheakContactPermission(permissionRecvJs,permissionLists);
        }
    }

    /**
     * Location entry: list order matters, because the check-only path judges only
     * ACCESS_FINE_LOCATION, so a user who granted only coarse location gets -11 or the settings
     * page.
     */
    @Override
    public void gps(String data, final JMEBridgeModule bridgeModule) {
        this.bridgeModule = bridgeModule;
        PermissionRecvJs permissionRecvJs = JMJson.jsonToBean(data,new TypeToken<PermissionRecvJs>(){});
        List<String> permissionLists = new ArrayList<>();
        permissionLists.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionLists.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if(permissionRecvJs.getAsk() == 1) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RequestPermissionManager.requestPermission(context, permissionLists, new RequestPermissionLisener() {
                        @Override
                        public void requestPermissionSucces() {
                            bridgeModule.success(new JsCallResult<>(0,
                                    PermissionErrorCode.getInstance().getCodeMsg(0),
                                    PermissionErrorCode.getInstance().getCodeMsg(0)));
                        }

                        @Override
                        public void requestPermissionRefuse() {
                            bridgeModule.failure(JMEngineErrType.JME_ErrNo_File_Restricted);
                        }
                    });
                }
            });
        }else{
            // Example: with ask 2, location on and fine location denied, the
            // settings page opens and nothing is returned to the page.
            cheakLocationPermission(permissionRecvJs,permissionLists);
        }
    }

    /**
     * Microphone entry: RECORD_AUDIO only, with the same prompt-or-check split as the other
     * entries.
     */
    @Override
    public void microphone(String data, final JMEBridgeModule bridgeModule) {
        this.bridgeModule = bridgeModule;
        PermissionRecvJs permissionRecvJs = JMJson.jsonToBean(data,new TypeToken<PermissionRecvJs>(){});
        List<String> permissionLists = new ArrayList<>();
        permissionLists.add(Manifest.permission.RECORD_AUDIO);
        if(permissionRecvJs.getAsk() == 1) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RequestPermissionManager.requestPermission(context, permissionLists, new RequestPermissionLisener() {
                        @Override
                        public void requestPermissionSucces() {
                            bridgeModule.success(new JsCallResult<>(0,
                                    PermissionErrorCode.getInstance().getCodeMsg(0),
                                    PermissionErrorCode.getInstance().getCodeMsg(0)));
                        }

                        @Override
                        public void requestPermissionRefuse() {
                            bridgeModule.failure(JMEngineErrType.JME_ErrNo_File_Restricted);
                        }
                    });
                }
            });
        }else{
            cheakMicrophonePermission(permissionRecvJs,permissionLists);
        }
    }


    /**
     * Opens the system permission settings page for the stored Activity; no reply is sent through
     * bridgeModule.
     */
    @Override
    public void openSettings(String data, JMEBridgeModule bridgeModule) {
        JMSystemSetingUtils.gotoPermissionActivity(context);
    }
}
