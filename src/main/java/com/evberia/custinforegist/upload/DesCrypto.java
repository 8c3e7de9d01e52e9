/*
 * DES encryption and decryption helpers that turn a text key into a DES key through DESKeySpec and
 * SecretKeyFactory, then run a Cipher; the hex variants pass results through toHexString or parse
 * upper-case hex back into bytes. encryptHex, encryptToHex and encryptBytes share encryptRaw, and
 * every public method catches any exception, prints it and returns null.
 */
package com.evberia.custinforegist.upload;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesCrypto {
  /**
   * Used only by decryptBytes; with NoPadding the input length must be a multiple of the 8-byte
   * DES block, while the other methods ask for plain "DES" and get the provider's default mode and
   * padding.
   */
  private static String transformation = "DES/ECB/NoPadding";

  /** Decrypts an upper-case hex string and decodes the result as GBK text. */
  public static String decryptHex(String key, String value) {
    try {
      // An odd-length string drops its last character; for example "3F" gives index 3 shifted left
      // four bits, 48, OR 15, which is byte 63.
      byte[] raw = new byte[value.length() / 2];

      char[] asc = value.toCharArray();
      // two hex digits per byte
      for (int i = 0; i < value.length() / 2; i++) {
        raw[i] = (byte) ((byte) "0123456789ABCDEF".indexOf(asc[(i << 1)]) << 4 | (byte) "0123456789ABCDEF".indexOf(asc[((i << 1) + 1)]));
      }

      // DESKeySpec takes the first 8 bytes of the key's default-charset encoding and throws for a
      // shorter key, which lands in the catch and yields null.
      DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      SecretKey securekey = keyFactory.generateSecret(desKeySpec);
      Cipher cipher1 = Cipher.getInstance("DES");
      cipher1.init(Cipher.DECRYPT_MODE, securekey);
      return new String(cipher1.doFinal(raw), "GBK");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private static String toHexString(byte[] b) {
    String ret = "";
    for (int i = 0; i < b.length; i++) {
      // Masking with 255 turns a negative byte into 0..255, so -1 becomes "ff" and 10 becomes "a",
      // padded to "0a"; the final upper-casing gives "FF" and "0A".
      String hex = Integer.toHexString(b[i] & 255);
      if (hex.length() == 1)
        ret = ret + "0" + hex;
      else {
        ret = ret + hex;
      }
    }
    return ret.toUpperCase();
  }

  public static final String encryptHex(byte[] data, String key) {
    try {
      return toHexString(encryptRaw(data, key.getBytes()));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public static byte[] decryptBytes(String key, byte[] value) {
    try {
      DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());

      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      SecretKey securekey = keyFactory.generateSecret(desKeySpec);
      Cipher cipher1 = Cipher.getInstance(transformation);

      cipher1.init(Cipher.DECRYPT_MODE, securekey);

      return cipher1.doFinal(value);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private static byte[] encryptRaw(byte[] value, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    SecureRandom sr = new SecureRandom();

    DESKeySpec dks = new DESKeySpec(key);

    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
    SecretKey securekey = keyFactory.generateSecret(dks);
    Cipher cipher = Cipher.getInstance("DES");

    cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
    return cipher.doFinal(value);
  }

  public static final String encryptToHex(String data, String key) {
    try {
      return toHexString(encryptRaw(data.getBytes(), key.getBytes()));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }
  
  public static final byte[] encryptBytes(byte[] data, String key) {
    try {
      return encryptRaw(data, key.getBytes());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }
}
