/*
 * Stand-in for the Sunrise SDK's ID-card record (not served by any registry), written from its
 * callers: CardReaderDriver fills it from the decoded card data, sunrise.bluetooth /
 * sunrise.serialport hand it to the app, and the app's IdentityCardZHandler reads it. The static
 * helpers read the card's text block (256 bytes, UCS-2LE).
 */
package com.renletro.icardreader.model;

import com.evberia.custinforegist.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class IdentityCardZ {
    public String name;
    public String gender;
    public String ethnicity;
    /** yyyyMMdd, or birthdayText once formatted */
    public String birthday;
    public String birthdayText;
    public String address;
    public String cardNo;
    public String authority;
    public String period;
    public String periodText;
    public String validFrom;
    public String validTo;
    /** "I" for a foreign permanent resident card, "" otherwise */
    public String cardType;
    public String foreignName;
    public String foreignChineseName;
    public String foreignAuthority;
    public String nationality;
    public String foreignValidFrom;
    public String foreignValidTo;
    /** The photo as stored on the card. */
    public byte[] picture = new byte[0];
    public byte[] textBytes;
    /** MD5 (hex) of the card data. */
    public String dataDigest;
    public String extraData;
    public String uuid;
    public String timeTag;
    public String nfcSignature;
    public String readerId;
    public byte[] readerIdBytes;
    /** 0, or the reader's error code when the read failed. */
    public int resultCode;
    public byte[] receivedData;
    public String receivedText;
    public byte[] sentData;

    /** The UCS-2LE text of length bytes at offset, trimmed; null when it lies outside text. */
    public static String readField(byte[] text, int offset, int length) {
        if (text == null || offset < 0 || length < 0 || offset + length > text.length) {
            return null;
        }
        return new String(text, offset, length, StandardCharsets.UTF_16LE).trim();
    }

    /** yyyyMMdd as yyyy年MM月dd日; other text is returned unchanged. */
    public static String formatDate(String date) {
        return reformat(date, "yyyy年MM月dd日");
    }

    /** yyyyMMdd pair as yyyy.MM.dd-yyyy.MM.dd; an end such as "长期" is kept as it is. */
    public static String formatPeriod(String from, String to) {
        return reformat(from, "yyyy.MM.dd") + "-" + reformat(to, "yyyy.MM.dd");
    }

    private static String reformat(String date, String pattern) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        in.setLenient(false);
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).format(in.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * The fields of a foreign permanent resident card's text block, under the same keys as
     * com.renletro.y.TextDecoder.decode.
     */
    public static Map parseForeignText(byte[] text) {
        Map map = new HashMap();
        map.put("ID_NAME", readField(text, 0, 120));
        map.put("ID_GENDER_NAME", genderName(readField(text, 120, 2)));
        map.put("ID_NUMBER", readField(text, 122, 30));
        map.put("ID_NATION_NAME", readField(text, 152, 6));
        map.put("ID_CHINESE_NAME", readField(text, 158, 30));
        map.put("ID_VALID_FROM", readField(text, 188, 16));
        map.put("ID_VALID_TO", readField(text, 204, 16));
        map.put("ID_BIRTHDAY", readField(text, 220, 16));
        map.put("ID_ASSIGN_ORG", readField(text, 240, 8));
        return map;
    }

    /** A sex code ("1", "2", ...) as its name; other text is returned unchanged. */
    public static String genderName(String code) {
        try {
            return CommonUtils.genderName(Integer.parseInt(code));
        } catch (NumberFormatException e) {
            return code;
        }
    }
}
