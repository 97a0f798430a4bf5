/*
 * Process-wide singleton that holds the system AudioManager, switches audio output between speaker
 * and earpiece, and steps the music stream volume. init must be called with a Context before any
 * method that uses audioManager. Of those methods, pauseMusic alone returns quietly when init has
 * not run. currentMode records the last mode chosen through the change methods, and
 * resetVolumeModel picks the mode from the static IS_HAS_HEADSET flag.
 */
package com.fennovel.jmsmartappletengine.api.media;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

/**
 * 通话中的声音处理  声音模式切换帮助类(单例模式)
 */

public class AudioManagerUtil {
    // <editor-fold desc="变量">
    /**
     * 听筒模式
     */
    public static final int MODE_EARPIECE=2;
    /**
     * 免提模式
     */
    public static final int MODE_SPEAKER =0;
    /**
     * 当前声音处理模式
     */
    private int         currentMode     =MODE_SPEAKER;
    /**
     * Null until init runs.
     */
    private AudioManager audioManager;
    private static AudioManagerUtil instance;
    /**
     * Holds the application context taken in init, not the caller's Activity.
     */
    private Context         context;

    /**
     * 当前手机是否插入耳机 默认不是
     */
    public static boolean IS_HAS_HEADSET=false;
    //</editor-fold>

    //<editor-fold desc="单例">
    public static AudioManagerUtil getInstance()
    {
        // Built lazily on first call; the check inside the lock stops two threads that both saw
        // null from each creating an instance.
        if (instance == null)
        {
            synchronized (AudioManagerUtil.class)
            {
                if (instance == null)
                {
                	instance = new AudioManagerUtil();
                }
            }
        }
        return instance;
    }
    //</editor-fold>

    //<editor-fold desc="初始化">
    private void initAudioManager()
    {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
    //</editor-fold>

    //<editor-fold desc="调节音量">
    private void setVolume(Context context, boolean isRaiseVolume){
        // Steps by one unit. For example, at volume 15 with a maximum of 15, raising gives 16,
        // which fails the range check, so nothing changes.
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (isRaiseVolume) {
            curVolume++;
        } else {
            curVolume--;
        }
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Out-of-range values are dropped rather than clamped, and setStreamVolume shows the
        // system volume UI.
        if ((curVolume >= 0) && (curVolume <= maxVolume)) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_SHOW_UI);
        }
    }
    //</editor-fold>

    //<editor-fold desc="暂停音乐播放">
    public void pauseMusic(boolean isPause)
    {
        if (audioManager == null)
        {
            return;
        }
        // true requests transient focus, which asks other players to pause briefly; false abandons
        // focus.
        if (isPause)
        {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else
        {
            audioManager.abandonAudioFocus(null);
        }

    }
    //</editor-fold>

    //<editor-fold desc="切换到听筒模式">
    public void changeToEarpieceMode()
    {
        try
        {
        	// The mode is recorded before the AudioManager calls, so it changes even if they throw
        	// and the exception is swallowed below.
        	currentMode = MODE_EARPIECE;
            audioManager.setSpeakerphoneOn(false);
            // From Honeycomb on, the music volume is written back unchanged; on older versions the
            // music volume is set to the current ring volume.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
            } else
            {

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioManager.getStreamVolume(AudioManager.STREAM_RING)
                        , 0);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    //</editor-fold>

    //<editor-fold desc="切换到免提模式">
    public void changeToSpeakerMode()
    {
        currentMode = MODE_SPEAKER;
        // Unlike changeToEarpieceMode there is no try/catch here, so calling before init throws to
        // the caller.
        audioManager.setSpeakerphoneOn(true);
    }
    //</editor-fold>

    // <editor-fold desc="获取当前的模型">
    public int getCurrentMode()
    {
        return currentMode;
    }
    // </editor-fold>

    // <editor-fold desc="初始化">
    public void init(Context ctx)
    {
        // The application context is kept so the singleton does not hold on to an Activity.
        context = ctx.getApplicationContext();
        initAudioManager();
    }
    // </editor-fold>

    // <editor-fold desc="按下 音量减">
    public void lowerVolume(Context context){
        // Steps down one unit through setVolume, which sets the volume directly and ignores a step
        // below 0.
        setVolume(context, false);
    }

    public void lowerVolume() {
        // Lowers only while above 0; adjustStreamVolume lets the system choose the step size and
        // shows the volume UI.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
        }
    }
    // </editor-fold>

    // <editor-fold desc="按下 音量加">
    public void raiseVolume(Context context){
        setVolume(context, true);
    }

    public void raiseVolume() {
        // Raises only while below the stream maximum, so pressing at the top does nothing.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
        }
    }
    // </editor-fold>

    // <editor-fold desc="恢复音量模式 是插耳机切换到听筒模式 否则是打开喇叭">
    public void resetVolumeModel(){
        try {
            // With the default false, the speaker mode is chosen.
            if (IS_HAS_HEADSET) {
                changeToEarpieceMode();
            } else {
                changeToSpeakerMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //</editor-fold>
}
