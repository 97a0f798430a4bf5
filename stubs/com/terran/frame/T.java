/*
 * Stand-in for the com.terran.frame helper's entry point T: Ext keeps the application and the
 * debug switch, http() gives the one HTTP set-up (see THttp).
 */
package com.terran.frame;

import android.app.Application;

import com.terran.frame.http.THttp;

public class T {
    private static final THttp HTTP = new THttp();

    public static THttp http() {
        return HTTP;
    }

    public static class Ext {
        static Application app;
        static boolean debug;

        public static void setDebug(boolean debug) {
            Ext.debug = debug;
        }

        public static void init(Application app) {
            Ext.app = app;
        }
    }
}
