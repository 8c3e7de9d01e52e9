/*
 * Stand-in SmsWBS server (stubs/server): the field cipher the app uses, written for the server side.
 * 3DES/ECB/NoPadding, zero padding to 8 bytes, trailing zeros stripped, upper-case hex.
 * The app expands keys differently when it encrypts and when it decrypts (a 16-byte key is
 * K1,zeros,K1 for encryption and K1,K2,K1 for decryption; 8 bytes is K,K,K; else the first 24 bytes),
 * and its text is GBK both ways (decryptToString decodes GBK). readField/writeField mirror the app's two
 * directions; encryptToHex/decryptToString behave as the app's own functions do.
 * The photo endpoint uses single DES/ECB with the app's literal keys (desHex/desText, and NoPadding
 * for the encrypted head of photo files).
 */
package smswbs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto {
    static final Charset GBK = Charset.forName("GBK");

    private Crypto() {
    }

    /** Key layout the app uses when it encrypts. */
    private static byte[] encryptLayout(byte[] k) {
        byte[] key = new byte[24];
        if (k.length == 16) {
            System.arraycopy(k, 0, key, 0, 8);
            System.arraycopy(k, 0, key, 16, 8);
        } else if (k.length == 8) {
            for (int i = 0; i < 24; i += 8) System.arraycopy(k, 0, key, i, 8);
        } else {
            System.arraycopy(k, 0, key, 0, 24);
        }
        return key;
    }

    /** Key layout the app uses when it decrypts. */
    private static byte[] decryptLayout(byte[] k) {
        byte[] key = new byte[24];
        if (k.length == 16) {
            System.arraycopy(k, 0, key, 0, 16);
            System.arraycopy(k, 0, key, 16, 8);
        } else if (k.length == 8) {
            for (int i = 0; i < 24; i += 8) System.arraycopy(k, 0, key, i, 8);
        } else {
            System.arraycopy(k, 0, key, 0, 24);
        }
        return key;
    }

    static byte[] des3(int mode, byte[] key24, byte[] data) {
        try {
            byte[] padded = new byte[(data.length + 7) / 8 * 8];
            System.arraycopy(data, 0, padded, 0, data.length);
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key24, "DESede"));
            return cipher.doFinal(padded);
        } catch (Exception e) {
            throw new IllegalArgumentException("3DES failed: " + e.getMessage(), e);
        }
    }

    static byte[] trimZeros(byte[] b) {
        int end = b.length;
        while (end > 0 && b[end - 1] == 0) end--;
        if (end == 0 || end == b.length) return b;
        byte[] t = new byte[end];
        System.arraycopy(b, 0, t, 0, end);
        return t;
    }

    public static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) sb.append(Character.toUpperCase(Character.forDigit((x >> 4) & 15, 16)))
                .append(Character.toUpperCase(Character.forDigit(x & 15, 16)));
        return sb.toString();
    }

    /** Strict hex: null for anything that is not an even run of hex digits. */
    public static byte[] fromHex(String s) {
        if (s == null || s.length() % 2 != 0) return null;
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16), lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) return null;
            out[i] = (byte) (hi << 4 | lo);
        }
        return out;
    }

    /** Reads a value the app sent through CommonUtils.encryptToHex; "" stays "", null when it can't be read. */
    static String readField(String hex, byte[] key) {
        return read(hex, key, GBK);
    }

    /** Reads the login Data block (UTF-8 XML zero-padded, encrypted like encryptToHex). */
    static String readData(String hex, byte[] key) {
        return read(hex, key, StandardCharsets.UTF_8);
    }

    private static String read(String hex, byte[] key, Charset cs) {
        if (hex == null || hex.isEmpty() || "null".equals(hex)) return "";
        byte[] data = fromHex(hex);
        if (data == null || data.length % 8 != 0 || key == null) return null;
        return new String(trimZeros(des3(Cipher.DECRYPT_MODE, encryptLayout(key), data)), cs);
    }

    /** Encrypts a value for the app's CommonUtils.decryptToString (GBK, its decrypt key layout). */
    static String writeField(String text, byte[] key) {
        return writeBytes(text.getBytes(GBK), key);
    }

    /** Encrypts bytes for the app's CommonUtils.decryptToBytes. */
    static String writeBytes(byte[] b, byte[] key) {
        if (b.length == 0) return "";
        return toHex(des3(Cipher.ENCRYPT_MODE, decryptLayout(key), b));
    }

    /** Single DES/ECB with a text key (its first 8 bytes, as DESKeySpec takes them); pad = PKCS5. */
    static byte[] des(int mode, String key, byte[] data, boolean pad) {
        try {
            Cipher cipher = Cipher.getInstance(pad ? "DES/ECB/PKCS5Padding" : "DES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.ISO_8859_1), 8), "DES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** As upload/DesCrypto.encryptToHex: DES/PKCS5 of GBK text, upper-case hex. */
    public static String desHex(String text, String key) {
        return toHex(des(Cipher.ENCRYPT_MODE, key, text.getBytes(GBK), true));
    }

    /** DES/PKCS5 hex back to bytes; null when it is not that key's ciphertext. */
    static byte[] desBytes(String hex, String key) {
        byte[] b = fromHex(hex == null ? "" : hex.trim());
        return b == null || b.length == 0 || b.length % 8 != 0 ? null : des(Cipher.DECRYPT_MODE, key, b, true);
    }

    /** DES/PKCS5 hex to GBK text, or null. */
    static String desText(String hex, String key) {
        byte[] b = desBytes(hex, key);
        return b == null ? null : new String(b, GBK);
    }

    /** As the app's CommonUtils.encryptToHex (GBK bytes, its encrypt key layout); for clients and tests. */
    public static String encryptToHex(String text, byte[] key) {
        byte[] b = text.getBytes(GBK);
        if (b.length == 0) return "";
        return toHex(des3(Cipher.ENCRYPT_MODE, encryptLayout(key), b));
    }

    /** As the app's CommonUtils.decryptToString (its decrypt key layout, GBK); for clients and tests. */
    public static String decryptToString(String hex, byte[] key) {
        byte[] data = fromHex(hex);
        if (data == null || data.length == 0) return null;
        return new String(trimZeros(des3(Cipher.DECRYPT_MODE, decryptLayout(key), data)), GBK);
    }

    /** Upper-case hex of 3DES over UTF-8 text zero-padded to 8 bytes: the login Data block. */
    public static String encryptData(String xml, byte[] key) {
        return toHex(des3(Cipher.ENCRYPT_MODE, encryptLayout(key), xml.getBytes(StandardCharsets.UTF_8)));
    }

    /** Reads a "padded GBK hex" value (PhLoginRequest's UserID/UserPwd). */
    static String readPaddedHex(String hex) {
        byte[] b = fromHex(hex);
        return b == null ? null : new String(trimZeros(b), GBK);
    }

    /** GBK text zero-padded to 8 bytes as upper-case hex (PhLoginRequest's UserID/UserPwd). */
    public static String paddedHex(String text) {
        byte[] b = text.getBytes(GBK);
        byte[] p = new byte[(b.length + 7) / 8 * 8];
        System.arraycopy(b, 0, p, 0, b.length);
        return toHex(p);
    }

    /** Lower-case MD5 hex, as upload/Md5Hasher.hexDigest gives it. */
    public static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", x & 255));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
