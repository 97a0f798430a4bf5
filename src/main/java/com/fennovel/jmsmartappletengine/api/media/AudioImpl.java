/*
 * Wraps a single MediaPlayer for audio playback and reports its state to a PlayAudioCallBack as
 * one of the PLAY_STATUS codes. initMediaPlay must run first: it creates the player, sets the
 * music stream and wires listeners that forward prepared, completed and error states, and it
 * starts playback as soon as preparation finishes. playAudio with isNew resets the player and
 * prepares the new source asynchronously, so sound only begins later, in the prepared listener;
 * without isNew it resumes the current source. stopPlay(true) releases the player and clears the
 * field, so initMediaPlay is needed again before playAudio.
 */
package com.fennovel.jmsmartappletengine.api.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 播放帮助类
 */
public class AudioImpl {
    // <editor-fold desc="变量">
    private MediaPlayer mMediaPlayer;  // 播放器

    /**
     * 播放状态 播放结束
     */
    public final static int PLAY_STATUS_COMPLETED = 1;
    /**
     * 播放状态  播放错误
     */
    public final static int PLAY_STATUS_ERROR = 2;
    /**
     * 播放状态  播放准备好了
     */
    public final static int PLAY_STATUS_PREPARED = 3;
    // </editor-fold>


    // <editor-fold desc="获取当前播放的位置">
    public double getCurrentPosition() {
        // Returns 0 when the player was never created or was released by stopPlay(true);
        // MediaPlayer reports milliseconds, widened here to double.
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }
    // </editor-fold>


    // <editor-fold desc="初始化">
    public void initMediaPlay(PlayAudioCallBack mPlayAudioCallBack) {
        // Creates a fresh player on every call; the callback is captured by the listeners below,
        // so using a different callback means calling this again.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        // 监听准备完成，准备好后开始播放
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mPlayAudioCallBack != null) {
                    // PREPARED is reported before start(), so the callback learns of it just
                    // before audio begins.
                    mPlayAudioCallBack.palyStatus(PLAY_STATUS_PREPARED);
                }
                // 设置为最大音量播放 特别是语音，默认语音不是很大
                mp.setVolume(1, 1);
                mp.start();
            }
        });

        // 监听播放是否完成
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mPlayAudioCallBack != null) {
                    mPlayAudioCallBack.palyStatus(PLAY_STATUS_COMPLETED);
                }
            }
        });

        // 监听播放是否中出错
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mPlayAudioCallBack != null) {
                    mPlayAudioCallBack.palyStatus(PLAY_STATUS_ERROR);
                }
                // Returning false lets MediaPlayer go on to call the completion listener, so the
                // callback can receive ERROR followed by COMPLETED.
                return false;
            }
        });

        // 使用音乐音频流播放
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }
    // </editor-fold>


    // <editor-fold desc="检查是否正在播放中">
    public boolean isPlaying() {
        // False both when no player exists and when it exists but is paused or stopped.
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }
    // </editor-fold>


    // <editor-fold desc="暂停播放">
    public void pausePlay() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }
    // </editor-fold>


    // <editor-fold desc="播放">
    public void playAudio(String m_url, boolean isNew) {
        // Requires a live player from initMediaPlay that has not been released by stopPlay(true),
        // since mMediaPlayer is used without a null check.
        try {
            if (isNew) {
                // reset returns the player to the idle state, which setDataSource needs when a
                // source was set before.
                mMediaPlayer.reset();
                // 设置播放音频资源
                mMediaPlayer.setDataSource(m_url);
                // 设置为最大音量播放 特别是语音，默认语音不是很大
                mMediaPlayer.setVolume(1, 1);
                // 异步准备
                mMediaPlayer.prepareAsync();
            } else {
                // 设置为最大音量播放 特别是语音，默认语音不是很大
                mMediaPlayer.setVolume(1, 1);
                // Resumes from where pausePlay left off, using the source already prepared.
                mMediaPlayer.start();
            }
        } catch (IOException e) {
            // Only IOException from setDataSource is caught here; other exceptions from the player
            // reach the caller.
            e.printStackTrace();
        }
    }

    public void startPlay() {
        if (mMediaPlayer != null) {
            // 设置为最大音量播放 特别是语音，默认语音不是很大
            mMediaPlayer.setVolume(1, 1);
            mMediaPlayer.start();
        }
    }
    // </editor-fold>

    // <editor-fold desc="停止播放">
    public void stopPlay(boolean isStopMedia) {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                // stop is called only while playing, so a paused player is left paused unless it
                // is also released below.
                mMediaPlayer.stop();
            }
            if (isStopMedia) {
                // After release the player cannot be reused, so the field is cleared and the
                // guarded methods fall back to 0 or false.
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="播放音频接口">
    public interface PlayAudioCallBack {
        /**
         * @param palyStatus 播放状态
         */
        void palyStatus(int palyStatus);
    }
    // </editor-fold>

}
