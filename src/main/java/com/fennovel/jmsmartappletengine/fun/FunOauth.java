/*
 * Holds only a lazily created shared instance, which getInstance returns under a class lock.
 */
package com.fennovel.jmsmartappletengine.fun;

public class FunOauth {
    public static FunOauth instance;

    public static FunOauth getInstance() {
        synchronized (FunOauth.class) {
            if (instance == null) {
                instance = new FunOauth();
            }
            return instance;
        }
    }
}
