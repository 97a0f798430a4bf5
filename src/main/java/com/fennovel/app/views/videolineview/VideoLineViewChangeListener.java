/*
 * Told the moment the user moved a VideoLineView to.
 */
package com.fennovel.app.views.videolineview;

import android.view.View;

import java.util.Date;

public interface VideoLineViewChangeListener {
    void onChange(Date date, View view);
}
