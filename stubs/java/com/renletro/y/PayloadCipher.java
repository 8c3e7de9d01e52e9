/*
 * Stand-in for the Sunrise SDK's card-data cipher (not served by any registry), written from
 * CardReaderDriver: the decoding server may send the card data encrypted with the account's
 * sub-account key. The vendor's algorithm is not known; this stand-in uses triple DES in ECB mode
 * without padding (a 16-byte key is used as K1 K2 K1, an 8-byte key as single DES), and a server
 * stand-in must encrypt the same way.
 */
package com.renletro.y;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PayloadCipher {
    /**
     * Decrypts data with key. Data whose length is not a multiple of 8, or a key of another size
     * than 8, 16 or 24 bytes, cannot be decrypted and is returned unchanged.
     */
    public byte[] decrypt(byte[] data, byte[] key) {
        if (data == null || key == null || data.length % 8 != 0
                || (key.length != 8 && key.length != 16 && key.length != 24)) {
            return data;
        }
        byte[] k = new byte[24];
        System.arraycopy(key, 0, k, 0, 8);
        System.arraycopy(key, key.length >= 16 ? 8 : 0, k, 8, 8);
        System.arraycopy(key, key.length == 24 ? 16 : 0, k, 16, 8);
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return data;
        } finally {
            Arrays.fill(k, (byte) 0);
        }
    }
}
