/*
 * Two callbacks reporting whether a permission request was granted or refused.
 */
package com.fennovel.jmsmartappletengine.api.permission;

public interface RequestPermissionLisener {
    void requestPermissionSucces();
    void requestPermissionRefuse();
}
