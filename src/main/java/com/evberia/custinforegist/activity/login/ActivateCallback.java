/*
 * Handles the result of the activation request for ActivateActivityNew and also holds static
 * string and hex helpers. Both callback methods cancel the activity's timer first. They then post
 * a message to the activity's handler: code 1 with the server description on success, and code 2
 * otherwise. On success, the returned communicaID is stored in the activity's accountId before the
 * message is posted. The static helpers share no state with the callback; they mask strings, read
 * fields around a '=' or 'D' separator, and convert between bytes and hex text.
 */
package com.evberia.custinforegist.activity.login;

import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * 激活业务响应回调类
 */
public final class ActivateCallback implements com.octo.android.robospice.d.b.b_2 {
	/**
	 * Activity whose timer, request, accountId and handler both callback methods read and write.
	 */
	private ActivateActivityNew activity;
	
	public ActivateCallback(ActivateActivityNew activity) {
		this.activity = activity;
	}
	
	 /**
     * 处理响应结果
     *
     */
	@SuppressWarnings("unchecked")
    @Override
    public void a() {
        // Any failure in this block, such as a null map or a non-string entry, is caught below and
        // reported as code 2 with no text.
        try {
            activity.cancelTimer();
            @SuppressWarnings("rawtypes")
            Map result = activity.checkCodeRequest.getResponseValues();
            String tradeState = (String)result.get("tradeState");
            String desc = (String)result.get("description");
            // Only the exact state "0000" counts as success; a null or any other state goes to
            // code 2. The constant is on the left, so a null state cannot throw here.
            if("0000".equals(tradeState)) {
                // accountId is set before the message is posted, so the handler already sees it
                // when it processes code 1.
                activity.accountId = (String)result.get("communicaID");
                activity.handler.obtainMessage(1, desc).sendToTarget();
            } else {
                activity.handler.obtainMessage(2, desc).sendToTarget();
            }
        } catch(Exception e) {
            e.printStackTrace();
            // The message carries no obj, so the handler receives null as the text.
            activity.handler.obtainMessage(2).sendToTarget();
        }
    }

    /**
     * 处理服务器异常
     *
     * @param exception 异常类，对应传入的异常类
     */
  	@Override
    public void a(com.octo.android.robospice.persistence.a.b_2 exception) {
        activity.cancelTimer();
        // Only a SocketTimeoutException cause gets the fixed timeout text; every other failure
        // posts code 2 with no text.
        if(exception.getCause() instanceof SocketTimeoutException) {
            activity.handler.obtainMessage(2, "服务请求超时, 请重试！").sendToTarget();
        } else {
            activity.handler.obtainMessage(2).sendToTarget();
        }
    }
	
	/**
	 * 掩盖字符串
	 */
	public static String maskSensitive(String string) {
		if (string == null) {
			return "";
		}
		// Only inputs of 13 to 20 characters are masked; null and any other length yield "".
		if (string.length() < 13 || string.length() > 20) {
			return "";
		}
		String start = string.substring(0, 6);
		String end = string.substring(string.length() - 4);
		StringBuilder sb = new StringBuilder();
		
		// Keeps the first six and last four characters and puts length-10 stars between them, so
		// the output length equals the input length. For 16 characters: 6 + 6 stars + 4. The
		// 19-star source covers the largest case, 20 - 10 = 10.
		sb.append(start).append("*******************".substring(0, string.length() - 10)).append(end);
		return sb.toString();
	}
	
	/**
     * 取分隔符('='或'D')之后的四位, 前后两位互换
     */
	public static String extractDigits(byte[] bytes) {
		String ret = "";
		String text = new String(bytes);
		int tag = 0;
		// '=' is checked before 'D', so '=' wins when both appear. If neither appears, tag stays 0
		// and the digits are read from index 1.
		if(text.contains("=")) {
			tag = text.indexOf("=", 0);
		} else if(text.contains("D")) {
			tag = text.indexOf("D", 0);
		}
		// Takes the four characters after the separator and swaps the two pairs. For "xx=2512",
		// tag is 2, giving "12" + "25" = "1225". At least four characters must follow the
		// separator, or substring throws.
		ret = text.substring(tag + 3, tag + 5) + text.substring(tag + 1, tag + 3);
		return ret;
	}
	
	/**
	 * 读取分隔符('='或'D')之前的内容, 最多19位
	 */
	public static String readPrefix(byte[] bytes, int length) {
		int len = 0;
		// Stops at the first byte 61 or 68 (ASCII '=' and 'D'), after 19 bytes, or at length,
		// whichever comes first. For "1234=5" with length 6, the result is "1234".
		for(int l = 0; l < length; l++) {
			if(l < 19) {
				if(bytes[l] == 61 || bytes[l] == 68) {
					break;
				}
				len++;
			} else {
				break;
			}
		}
		// Decodes with the platform default charset.
		return new String(bytes, 0, len);
	}
	
	/**
     * 读卡结果转换为console输出
     *
     * @param byts bytes数组
     * @return 输出的字符串
     */
    public static String toHexDump(byte[] byts) {
        StringBuilder strbuild = new StringBuilder();

        // Dumps at most the first 32 bytes, as two rows of 16.
        for (int i = 0; i < 32 && i < byts.length; i += 16) {
            // 补齐16进制数字的位数
            String address = Integer.toHexString(i);
            // Left-pads the offset to six hex digits, so offset 16 becomes "0x000010".
            if (address.length() < 6) {
                for (int l = address.length(); l < 6; l++) {
                    address = "0" + address;
                }
            }
            strbuild.append("0x").append(address.toUpperCase()).append(" ").append(hexDumpLine(byts, i))
                    .append("\n");
        }
        return strbuild.toString();
    }
    
    /**
     * 读卡结果转换为console输出
     *
     * @param byts bytes数组
     * @return 输出的字符串
     */
    private static String hexDumpLine(byte[] byts, int offset) {
        String ret = "";
        String ascii = "";
        int count = 0;
        for (int i = offset; i < offset + 16 && i < byts.length; i++) {
            // The byte stays signed, so 0x80 becomes -128. Its hex form "FFFFFF80" is cut to the
            // last two digits, "80", below.
            int s = byts[i];
            String digital = Integer.toHexString(s).toUpperCase();
            // 补齐16进制数字的位数
            if (digital.length() < 2) {
                digital = "0" + digital;
            } else if (digital.length() > 2) {
                digital = digital.substring(digital.length() - 2, digital.length());
            }
            ret += digital + " ";
            char asc;
            // Shows '.' for values below 33 (which includes every negative byte), the digits 48 to
            // 57, 96, and anything above 126; any other value is shown as its character.
            if (s < 33 || (s > 47 && s < 58) || 96 == s || 126 < s) {
                asc = '.';
            } else {
                asc = (char) s;
            }
            ascii += asc;
            ++count;
        }
        // 补齐ascii字符的位数
        if (count < 16) {
            // Pads a short last row with three spaces per missing byte so the ASCII column stays
            // aligned.
            for (int l = count; l < 16; l++) {
                ret += "   ";
            }
        }
        ret += "    ";
        ret += ascii;

        return ret;
    }

    /**
     * byte[]数组转换为16进制的字符串
     *
     * @param byts   byte[]数组
     * @param length 需要转换的数组长度
     * @return 转换后的字符串
     */
    public static String toHexString(byte[] byts, int length) {
        StringBuilder hex = new StringBuilder("");
        // Returns null for a null or empty array. The count is capped at the array length.
        if (byts != null && byts.length > 0) {
            for (int i = 0; i < length && i < byts.length; ++i) {
                // Masking makes the value unsigned: -1 becomes "FF", and 10 becomes "a", which is
                // padded and uppercased to "0A".
                int digital = byts[i] & 255;
                String hexnum = Integer.toHexString(digital);
                if (hexnum.length() < 2) {
                    hex.append('0');
                }
                hex.append(hexnum.toUpperCase());
            }
            return hex.toString();
        }
        return null;
    }
    
	 /**
     * 字符串转换为字节数组
     *
     * @param hex 字符串
     * @return 转换后的字节数组
     */
    public static byte[] hexToBytes(String hex) {
        if (hex != null && !hex.equals("")) {
            hex = hex.toUpperCase();
            // Reads pairs of characters, so an odd trailing character is ignored. For example,
            // "0a1F" becomes {0x0A, 0x1F}.
            int len = hex.length() / 2;
            char[] chars = hex.toCharArray();
            byte[] bytes = new byte[len];

            for (int i = 0; i < len; ++i) {
                int pos = i << 1;
                // The first character of each pair becomes the high nibble.
                int h = (byte) "0123456789ABCDEF".indexOf(chars[pos]) << 4;
                int l = (byte) "0123456789ABCDEF".indexOf(chars[pos + 1]);
                bytes[i] = (byte) (h | l);
            }
            return bytes;
        }
        return null;
    }
    
}
