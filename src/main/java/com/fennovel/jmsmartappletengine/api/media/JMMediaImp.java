/*
 * Lists the media calls the bridge may invoke, each marked JMEMethod. Every method takes the raw
 * parameter string from JavaScript and the JMEBridgeModule used to report success, failure,
 * progress or completion. JMMedia implements it and also exposes a same-named single-argument
 * JavaScript entry for each method.
 */
package com.fennovel.jmsmartappletengine.api.media;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMMediaImp {
    @JMEMethod
    void chooseVideo(String json, JMEBridgeModule bridgeModule);

    @JMEMethod
    void playAudio(String param, JMEBridgeModule jmBridgeModule);

    @JMEMethod
    void stopAudio(String param, JMEBridgeModule jmBridgeModule);

    @JMEMethod
    void saveVideoToAlbum(String json, JMEBridgeModule bridgeModule);

    /**
     * Despite the parameter name, JMMedia passes this value to FunMedia as the raw JSON string.
     */
    @JMEMethod
    void getVideoTime(String videoId, JMEBridgeModule bridgeModule);

    @JMEMethod
    void openVoiceModeChange(String json, JMEBridgeModule bridgeModule);

    @JMEMethod
    void closeVoiceModeChange(String json, JMEBridgeModule bridgeModule);

    @JMEMethod
    void changeVoiceMode(String json, JMEBridgeModule bridgeModule);

    @JMEMethod
    void getVoicePlayMode(String json, JMEBridgeModule bridgeModule);

    @JMEMethod
    void changeSreenDirection(String param, JMEBridgeModule bridgeModule);

    @JMEMethod
    void getVideoFirstImage(String json, JMEBridgeModule bridgeModule);
}
