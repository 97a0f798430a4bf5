/*
 * Records analytics events from the applet engine: `getBuryingInfo` parses the JSON into
 * `SmartServiceBuringBean`, passes its `clickSource`, `source` and `type` with the stored context
 * to `BuryingPointUtils`, then reports success with an empty string.
 */
package com.fennovel.app.modules.rn;

import android.content.Context;

import com.google.gson.Gson;
import com.fennovel.app.modules.rn.entitys.SmartServiceBuringBean;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.jmsmartappletengine.api.utils.JMUtilsImp;
import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;

public class JMUtils implements JMUtilsImp {

    private Context context;

    public JMUtils(Context context) {
        this.context = context;
        JMEGlobalData.shared().registerDelegate(this);
    }

    @Override
    public void getBuryingInfo(String params, JMEBridgeModule bridgeModule) {
        SmartServiceBuringBean bean = new Gson().fromJson(params, SmartServiceBuringBean.class);
        // Success is reported only after the event has been handed to `BuryingPointUtils`.
        BuryingPointUtils.onSmartServiceEvent(context,bean.clickSource,bean.source,bean.type);
        bridgeModule.success("");
    }
}
