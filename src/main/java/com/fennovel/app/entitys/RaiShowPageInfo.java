/*
 * Reply of raiShowPage: the device whose driving (RAI) page may open and which page that is.
 * pageStatus "2" opens the device's control centre; any other opens its trip playback. Both take
 * the bundle MoreOperationActivity builds (imei, devicename, icon, tripflag, isobd, defPosType,
 * supportPosType).
 */
package com.fennovel.app.entitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fennovel.app.modules.device.DeviceControlActivity;
import com.fennovel.app.modules.device.DevicePointActivity;

public class RaiShowPageInfo {
    public String imei;
    public String pageStatus;

    public Intent getPageStatus(Context context, Bundle bundle) {
        Intent intent = new Intent(context, "2".equals(pageStatus) ? DeviceControlActivity.class : DevicePointActivity.class);
        intent.putExtras(bundle);
        return intent;
    }
}
