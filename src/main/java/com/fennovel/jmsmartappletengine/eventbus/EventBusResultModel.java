/*
 * Carries an activity result (requestCode, resultCode, Intent) over EventBus; postResultEventBus
 * builds it.
 */
package com.fennovel.jmsmartappletengine.eventbus;

import android.content.Intent;

public class EventBusResultModel<T> {
    public int requestCode;

    public int resultCode;
    public Intent data;

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }


}
