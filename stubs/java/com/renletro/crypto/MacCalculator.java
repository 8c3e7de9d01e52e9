/*
 * Stand-in for the Sunrise SDK's MAC routine (not served by any registry), written from
 * AccessRequester, which sends a MAC of the account password keyed by the sub-account key to the
 * decoding server. The vendor's algorithm is not known; this stand-in uses HMAC-SHA256, and a
 * server stand-in must check it the same way.
 */
package com.renletro.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class MacCalculator {
    public byte[] calculate(byte[] data, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
