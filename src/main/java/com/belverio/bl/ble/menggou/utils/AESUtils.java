/*
 * Wraps single-call AES in ECB mode without padding for encrypting and decrypting raw byte blocks.
 * It also has a console self-test that hex-decodes a sample block and key through TypeConvert,
 * encrypts the block and prints the result as hex.
 */
package com.belverio.bl.ble.menggou.utils;

import com.belverio.bl.ble.common.utils.TypeConvert;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 *  AES加密
 */
public class AESUtils {


  /**
   * The second argument becomes the AES key and the first is the ciphertext. With NoPadding the
   * input length must be a multiple of 16 bytes and the key 16, 24 or 32 bytes, otherwise init or
   * doFinal throws.
   */
  public static byte[] Decrypt(byte[] key,byte[] data)throws Exception {  
      SecretKeySpec skeySpec = new SecretKeySpec(data, "AES");  
      Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");  
      cipher.init(Cipher.DECRYPT_MODE, skeySpec);  
      return cipher.doFinal(key);  
  }  

  // 加密
  public static byte[] Encrypt(byte[] key,byte[] data) throws Exception {  
      // Same argument roles as Decrypt: the second array keys the cipher and the first is the
      // plaintext.
      SecretKeySpec skeySpec = new SecretKeySpec(data, "AES");    
      Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");  
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec);  
      return cipher.doFinal(key);  
  }  
  
  
  
  
  public static void main(String args[]){
	  testEncode();
  }
  
  public static void testEncode(){
	  try {  
          String cleartext = "060101012d1a683d48271a18316e471a";  
          System.out.println("====>待加密明文:"+cleartext);
          // Both hex strings are 32 characters, so each decodes to 16 bytes: exactly one block and
          // a 128-bit key.
          byte[] result0=Encrypt(TypeConvert.hexStringToBytes(cleartext),TypeConvert.hexStringToBytes("2b7e151628aed2a6abf7158809cf4f3c"));  
          System.out.println("====>加密结果:"+TypeConvert.bytesToHexString(result0));  
      } catch (Exception e) {  
          e.printStackTrace();  
      } 
  }

}
