/*
 * playAudio/stopAudio request: the audio file, the page's userData and the name of its progress
 * callback.
 */
package com.fennovel.jmsmartappletengine.api.media.bean;

public class AudioRecvJs {
    private String audioPath;
    private String userData;

    public String getAudioPath() {
        return audioPath;
    }

    public String getUserData() {
        return userData;
    }

    public String onProgressUpdate;
}
