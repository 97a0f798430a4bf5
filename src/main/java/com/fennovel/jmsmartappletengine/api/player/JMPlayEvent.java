/*
 * Event object carrying whether the screen should be kept on.
 */
package com.fennovel.jmsmartappletengine.api.player;

public class JMPlayEvent {
    public boolean keepScreenOn;
    public JMPlayEvent(boolean on) {
        keepScreenOn = on;
    }
}
