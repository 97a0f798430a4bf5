/*
 * Requests a list of Android runtime permissions through RxPermissions and reports one combined
 * result to a listener.
 */
package com.fennovel.jmsmartappletengine.api.permission;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.luck.picture.lib.permissions.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.List;

public class RequestPermissionManager {
    /**
     * The Disposable returned by subscribe is not stored, so the lint CheckResult warning is
     * suppressed. Being synchronized static serializes calls only while the request is built and
     * subscribed; the result arrives later.
     */
    @SuppressLint("CheckResult")
    public synchronized static void requestPermission(Activity activity, List<String> permissionList, RequestPermissionLisener requestPermissionLisener) {
        String[] effectiveMermissionArray = new String[permissionList.size()];
        // toArray fills the presized array and returns it; an empty list yields an empty array.
        effectiveMermissionArray = permissionList.toArray(effectiveMermissionArray);
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(effectiveMermissionArray)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // A null listener is allowed, and the result is then dropped.
                        if (requestPermissionLisener == null) return;
                        // RxPermissions.request emits true only when every permission in the array
                        // is granted, so a single denial leads to requestPermissionRefuse.
                        if (aBoolean)
                            requestPermissionLisener.requestPermissionSucces();
                        else
                            requestPermissionLisener.requestPermissionRefuse();
                    }
                });
    }
}
