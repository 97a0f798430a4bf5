/*
 * AES decryption of an encrypted applet package (AES/ECB/PKCS5Padding), with the key text the
 * caller got from RSAUtil.privKeyDec.
 */
package com.fennovel.jmsmartappletengine.utils.encryp;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    public static byte[] AESDecrypt(String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }
}
