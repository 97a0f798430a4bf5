/*
 * The BLE library's request signing: the app's signing (com.fennovel.httpcrypt) with the secret
 * that goes with the sync key, BleConfig's net secret.
 */
package com.belverio.encrypt;

import android.content.Context;

import com.belverio.bl.ble.common.utils.BleConfig;

public class HttpCrypto extends com.fennovel.httpcrypt.utils.HttpCrypto {

    private static HttpCrypto instance;

    public static synchronized HttpCrypto getInstance(Context context) {
        if (instance == null) {
            instance = new HttpCrypto();
        }
        return instance;
    }

    @Override
    protected String secret() {
        String secret = BleConfig.getInstance().getNetSecret();
        return secret == null ? "" : secret;
    }
}
