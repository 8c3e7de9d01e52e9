/*
 * Stand-in for the Senter SDK's reader-protocol helper (not served by any registry), written from
 * its callers in cn.com.ralvivan.sdkdefault (BluetoothCardReader, ConnectThread, FileReadTask,
 * CardReader, ReadCardTask, CardMessageHandler).
 *
 * Frames on the Bluetooth link, both ways, start with their total length (2 bytes, little-endian,
 * counting these two), as in BluetoothCardReader.activate/readVersion. A request then carries
 * AA AA AA 96 69, a big-endian length, command, parameter, data and an XOR check byte over length
 * to data. The reader's commands used here:
 *   10 FF  reset (resetCommand)              08 01  reader serial name (serialCommand)
 *   08 02  end of session (closeCommand)     08 03  card data received (readFinishCommand)
 *   06 01  APDU to the SIM card (wrapCommand) 07 01  APDU to the ID card (buildFrame)
 * A reply is the length prefix followed by the answer, ending in the status word SW1 SW2.
 *
 * Card data from the decoding server is a reader frame holding the ID-card module's answer:
 * AA AA AA 96 69, length, status 00 00 90, text length, photo length (both big-endian), the text
 * (UCS-2LE, 256 bytes) and the photo, then the check byte.
 */
package cn.com.ralvivan.sdkdefault.helper;

import android.graphics.Bitmap;

import cn.com.ralvivan.helper.HexUtil;
import cn.com.ralvivan.model.IdentityCard;
import cn.com.ralvivan.sdkdefault.bluetooth.reader.BaseBluetoothReader;

import com.evberia.custinforegist.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class CardDataHelper {
    private CardDataHelper() {
    }

    private static final long RESPONSE_TIMEOUT_MILLIS = 3000;
    private static final int MAX_FRAME = 4096;

    public static final byte[] resetCommand = frame(0x10, 0xFF, new byte[0]);
    public static final byte[] serialCommand = frame(0x08, 0x01, new byte[0]);
    public static final byte[] closeCommand = frame(0x08, 0x02, new byte[0]);
    public static final byte[] readFinishCommand = frame(0x08, 0x03, new byte[0]);

    /** SIM: select the master file. */
    public static final byte[] selectRootCommand = hex("A0A40000023F00");
    /** SIM: read EF ICCID (10 bytes). */
    public static final byte[][] iccidCommands = {hex("A0A40000023F00"), hex("A0A40000022FE2"),
            hex("A0B000000A")};
    /** SIM: read EF IMSI (9 bytes) under DF GSM. */
    public static final byte[][] blankCheckCommands = {hex("A0A40000023F00"), hex("A0A40000027F20"),
            hex("A0A40000026F07"), hex("A0B0000009")};
    /** SIM: read EF IMSI (9 bytes) under the second directory. */
    public static final byte[][] secondCheckCommands = {hex("A0A40000023F00"), hex("A0A40000027FF0"),
            hex("A0C0000016"), hex("A0A40000026F07"), hex("A0B0000009")};

    /** ID card: select each file. */
    public static final byte[][] selectFileCommands = {hex("00A40000020101"), hex("00A40000020102")};
    /** ID card: READ BINARY; bytes 2-3 take the offset and byte 4 the length. */
    public static final byte[] readBinaryCommand = hex("00B0000000");
    /** ID card: READ BINARY of a whole file by its short file id. */
    public static final byte[][] readFileCommands = {hex("00B0810000"), hex("00B0820000")};
    /** Length of each ID-card file. */
    public static final int[] fileLengths = {256, 1024};

    /** Bytes asked for per READ BINARY; 0x50 or 250, set from the reader model. */
    public static int blockSize = 250;
    /** Whether the reader returns each file for a single request. */
    public static boolean readWholeFiles = true;
    public static int readState = 0;
    public static int counter = 0;
    /** Whether the photo is decoded into an image after a read. */
    public static boolean decodePhoto = true;

    private static byte[] hex(String s) {
        return HexUtil.hexToBytes(s);
    }

    private static byte[] frame(int command, int parameter, byte[] data) {
        int len = data.length + 3;
        byte[] out = new byte[2 + 5 + 2 + len];
        byte[] total = HexUtil.intToBytes(out.length);
        out[0] = total[0];
        out[1] = total[1];
        out[2] = (byte) 0xAA;
        out[3] = (byte) 0xAA;
        out[4] = (byte) 0xAA;
        out[5] = (byte) 0x96;
        out[6] = (byte) 0x69;
        out[7] = (byte) (len >> 8);
        out[8] = (byte) len;
        out[9] = (byte) command;
        out[10] = (byte) parameter;
        System.arraycopy(data, 0, out, 11, data.length);
        out[out.length - 1] = xor(out, 7, out.length - 1);
        return out;
    }

    private static byte xor(byte[] data, int from, int to) {
        byte check = 0;
        for (int i = from; i < to; i++) {
            check ^= data[i];
        }
        return check;
    }

    /** Frames an APDU for the SIM card slot. */
    public static byte[] wrapCommand(byte[] apdu) {
        return frame(0x06, 0x01, apdu);
    }

    /** Frames an APDU for the ID card on the reader. */
    public static byte[] buildFrame(byte[] apdu) {
        return frame(0x07, 0x01, apdu);
    }

    /** Reads one reply frame, length prefix included; null on timeout or a bad length. */
    public static byte[] readResponse(BaseBluetoothReader link) {
        if (link == null) {
            return null;
        }
        byte[] head = new byte[2];
        if (!link.read(head, 0, 2, RESPONSE_TIMEOUT_MILLIS)) {
            return null;
        }
        int total = HexUtil.bytesToInt(head);
        if (total < 2 || total > MAX_FRAME) {
            return null;
        }
        byte[] reply = Arrays.copyOf(head, total);
        if (!link.read(reply, 2, total - 2, RESPONSE_TIMEOUT_MILLIS)) {
            return null;
        }
        return reply;
    }

    /** The total length a reply states in its first two bytes. */
    public static int responseLength(byte[] reply) {
        if (reply == null || reply.length < 2) {
            return -1;
        }
        return HexUtil.bytesToInt(new byte[]{reply[0], reply[1]});
    }

    /**
     * A missing, short or truncated reply, or one whose status word is an error (SW1 6x). SIM
     * replies 9F xx ("response data ready") are not errors.
     */
    public static boolean isErrorResponse(byte[] reply) {
        if (reply == null || reply.length < 4 || responseLength(reply) != reply.length) {
            return true;
        }
        return (reply[reply.length - 2] & 0xF0) == 0x60;
    }

    /** The ICCID digits of an EF ICCID reply (BCD, nibbles swapped, F padding dropped). */
    public static String responseToString(byte[] reply) {
        if (reply == null || reply.length < 4) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 2; i < reply.length - 2; i++) {
            sb.append(Character.toUpperCase(Character.forDigit(reply[i] & 0x0F, 16)));
            sb.append(Character.toUpperCase(Character.forDigit((reply[i] >> 4) & 0x0F, 16)));
        }
        int end = sb.length();
        while (end > 0 && sb.charAt(end - 1) == 'F') {
            end--;
        }
        return sb.substring(0, end);
    }

    /** The reply without its status word; the two leading length bytes stay in front. */
    public static byte[] extractData(byte[] reply) {
        if (reply == null || reply.length < 4) {
            return null;
        }
        return Arrays.copyOf(reply, reply.length - 2);
    }

    /** How many data bytes follow the two leading bytes; -1 for none. */
    public static int dataLength(byte[] data) {
        return data == null ? -1 : data.length - 2;
    }

    /** The payload of a length-prefixed frame; null when the prefix does not fit. */
    public static byte[] unwrapFrame(byte[] frame) {
        int total = responseLength(frame);
        if (total < 2 || total > frame.length) {
            return null;
        }
        return Arrays.copyOfRange(frame, 2, total);
    }

    /**
     * Checks an ID-card module answer (preamble, length, check byte, status 00 00 90) and returns
     * it without trailing bytes, or null when it is not a good answer.
     */
    public static byte[] decodeFrame(byte[] data) {
        if (data == null || data.length < 11 || (data[0] & 0xff) != 0xAA || (data[1] & 0xff) != 0xAA
                || (data[2] & 0xff) != 0xAA || (data[3] & 0xff) != 0x96 || (data[4] & 0xff) != 0x69) {
            return null;
        }
        int total = 7 + (((data[5] & 0xff) << 8) | (data[6] & 0xff));
        if (total > data.length || xor(data, 5, total - 1) != data[total - 1]) {
            return null;
        }
        if (data[7] != 0 || data[8] != 0 || (data[9] & 0xff) != 0x90) {
            return null;
        }
        return Arrays.copyOf(data, total);
    }

    private static String text(byte[] text, int offset, int length) {
        if (offset + length > text.length) {
            return "";
        }
        return new String(text, offset, length, StandardCharsets.UTF_16LE).trim();
    }

    /** Reads the printed fields from the text block of a decodeFrame answer. */
    public static IdentityCard parseIdentityCard(byte[] cardData) {
        IdentityCard card = new IdentityCard();
        int textLength = ((cardData[10] & 0xff) << 8) | (cardData[11] & 0xff);
        byte[] text = Arrays.copyOfRange(cardData, 14, Math.min(cardData.length, 14 + textLength));
        card.type = text(text, 248, 2);
        if ("I".equals(card.type)) {
            // foreign permanent resident card
            card.enname = text(text, 0, 120);
            card.sex = sexName(text(text, 120, 2));
            card.number = text(text, 122, 30);
            card.ehtnic = text(text, 152, 6);
            card.name = text(text, 158, 30);
            card.startDate = text(text, 188, 16);
            card.endDate = text(text, 204, 16);
            card.birthday = text(text, 220, 16);
            card.version = text(text, 236, 4);
            card.signedBy = text(text, 240, 8);
            return card;
        }
        if (!"J".equals(card.type)) {
            card.type = "";
        }
        card.name = text(text, 0, 30);
        card.sex = sexName(text(text, 30, 2));
        card.ehtnic = nationName(text(text, 32, 4));
        card.birthday = text(text, 36, 16);
        card.address = text(text, 52, 70);
        card.number = text(text, 122, 36);
        card.signedBy = text(text, 158, 30);
        card.startDate = text(text, 188, 16);
        card.endDate = text(text, 204, 16);
        if ("J".equals(card.type)) {
            // Hong Kong, Macao and Taiwan residence permit
            card.passnumber = text(text, 220, 18);
            card.numberofissue = text(text, 238, 4);
        }
        return card;
    }

    private static String sexName(String code) {
        try {
            return CommonUtils.genderName(Integer.parseInt(code));
        } catch (NumberFormatException e) {
            return code;
        }
    }

    private static String nationName(String code) {
        try {
            return CommonUtils.nationName(Integer.parseInt(code));
        } catch (NumberFormatException e) {
            return code;
        }
    }

    /** The image as JPEG bytes; empty when there is no image. */
    public static byte[] encodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
