/*
 * Voice mode request: the mode (SpeakerMode or EarpieceMode); speaker records the mode set.
 */
package com.fennovel.jmsmartappletengine.api.media.bean;

public class AudioModeRecvJs {
    private String mode;
    private boolean speaker;

    public String getMode() {
        return mode;
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
    }
}
