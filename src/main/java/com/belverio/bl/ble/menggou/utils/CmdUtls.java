/*
 * Converts between hex strings and AES-encrypted bytes. The key comes from
 * NativeControl.getDataEncodeKey, is hex-decoded on every call and is passed to AESUtils in its
 * key position.
 */
package com.belverio.bl.ble.menggou.utils;

import com.belverio.bl.ble.common.utils.TypeConvert;
import com.belverio.encrypt.NativeControl;

public class CmdUtls {

  /**
   * sdk 解密算法 ，传参：解密数据
   * */
  public static String deCode(byte[] hexContent){
      String deCode=null;
        try {
            // Any failure, such as input that is not a multiple of 16 bytes, is printed and
            // returns null instead of hex.
            deCode=TypeConvert.bytesToHexString(AESUtils.Decrypt(hexContent,TypeConvert.hexStringToBytes(NativeControl.getDataEncodeKey())));
        } catch (Exception e) {
            e.printStackTrace();
        }
      return deCode;
    }

    /**
     * sdk 加密算法 ，传参：加密数据
     * */
    public static byte[] enCode(String hexContent){
        byte[] enCodeByte=null;
        try {
             enCodeByte=AESUtils.Encrypt(TypeConvert.hexStringToBytes(hexContent),TypeConvert.hexStringToBytes(NativeControl.getDataEncodeKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enCodeByte;
    }



}
