/*
 * App-wide names: storage folders, the EventBus flags of server replies, and the chat-service keys
 * (placeholders, as the build carries none).
 */
package com.fennovel.app.common;

public class C {
    /** Ad images, under the app's download folder. */
    public static final String ADS_PATH = "ads";
    /** Set by SplashActivity: the app's download folder and its media folder. */
    public static String DEF_PATH = "";
    public static String MEDIA_PATH = "";

    public static class message {
        private static final String SERVICE = "_com.fennovel.app.service.AssistProcessService.";

        /** Flag of a reply that arrived, whatever its code. */
        public static String getSuccessFlag(String method) {
            return method + SERVICE + "API_SUCCESS";
        }

        /** Flag of a request that got no reply (no network, HTTP error). */
        public static String getFailureFlag(String method) {
            return method + SERVICE + "API_FAILURE";
        }
    }

    public static class key {
        public static final String UDESK_UUID = "YOUR_UDESK_UUID";
        public static final String UDESK_SECRETKEY = "YOUR_UDESK_SECRETKEY";
        public static final String UDESK_EUID = "YOUR_UDESK_EUID";
    }
}
