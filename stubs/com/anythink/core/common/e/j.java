/*
 * Stand-in for the AnyThink ad SDK's ad setting (core.common.e.j): A() the impression mode and
 * B() the delay in ms before a shown ad counts.
 */
package com.anythink.core.common.e;

public class j {
    private final int mode;
    private final long delay;

    public j(int mode, long delay) {
        this.mode = mode;
        this.delay = delay;
    }

    public int A() {
        return mode;
    }

    public long B() {
        return delay;
    }
}
