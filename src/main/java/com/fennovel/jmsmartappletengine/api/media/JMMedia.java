/*
 * Exposes the jm_media calls to a WebView and carries out the bridged requests. Each
 * @JavascriptInterface entry only passes a method name such as jm_media.playAudio and the raw
 * parameter to JMEBridgeModule.bridgeMethodToRun. The JMEMethod overrides receive the JSON
 * together with a JMEBridgeModule that they use to reply. Most overrides delegate to the FunMedia
 * singleton and turn its FunMediaCallBack events into bridge success, failure, progress or
 * complete calls; screen direction is handled inline. The constructor registers this object with
 * JMEGlobalData and initialises AudioManagerUtil, which makes the audio singleton usable.
 */
package com.fennovel.jmsmartappletengine.api.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.api.media.bean.ScreenOrientationRecvJs;
import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.entrance.JMEAppletLauncher;
import com.fennovel.jmsmartappletengine.fun.FunMedia;
import com.fennovel.jmsmartappletengine.fun.FunMediaCallBack;
import com.fennovel.jmsmartappletengine.engine.JMEngineErrType;
import com.fennovel.jmsmartutils.string.JMJson;

/**
 * desc  : 多媒体
 */

public class JMMedia implements JMMediaImp {
    /**
     * Replaced in changeSreenDirection by the launcher's top activity, so later FunMedia calls get
     * that activity.
     */
    private Activity context;

    public JMMedia(Context context) {
        // The cast requires an Activity; any other Context throws ClassCastException.
        this.context = (Activity) context;
        JMEGlobalData.shared().registerDelegate(this);
        // AudioManagerUtil keeps only the application context of this Activity.
        AudioManagerUtil.getInstance().init(context);
    }

    // <editor-fold desc="JS 调用入口">
    @JavascriptInterface
    public void changeSreenDirection(String param) {
        // The entry returns nothing to JavaScript; results arrive only through the bridge module
        // passed to the matching override.
        JMEBridgeModule.bridgeMethodToRun("jm_media.changeSreenDirection", param, null);
    }

    @JavascriptInterface
    public void changeVoiceMode(String param) {
        JMEBridgeModule.bridgeMethodToRun("jm_media.changeVoiceMode", param, null);
    }

    @JavascriptInterface
    public void chooseVideo(String param) {
        JMEBridgeModule.bridgeMethodToRun("jm_media.chooseVideo", param, null);
    }

    @JavascriptInterface
    public void closeVoiceModeChange(String param) {
        JMEBridgeModule.bridgeMethodToRun("jm_media.closeVoiceModeChange", param, null);
    }

    @JavascriptInterface
    public void getVideoFirstImage(String param) {
        JMEBridgeModule.bridgeMethodToRun("jm_media.getVideoFirstImage", param, null);
    }

    @JavascriptInterface
    public void getVideoTime(String param) {
        JMEBridgeModule.bridgeMethodToRun("jm_media.getVideoTime", param, null);
    }

    @JavascriptInterface
    public void getVoicePlayMode(String param) {
        JMEBridgeModule.bridgeMethodToRun("jm_media.getVoicePlayMode", param, null);
    }

    @JavascriptInterface
    public void openVoiceModeChange(String param) {
        JMEBridgeModule.bridgeMethodToRun("jm_media.openVoiceModeChange", param, null);
    }

    @JavascriptInterface
    public void playAudio(String param) {
        JMEBridgeModule.bridgeMethodToRun("jm_media.playAudio", param, null);
    }

    @JavascriptInterface
    public void saveVideoToAlbum(String param) {
        JMEBridgeModule.bridgeMethodToRun("jm_media.saveVideoToAlbum", param, null);
    }

    @JavascriptInterface
    public void stopAudio(String param) {
        JMEBridgeModule.bridgeMethodToRun("jm_media.stopAudio", param, null);
    }
    // </editor-fold>

    // <editor-fold desc="播放 chooseVideo：选择相册或本地视频接口">
    @Override
    public void chooseVideo(String json, JMEBridgeModule bridgeModule) {
        // The chosen video's path comes back through success.
        FunMedia.getInstance(context).chooseVideo(json, new FunMediaCallBack() {
            @Override
            public void success(Object result, Object where) {
                bridgeModule.success(result);
            }
            @Override
            public void failure(Object result, Object where) {
                bridgeModule.failure(((Integer) result).intValue());
            }
            @Override
            public void complete(Object result) {

            }
            @Override
            public void process(Object result, Object where) {

            }
        });
    }
    // </editor-fold>

    // <editor-fold desc="多媒体" >
    @Override
    public void playAudio(String param, JMEBridgeModule bridgeModule) {
        // Success and progress results are passed through unchanged; complete is ignored, so
        // JavaScript sees only success, failure and progress.
        FunMedia.getInstance(context).playAudio(param, new FunMediaCallBack() {
            @Override
            public void success(Object result, Object where) {
                bridgeModule.success(result);
            }

            @Override
            public void failure(Object result, Object where) {
                // The failure result must be an Integer error code; any other type throws
                // ClassCastException.
                bridgeModule.failure(((Integer) result).intValue());
            }

            @Override
            public void complete(Object result) {

            }

            @Override
            public void process(Object result, Object where) {
                bridgeModule.progress(result);
            }
        });
    }

    @Override
    public void stopAudio(String param, JMEBridgeModule bridgeModule) {
        FunMedia.getInstance(context).stopAudio(param, new FunMediaCallBack() {
            @Override
            public void success(Object result, Object where) {
                // Replies with FunMedia's own result, unlike saveVideoToAlbum, which always sends
                // an empty string.
                bridgeModule.success(result);
            }

            @Override
            public void failure(Object result, Object where) {
                bridgeModule.failure(((Integer) result).intValue());
            }

            @Override
            public void complete(Object result) {

            }

            @Override
            public void process(Object result, Object where) {
                bridgeModule.progress(result);
            }
        });
    }
    // </editor-fold>

    // <editor-fold desc="保存视频到相册">
    @Override
    public void saveVideoToAlbum(String json, JMEBridgeModule bridgeModule) {
        FunMedia.getInstance(context).saveVideoToAlbum(json, new FunMediaCallBack() {
            @Override
            public void success(Object result, Object where) {
                // Sends an empty string, whatever FunMedia returned.
                bridgeModule.success("");
            }

            @Override
            public void failure(Object result, Object where) {
                bridgeModule.failure(((Integer) result).intValue());
            }

            @Override
            public void complete(Object result) {

            }
            @Override
            public void process(Object result, Object where) {

            }
        });
    }
    // </editor-fold>

    // <editor-fold desc="根据视频路径取出对应视频的总时长">
    @Override
    public void getVideoTime(String json, JMEBridgeModule bridgeModule) {
        FunMedia.getInstance(context).getVideoTime(json, new FunMediaCallBack() {
            @Override
            public void success(Object result, Object where) {
                // Passes on FunMedia's result unchanged; progress events are dropped.
                bridgeModule.success(result);
            }
            @Override
            public void failure(Object result, Object where) {
                bridgeModule.failure(((Integer) result).intValue());
            }
            @Override
            public void complete(Object result) {

            }
            @Override
            public void process(Object result, Object where) {

            }
        });
    }
    // </editor-fold>

    // <editor-fold desc="打开音量监听事件">
    @Override
    public void openVoiceModeChange(String json, JMEBridgeModule bridgeModule) {
        // This call finishes with complete("") rather than success; success and progress from
        // FunMedia are dropped.
        FunMedia.getInstance(context).openVoiceModeChange(json, new FunMediaCallBack() {
            @Override
            public void success(Object result, Object where) {

            }

            @Override
            public void failure(Object result, Object where) {
                bridgeModule.failure(((Integer) result).intValue());
            }

            @Override
            public void complete(Object result) {
                bridgeModule.complete("");
            }

            @Override
            public void process(Object result, Object where) {

            }
        });
    }
    // </editor-fold>

    // <editor-fold desc="取消音量监听事件">
    @Override
    public void closeVoiceModeChange(String json, JMEBridgeModule bridgeModule) {
        FunMedia.getInstance(context).closeVoiceModeChange(json, new FunMediaCallBack() {
            @Override
            public void success(Object result, Object where) {
                // Unlike openVoiceModeChange, closing replies with success and the FunMedia
                // result, and complete is ignored.
                bridgeModule.success(result);
            }
            @Override
            public void failure(Object result, Object where) {
                bridgeModule.failure(((Integer) result).intValue());
            }
            @Override
            public void complete(Object result) {
            }
            @Override
            public void process(Object result, Object where) {

            }
        });
    }
    // </editor-fold>

    // <editor-fold desc="切换音频模式" >
    @Override
    public void changeVoiceMode(String json, JMEBridgeModule bridgeModule) {
        FunMedia.getInstance(context).changeVoiceMode(json, new FunMediaCallBack() {
            @Override
            public void success(Object result, Object where) {

            }
            @Override
            public void failure(Object result, Object where) {
                bridgeModule.failure(((Integer) result).intValue());
            }
            @Override
            public void complete(Object result) {
                // As with openVoiceModeChange, completion rather than success is the positive
                // reply.
                bridgeModule.complete("");
            }
            @Override
            public void process(Object result, Object where) {

            }
        });
    }
    // </editor-fold>

    // <editor-fold desc="切换屏幕方向" >
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void changeSreenDirection(String param, JMEBridgeModule bridgeModule) {
        // Switches to the current top activity so the change applies to the screen in front; the
        // field keeps this activity afterwards.
        context = JMEAppletLauncher.shared().getTopActivity();
        ScreenOrientationRecvJs jsBean = JMJson.jsonToBean(param, new TypeToken<ScreenOrientationRecvJs>() {
        });
        // -3 reports unparseable JSON or a missing or empty orientation, and returns before the
        // broadcast.
        if (jsBean == null || TextUtils.isEmpty(jsBean.getOrientation())) {
            bridgeModule.failure(JMEngineErrType.JME_ErrNo_ParaInvalid);
            return;
        }
        String orientation = jsBean.getOrientation();
        // landscapeRight locks to SCREEN_ORIENTATION_LANDSCAPE, landscapeLeft to
        // SCREEN_ORIENTATION_REVERSE_LANDSCAPE; both turn on fullscreen.
        if (orientation.equals("landscapeRight")) {
            // Window changes are posted to the UI thread, and success is sent right after posting,
            // before they run.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JMMedia.this.context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    JMMedia.this.context.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            });
            bridgeModule.success("");
        } else if (orientation.equals("landscapeLeft")) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JMMedia.this.context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    JMMedia.this.context.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            });
            bridgeModule.success("");
        } else if (orientation.equals("portrait")) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JMMedia.this.context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    final WindowManager.LayoutParams attrs = JMMedia.this.context.getWindow().getAttributes();
                    // Portrait clears FLAG_FULLSCREEN by masking the window attributes, then
                    // clears FLAG_LAYOUT_NO_LIMITS as well.
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    JMMedia.this.context.getWindow().setAttributes(attrs);
                    JMMedia.this.context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
            });
            bridgeModule.success("");
        } else if (orientation.equals("automatic_induction")) {
            // Sensor-driven rotation is requested directly on the calling thread, without posting.
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            bridgeModule.success("");
        } else {
            // -4 reports an unknown orientation value.
            bridgeModule.failure(JMEngineErrType.JME_ErrNo_ParaTypeInvalid);
        }
        // Sent after every case except -3. For example, portrait gives success and then the
        // broadcast; upsideDown gives -4 and then the broadcast; an empty value gives -3 and no
        // broadcast.
        Intent intent = new Intent("com.fennovel.rn.changeSreenDirection");
        context.sendBroadcast(intent);
    }
    // </editor-fold>

    // <editor-fold desc="获取视频第一帧的图片">
    @Override
    public void getVideoFirstImage(String json, JMEBridgeModule bridgeModule) {

    }
    // </editor-fold>

    // <editor-fold desc="获取当前的音量模式">
    @Override
    public void getVoicePlayMode(String json, JMEBridgeModule bridgeModule) {

    }
    // </editor-fold>
}
