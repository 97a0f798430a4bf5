/*
 * RSA decryption of the package key that comes with an encrypted applet (DownLoadSmallAppBean
 * mAesKey, Base64). The engine holds no private key of its own: the host sets it (PKCS#8, Base64)
 * and, until it does, decryption fails and the download reports onError.
 */
package com.fennovel.jmsmartappletengine.utils.encryp;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

    private static String privateKey;

    public static void setPrivateKey(String base64Pkcs8) {
        privateKey = base64Pkcs8;
    }

    public static String privKeyDec(String data) throws Exception {
        if (privateKey == null) {
            throw new IllegalStateException("no RSA private key set for encrypted applet packages");
        }
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
