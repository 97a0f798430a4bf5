package com.fennovel.jmsmartappletengine.fun;

public class FunOauth {
    public FunOauth instance;

    public FunOauth getInstance() {
        synchronized (FunOauth.class) {
            if (instance == null) {
                instance = new FunOauth();
            }
            return instance;
        }
    }
}
