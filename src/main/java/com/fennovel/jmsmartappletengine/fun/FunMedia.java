/*
 * Connects script requests for audio and video to Android: it plays and stops audio with a
 * progress timer, measures media durations, switches screen orientation, picks and saves videos,
 * and switches between speaker and earpiece play using the proximity sensor. getInstance creates
 * one shared instance and registers it on the default EventBus, so it receives resume, pause and
 * destroy events and the picker's activity result. Each request arrives as a JSON string that
 * JMJson parses into a bean, and each answer goes back through a FunMediaCallBack. The fields
 * callBack, audioRecvJs and audioModeRecvJs keep the latest request, so timer ticks, player status
 * changes and sensor readings can answer it later. Sensor readings only arrive after onResume, and
 * they are only passed on after openVoiceModeChange.
 */
package com.fennovel.jmsmartappletengine.fun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.Constant;
import com.fennovel.jmsmartappletengine.R;
import com.fennovel.jmsmartappletengine.api.media.AudioImpl;
import com.fennovel.jmsmartappletengine.api.media.AudioManagerUtil;
import com.fennovel.jmsmartappletengine.api.media.bean.AudioCallJs;
import com.fennovel.jmsmartappletengine.api.media.bean.AudioModeRecvJs;
import com.fennovel.jmsmartappletengine.api.media.bean.AudioRecvJs;
import com.fennovel.jmsmartappletengine.api.media.bean.MediaDuationJs;
import com.fennovel.jmsmartappletengine.api.media.bean.SaveVideoRecvJs;
import com.fennovel.jmsmartappletengine.api.media.bean.ScreenOrientationRecvJs;
import com.fennovel.jmsmartappletengine.api.media.bean.VideoCallJs;
import com.fennovel.jmsmartappletengine.api.media.bean.VideoInfoBean;
import com.fennovel.jmsmartappletengine.api.media.bean.VideoInfoTojsBean;
import com.fennovel.jmsmartappletengine.entrance.JMEAppletLauncher;
import com.fennovel.jmsmartappletengine.eventbus.EventBusLifeModel;
import com.fennovel.jmsmartappletengine.eventbus.EventBusResultModel;
import com.fennovel.jmsmartappletengine.engine.JMEngineErrType;
import com.fennovel.jmsmartutils.file.JMFileManager;
import com.fennovel.jmsmartutils.string.JMJson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FunMedia implements SensorEventListener {

    /**
     * Activity given to the latest getInstance call; orientation changes and addPictureToAlbum use
     * it.
     */
    private Activity context;

    /**
     * Shared object, created and registered on EventBus by the first getInstance call.
     */
    public static FunMedia instance;

    /**
     * Callback of the latest playAudio, stopAudio or openVoiceModeChange call; stopAudioPlay, the
     * progress timer and sensor handling report through it.
     */
    private FunMediaCallBack callBack;

    /**
     * Kept from chooseVideo until the picker result reaches onMessageEvent(EventBusResultModel).
     */
    private FunMediaCallBack chooseVideoCallBack;

    /**
     * Player wrapper, created by the first playAudio call and reused after that.
     */
    private AudioImpl mAudioImpl;

    // 是否退出activity

    private boolean isPause = false;

    /**
     * Progress polling timer; playAudio creates it when it is null, and cancelProgressTimer clears
     * it.
     */
    private Timer timer;

    private TimerTask timerTask;

    /**
     * Latest play or stop request; status callbacks and timer ticks read its userData and
     * onProgressUpdate when they fire, not when they were set up.
     */
    private AudioRecvJs audioRecvJs;

    /**
     * Request stored by openVoiceModeChange; onSensorChanged does nothing while this is null.
     */
    private AudioModeRecvJs audioModeRecvJs;

    /**
     * Set by openVoiceModeChange and cleared by closeVoiceModeChange; it gates reporting in
     * onSensorChanged.
     */
    private boolean isOpenVoiceMode = false;

    /**
     * isNear and isAway record the last state reported, so each near or away change is reported
     * only once.
     */
    private boolean isNear = false;

    private boolean isAway = false;

    /**
     * The sensor fields stay null when the service or a proximity sensor is missing.
     */
    private SensorManager mSensorManager = null;

    private Sensor mProximiny = null;

    /**
     * The wake lock is of type PROXIMITY_SCREEN_OFF_WAKE_LOCK and is held while the phone is near,
     * so the screen goes dark against the ear.
     */
    private PowerManager localPowerManager;
    private PowerManager.WakeLock localWakeLock;

    /**
     * Last proximity reading; -1 means no reading has arrived yet.
     */
    private float f_proximiny = -1;

    /**
     * Only looks up the sensor and creates the wake lock. Sensor registration happens in onResume,
     * and getInstance stores the context.
     */
    @SuppressLint("InvalidWakeLockTag")
    public FunMedia(Activity context) {
        mSensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            mProximiny = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }

        localPowerManager = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        if (localPowerManager != null) {
            localWakeLock = localPowerManager.newWakeLock(
                    PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower");
        }

    }

    /**
     * Locks on the class. The first call builds the instance and registers it; every call then
     * swaps in the given Activity.
     */
    public static FunMedia getInstance(Activity context) {
        synchronized (FunMedia.class) {
            if (instance == null) {
                instance = new FunMedia(context);
                EventBus.getDefault().register(instance);
            }
            instance.context = context;
            return instance;
        }
    }

    /**
     * 暂停播放音频
     *
     * @param audioRecvJs
     */
    private void stopAudioPlay(AudioRecvJs audioRecvJs) {
        // Does nothing, and sends no callback, unless both a player and a request exist. Otherwise
        // it stops the player, stops the progress ticks, reports success with the request's
        // userData, and then calls pauseMusic(false), which the code elsewhere marks as resuming
        // background music.
        if (mAudioImpl != null && audioRecvJs != null) {
            mAudioImpl.stopPlay(true);
            cancelProgressTimer();
            callBack.success(new AudioCallJs(audioRecvJs.getUserData()),
                    audioRecvJs);

            AudioManagerUtil.getInstance().pauseMusic(false);
        }
    }

    /**
     * 取当前音视频的时长
     *
     * @param recvJs
     * @param callBack
     */
    public void audioDuration(String recvJs, FunMediaCallBack callBack) {
        // Prepares a new MediaPlayer on filePath synchronously and reports the duration in
        // milliseconds, with the bean as both result and request data. Any exception sets code 0
        // on the bean and reports OperationFailed.
        MediaDuationJs media = JMJson.jsonToBean(recvJs,
                new TypeToken<MediaDuationJs>() {
                });
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(media.filePath);
            mediaPlayer.prepare();
            int audioDuation = mediaPlayer.getDuration();
            media.setDuration(audioDuation);
            callBack.success(media, media);
        } catch (Exception e) {
            e.printStackTrace();
            media.setCode(0);
            callBack.failure(JMEngineErrType.JME_ErrNo_OperationFailed, media);
            return;
        } finally {
            // The finally block runs even after the return in the catch, so the player is released
            // on both paths.
            mediaPlayer.release();
        }

    }

    /**
     * 切换屏幕方向
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void changeSreenDirection(String recvJs, FunMediaCallBack callBack) {
        // Maps four orientation names to Activity constants and signals complete(""). For example,
        // "landscapeLeft" becomes REVERSE_LANDSCAPE and "automatic_induction" becomes SENSOR. A
        // missing bean or empty name gives ParaInvalid; any other name gives ParaTypeInvalid.
        ScreenOrientationRecvJs screenOrientationRecvJs = JMJson.jsonToBean(
                recvJs, new TypeToken<ScreenOrientationRecvJs>() {
                });
        if (screenOrientationRecvJs == null
                || TextUtils.isEmpty(screenOrientationRecvJs.getOrientation())) {
            callBack.failure(JMEngineErrType.JME_ErrNo_ParaInvalid, screenOrientationRecvJs);
            return;
        }
        String orientation = screenOrientationRecvJs.getOrientation();

        if (orientation.equals("landscapeRight")) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            callBack.complete("");
        } else if (orientation.equals("landscapeLeft")) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            callBack.complete("");
        } else if (orientation.equals("portrait")) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            callBack.complete("");
        } else if (orientation.equals("automatic_induction")) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            callBack.complete("");
        } else {
            callBack.failure(JMEngineErrType.JME_ErrNo_ParaTypeInvalid, screenOrientationRecvJs);
            return;
        }

    }

    /**
     *
     * @param recvJs
     *            ：扬声器播放和耳机播放的互相切换
     */
    public void changeVoiceMode(String recvJs, FunMediaCallBack callBack) {
        // The local bean shadows the field, so audioModeRecvJs is left unchanged. "SpeakerMode"
        // calls pauseMusic(true) and "EarpieceMode" calls pauseMusic(false); any other mode gives
        // ParaTypeInvalid.
        AudioModeRecvJs audioModeRecvJs = JMJson.jsonToBean(recvJs,
                new TypeToken<AudioModeRecvJs>() {
                });
        if (audioModeRecvJs == null
                || TextUtils.isEmpty(audioModeRecvJs.getMode())) {
            callBack.failure(JMEngineErrType.JME_ErrNo_ParaInvalid, audioModeRecvJs);
            return;
        }
        String mode = audioModeRecvJs.getMode();
        switch (mode) {
            case "SpeakerMode":
                AudioManagerUtil.getInstance().pauseMusic(true);
                callBack.complete("");
                break;
            case "EarpieceMode":
                AudioManagerUtil.getInstance().pauseMusic(false);
                callBack.complete("");
                break;
            default:
                callBack.failure(JMEngineErrType.JME_ErrNo_ParaTypeInvalid, audioModeRecvJs);
        }

    }

    /**
     * 如果需要切换 手机听筒 需要再执行  openVoiceModeChange
     *
     * @param recvJs
     * @param callBack
     */
    public void closeVoiceModeChange(String recvJs, FunMediaCallBack callBack) {
        AudioModeRecvJs audioModeRecvJs = JMJson.jsonToBean(recvJs,
                new TypeToken<AudioModeRecvJs>() {
                });
        // With reference counting turned off, a single release frees the lock however many times
        // it was acquired.
        if (localWakeLock != null) {
            localWakeLock.setReferenceCounted(false);
            localWakeLock.release();
        }
        audioModeRecvJs.setSpeaker(true);
        callBack.success(audioModeRecvJs, audioModeRecvJs);
        // Clearing the flag stops onSensorChanged from reporting, but the sensor listener stays
        // registered until onPause.
        isOpenVoiceMode = false;
        AudioManagerUtil.getInstance().pauseMusic(false);


    }

    /**
     * 接听处 需要使用， onResume onPause 要注册 和销毁
     *
     * @param recvJs
     * @param callBack
     */
    public void openVoiceModeChange(String recvJs, FunMediaCallBack callBack) {
        // Stores the callback and request for onSensorChanged, then reports the starting state
        // from the last reading. Example: with a maximum range of 5.0 and a last reading of 0.0,
        // speaker is set to false and isNear becomes true. With no reading yet (-1), or a reading
        // equal to the maximum, speaker is set to true.
        this.callBack = callBack;
        audioModeRecvJs = JMJson.jsonToBean(recvJs,
                new TypeToken<AudioModeRecvJs>() {
                });

        if (mProximiny != null && mSensorManager != null && f_proximiny != -1
                && f_proximiny != mProximiny.getMaximumRange()) {
            audioModeRecvJs.setSpeaker(false);
            callBack.complete(audioModeRecvJs);
            isAway = false;
            isNear = true;
        } else if (mProximiny == null || mSensorManager == null) {

            callBack.failure(JMEngineErrType.JME_ErrNo_OperationFailed, audioModeRecvJs);
        } else {// 挂断

            audioModeRecvJs.setSpeaker(true);
            callBack.complete(audioModeRecvJs);
            isAway = true;
            isNear = false;

        }

        // Set after the first report; from here on, sensor readings report only transitions, based
        // on the isNear and isAway values set above.
        isOpenVoiceMode = true;

    }

    /**
     * 选择从手机相册选视频，或使用相机拍摄
     */
    public void chooseVideo(String filePath, FunMediaCallBack callBack) {
        // Opens the picker on the top Activity for exactly one video, with a camera button. The
        // result comes back under REQUEST_CHOOSE_VIDEO through EventBus.
        this.chooseVideoCallBack = callBack;
        PictureSelector.create(JMEAppletLauncher.shared().getTopActivity())
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(2)// 多选 or 单选
                .previewImage(false)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(Constant.REQUEST_CHOOSE_VIDEO);
    }


    public void getVoicePlayMode(String recvJs, FunMediaCallBack callBack) {

    }

    /**
     * 监听 onResume 和 onPause
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusLifeModel msg) {
        // Runs on the main thread. Each tag is checked separately and sent to onResume, onPause or
        // onDestroy.
        String tag = msg.tag;
        if (tag.equals(Constant.EVENT_TAG_RESUME)) {// 监听打开activity事件
            onResume();

        }

        if (tag.equals(Constant.EVENT_TAG_PAUSE)) {// 监听关闭activity事件
            onPause();

        }

        if (tag.equals(Constant.EVENT_TAG_DESTROY)) {// 监听关闭activity事件
            onDestroy();

        }

    }

    /**
     * 销毁
     */
    public void onDestroy() {
        // The lock is released and dropped only if it is held. Playback stops without reporting to
        // any callback.
        if (localWakeLock != null && localWakeLock.isHeld()) {
            localWakeLock.release();
            localWakeLock = null;
        }
        if (mAudioImpl != null) {
            mAudioImpl.stopPlay(true);
        }

    }

    /**
     * activity onPause
     */
    public void onPause() {
        // isPause makes playAudio return early until onResume runs. Unregistering the listener
        // stops readings while paused.
        isPause = true;
        // 注销距离传感器监听
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        // 停止播放音频
        stopAudioPlay(audioRecvJs);

    }

    /**
     * activity onResume
     */
    public void onResume() {
        isPause = false;
        // 注册距离传感器监听
        if (mSensorManager != null && mProximiny != null) {
            // Readings start only here, at SENSOR_DELAY_NORMAL.
            mSensorManager.registerListener(this, mProximiny,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float f_proximiny = event.values[sensorIndex];
        // The reading is stored even when voice mode is off, so openVoiceModeChange can pick its
        // starting state from it.
        this.f_proximiny = f_proximiny;
        if (isOpenVoiceMode && audioModeRecvJs != null) {// 判断通话状态
            if (mProximiny == null || mSensorManager == null) {
                callBack.complete("");
                return;
            }
            // A reading equal to the sensor's maximum range is treated as away; any other value
            // counts as near.
            if (f_proximiny == mProximiny.getMaximumRange()) {// 挂断
                // Reports only on a change. Example: with a maximum of 5, two readings of 5 in a
                // row give one report of speaker true. The bean is updated, but complete receives
                // an empty string.
                if (!isAway) {
                    audioModeRecvJs.setSpeaker(true);
                    callBack.complete("");
                }

                isAway = true;
                isNear = false;
                if (!localWakeLock.isHeld()) {
                    return;
                } else {
                    localWakeLock.setReferenceCounted(false);
                    localWakeLock.release();
                }

            } else {// 接听
                // On the first near reading, this reports speaker false and then takes the wake
                // lock for at most 600000 ms, after which it is released automatically.
                if (!isNear) {
                    audioModeRecvJs.setSpeaker(false);

                    callBack.complete("");
                }

                isAway = false;
                isNear = true;
                if (!localWakeLock.isHeld())
                    localWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
            }

        }

    }

    /**
     * values[0] of a proximity event holds the distance.
     */
    private static final int sensorIndex = 0;

    /**
     * Both objects are set to null, because a cancelled Timer or TimerTask cannot be scheduled
     * again; playAudio then builds new ones.
     */
    private void cancelProgressTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 取第一张视频图片
     *
     * @param recvJs
     * @param callBack
     */
    public void getVideoFirstImage(String recvJs, FunMediaCallBack callBack) {
    }

    /**
     * 取每个视频时长
     *
     * @param recvJs
     * @param callBack
     */
    public void getVideoTime(String recvJs, FunMediaCallBack callBack) {
        // Splits videoPaths on commas and reports each path with its duration in whole seconds, as
        // a string. Example: "a.mp4,b.mp4" with 12500 ms and an unreadable file gives "12" and
        // "0".
        VideoInfoBean vedioInfo = JMJson.jsonToBean(recvJs,
                new TypeToken<VideoInfoBean>() {
                });
        String vedio = vedioInfo.videoPaths;
        String[] ss = vedio.split(",");
        int videoDuration = 0;
        List<VideoInfoTojsBean> list = new ArrayList<>();
        for (int i = 0; i < ss.length; i++) {

            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                String dataSource = ss[i];
                mediaPlayer.setDataSource(dataSource);
                mediaPlayer.prepare();
                // Integer division drops the fraction: 12500 / 1000 = 12.
                videoDuration = mediaPlayer.getDuration() / 1000;
                mediaPlayer.release();
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException still frees the player and records 0 for this path.
                mediaPlayer.reset();
                mediaPlayer.release();
                videoDuration = 0;
            }
            VideoInfoTojsBean videoInfoTojsBean = new VideoInfoTojsBean();
            videoInfoTojsBean.setVideoPath(ss[i]);
            videoInfoTojsBean.setVideoTime(videoDuration + "");
            list.add(videoInfoTojsBean);
        }
        if (list.size() > 0) {
            callBack.success(list, vedioInfo);
        } else {
            callBack.failure(JMEngineErrType.JME_ErrNo_OperationFailed, vedioInfo);
        }

    }

    /**
     * 播放音频
     *
     * @param message
     */
    public void playAudio(String message, final FunMediaCallBack callBack) {

        // The callback is replaced before the pause check, so while paused the call returns
        // without any report. Otherwise it parses the request, sets up the status callback, calls
        // pauseMusic(true), starts play and the progress timer, and reports success at once.
        this.callBack = callBack;
        if (isPause) {
            return;
        }
        audioRecvJs = JMJson.jsonToBean(message,
                new TypeToken<AudioRecvJs>() {
                });

        if (mAudioImpl == null) {
            mAudioImpl = new AudioImpl();
        }

        mAudioImpl
                .initMediaPlay(new AudioImpl.PlayAudioCallBack() {
                    @Override
                    public void palyStatus(int result) {
                        // Completion reports AudioCallJs with 1, and error reports AudioCallJs
                        // with 2, both through success. Both first cancel the progress timer and
                        // then call pauseMusic(false).
                        if (result == AudioImpl.PLAY_STATUS_COMPLETED) {
                            cancelProgressTimer();
                            callBack.success(new AudioCallJs(audioRecvJs.getUserData(), 1), audioRecvJs);
                            AudioManagerUtil.getInstance().pauseMusic(false);
                        } else if (result == AudioImpl.PLAY_STATUS_ERROR) {
                            cancelProgressTimer();
                            callBack.success(new AudioCallJs(audioRecvJs.getUserData(), 2), audioRecvJs);
                            // 播放背景音乐
                            AudioManagerUtil.getInstance().pauseMusic(false);

                        }

                    }
                });

        // 暂停背景音乐
        AudioManagerUtil.getInstance().pauseMusic(true);
        mAudioImpl.playAudio(audioRecvJs.getAudioPath(), true);
        // 取当前音视频进度
        try {
            // Existing objects are reused; they are only null after cancelProgressTimer.
            if (timer == null) {
                timer = new Timer();
            }
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        MediaDuationJs ma = new MediaDuationJs();
                        ma.setDuration(mAudioImpl.getCurrentPosition());
                        // Progress is only sent when the request named an onProgressUpdate target,
                        // which is passed as the request data.
                        if (audioRecvJs.onProgressUpdate != null) {
                            callBack.process(ma, audioRecvJs.onProgressUpdate);
                        }

                    }
                };
            }

            // First tick after 1000 ms, then every 100 ms. Scheduling a task that is already
            // scheduled throws IllegalStateException, which the catch absorbs so playback goes on.
            timer.schedule(timerTask, 1000, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callBack.success(new AudioCallJs(audioRecvJs.getUserData(), 2), audioRecvJs);

    }

    /**
     * 停止播放声音
     *
     * @param recvJs
     * @param callBack
     */
    public void stopAudio(String recvJs, final FunMediaCallBack callBack) {
        // Calls pauseMusic(false) and stores the request, then calls stopAudioPlay. The extra
        // cancelProgressTimer also clears the timer when stopAudioPlay skipped its work because no
        // player exists.
        this.callBack = callBack;
        AudioManagerUtil.getInstance().pauseMusic(false);
        audioRecvJs = JMJson.jsonToBean(recvJs,
                new TypeToken<AudioRecvJs>() {
                });

        stopAudioPlay(audioRecvJs);
        try {
            cancelProgressTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 查看结果
     *
     * @param msg
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusResultModel msg) {
        // Only a RESULT_OK result for REQUEST_CHOOSE_VIDEO is answered; a cancelled pick sends no
        // callback. The first item's path is used, since the picker allows one item.
        if (msg.requestCode == Constant.REQUEST_CHOOSE_VIDEO) {
            if (msg.resultCode == Activity.RESULT_OK) {
                List<LocalMedia> onlyVideo = PictureSelector
                        .obtainMultipleResult(msg.data);

                String path = onlyVideo.get(0).getPath();
                chooseVideoCallBack.success(new VideoCallJs(path), "");
            }

        }

    }

    /**
     * 保存video到相册
     *
     * @param recvJs
     * @param callBack
     */
    public void saveVideoToAlbum(String recvJs, final FunMediaCallBack callBack) {
        SaveVideoRecvJs saveVideoRecvJs = JMJson.jsonToBean(recvJs,
                new TypeToken<SaveVideoRecvJs>() {
                });
        if (saveVideoRecvJs.getFilePath().contains("file:///")) {
            saveVideoRecvJs.setFilePath(saveVideoRecvJs.getFilePath()
                    .replace("file:///", ""));
        }
        // 重命名文件名

        String temp[] = saveVideoRecvJs.getFilePath().split("\\.");
        String newFileName = System.currentTimeMillis() + "."
                + temp[temp.length - 1];

        // The folder sits under the top Activity's getExternalFilesDir(DIRECTORY_PICTURES), with
        // DCIM/Camera/ appended.
        String externalFolder = JMEAppletLauncher.shared().getTopActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;

        File target;
        FileInputStream inStream;
        // Only a FileNotFoundException from opening the source is reported as failure.
        try {
            File fper = new File(externalFolder);
            if (!fper.exists()) {
                fper.mkdirs();
            }
            target = new File(externalFolder + newFileName);
            inStream = new FileInputStream(saveVideoRecvJs.getFilePath());
        } catch (FileNotFoundException e) {
            callBack.failure(JMEngineErrType.JME_ErrNo_OperationFailed, saveVideoRecvJs);
            return;
        }
        JMFileManager.writeFile(externalFolder + newFileName, inStream);
        /**add to mediastore*/
        ContentResolver localContentResolver = JMEAppletLauncher.shared().getTopActivity().getContentResolver();

        // Built after writeFile, so SIZE is read from the copied file.
        ContentValues localContentValues = getVideoContentValues(JMEAppletLauncher.shared().getTopActivity(),
                target, System.currentTimeMillis());
        Uri localContentUri = localContentResolver.insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                localContentValues);
        // Try-with-resources closes both streams; an IOException is only logged, and success is
        // still reported.
        try (OutputStream os = localContentResolver.openOutputStream(localContentUri); FileInputStream in = new FileInputStream(target)) {
            byte[] buf = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1.
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
        } catch (IOException e) {
            e.printStackTrace();
        }

        JMEAppletLauncher.shared().getTopActivity().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        localContentUri));

        callBack.success("保存video成功", saveVideoRecvJs);
    }

    private void addPictureToAlbum(String imageUrl, String newFileName) {
        // 保存图片到相册
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, newFileName);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, newFileName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        // Inserts an image row first and then writes the decoded bitmap into it as JPEG at quality
        // 100, using the stored context's resolver. Any exception is only logged.
        Uri uri = context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Bitmap b = BitmapFactory.decodeFile(imageUrl);
        OutputStream os;
        try {
            os = context.getContentResolver()
                    .openOutputStream(uri);
            b.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取视频库信息至ContentValues
     *
     * @param paramContext
     * @param paramFile
     * @param paramLong
     * @return
     */
    public ContentValues getVideoContentValues(Context paramContext,
                                               File paramFile, long paramLong) {
        // Title and display name come from the file name; MIME type is fixed at video/mp4. All
        // three date columns get paramLong, and SIZE is the file length, which File.length gives
        // as 0 for a missing file.
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(MediaStore.Video.Media.TITLE,
                paramFile.getName());
        localContentValues.put(MediaStore.Video.Media.DISPLAY_NAME,
                paramFile.getName());
        localContentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        localContentValues.put(MediaStore.Video.Media.DATE_TAKEN, paramLong);
        localContentValues.put(MediaStore.Video.Media.DATE_MODIFIED, paramLong);
        localContentValues.put(MediaStore.Video.Media.DATE_ADDED, paramLong);
        localContentValues.put(MediaStore.Video.Media.SIZE, paramFile.length());

        return localContentValues;
    }
}
