/*
 * Stand-in for the Kaer SDK's ID-card result (not served by any registry), written from its
 * callers (the com.cyrelio.sdk clients and the app's IdCardHandler). retCode 1 is a card read;
 * any other value is the result code of a failed read.
 *
 * IDCardItem(byte[]) reads the ID-card module's answer as the decoding server relays it: status
 * 00 00 90, text length and photo length (2 bytes each, big-endian), the text (UCS-2LE) and the
 * photo. The photo becomes picBitmap when it is in an image format Android decodes; the card's own
 * compressed photo format needs the vendor's native decoder, which is not available, and then
 * picBitmap stays null.
 */
package com.cyrelio.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evberia.custinforegist.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class IDCardItem {
    public int retCode;
    public String partyName;
    public String gender;
    public String nation;
    /** yyyyMMdd */
    public String bornDay;
    public String certAddress;
    public String certNumber;
    public String certOrg;
    /** yyyyMMdd */
    public String effDate;
    /** yyyyMMdd, or "长期" */
    public String expDate;
    public Bitmap picBitmap;
    public String dn;
    public String uuid;
    public String nfcSignature;
    public String timeTag;

    public IDCardItem(int retCode) {
        this.retCode = retCode;
    }

    public IDCardItem(byte[] data) {
        if (data == null || data.length < 7 || (data[2] & 0xff) != 0x90) {
            retCode = data != null && data.length > 2 ? data[2] & 0xff : 2;
            return;
        }
        int textLength = ((data[3] & 0xff) << 8) | (data[4] & 0xff);
        int photoLength = ((data[5] & 0xff) << 8) | (data[6] & 0xff);
        if (textLength < 256 || 7 + textLength + photoLength > data.length) {
            retCode = 2;
            return;
        }
        byte[] text = Arrays.copyOfRange(data, 7, 7 + textLength);
        partyName = field(text, 0, 30);
        gender = name(field(text, 30, 2), true);
        nation = name(field(text, 32, 4), false);
        bornDay = field(text, 36, 16);
        certAddress = field(text, 52, 70);
        certNumber = field(text, 122, 36);
        certOrg = field(text, 158, 30);
        effDate = field(text, 188, 16);
        expDate = field(text, 204, 16);
        picBitmap = BitmapFactory.decodeByteArray(data, 7 + textLength, photoLength);
        retCode = 1;
    }

    private static String field(byte[] text, int offset, int length) {
        return new String(text, offset, length, StandardCharsets.UTF_16LE).trim();
    }

    private static String name(String code, boolean sex) {
        try {
            int n = Integer.parseInt(code);
            return sex ? CommonUtils.genderName(n) : CommonUtils.nationName(n);
        } catch (NumberFormatException e) {
            return code;
        }
    }
}
