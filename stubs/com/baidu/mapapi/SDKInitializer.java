// Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context that the
// bitmap factory loads resources and assets through.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /** Not in the SDK: how the other stand-in classes reach the context given above. */
    public static Context getContext() {
        return sContext;
    }
}
