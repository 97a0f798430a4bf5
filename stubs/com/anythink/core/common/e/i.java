/*
 * Stand-in for the AnyThink ad SDK's ad offer (core.common.e.i): the offer's kind j and its
 * impression setting l, as the ad-view watcher reads them.
 */
package com.anythink.core.common.e;

public class i {
    public int j;
    public j l;
}
