/*
 * Stand-in for the Kaer SDK's message cipher (not served by any registry), written from
 * KaerReadClient, which encrypts its messages on the server port 6891. The vendor's mode is not
 * known; this stand-in uses AES/ECB/PKCS5Padding with the UTF-8 key and returns Base64 text, and a
 * server stand-in must decrypt the same way.
 */
package com.cyrelio.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AESSecurity {
    private AESSecurity() {
    }

    public static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeBytes(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
