/*
 * Decrypts Bluetooth notification data: AES/ECB/NoPadding with a hex key. KEY is the command key
 * the project's lock protocol already holds (CmdConstants); the engine adds none of its own.
 */
package com.fennovel.jmsmartappletengine.api.ble;

import com.belverio.bl.ble.menggou.utils.CmdConstants;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BleDataUtil {

    public static final String KEY = CmdConstants.getCmdKey();

    /** Decrypted bytes, or the input unchanged when it cannot be decrypted (e.g. not 16-byte blocks). */
    public static byte[] Decrypt(byte[] data, String hexKey) {
        try {
            byte[] key = new byte[hexKey.length() / 2];
            for (int i = 0; i < key.length; i++) {
                key[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return data;
        }
    }
}
