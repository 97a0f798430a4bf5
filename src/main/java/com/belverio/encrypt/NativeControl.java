/*
 * Hands CmdUtls the AES key of the lock's command protocol: the command key the library holds in
 * CmdConstants.
 */
package com.belverio.encrypt;

import com.belverio.bl.ble.menggou.utils.CmdConstants;

public class NativeControl {

    public static String getDataEncodeKey() {
        return CmdConstants.getCmdKey();
    }
}
