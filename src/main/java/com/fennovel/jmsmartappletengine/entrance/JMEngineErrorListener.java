/*
 * Callback that receives a JMError raised while entering an applet.
 */
package com.fennovel.jmsmartappletengine.entrance;

import com.fennovel.jmsmartutils.system.JMError;

/**
 * 小程进入页错误监听
 */
public interface JMEngineErrorListener {
    void onError(JMError error);
}
