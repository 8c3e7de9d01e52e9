/*
 * Handles the result of the change-password request for ActivateActivityNew. It cancels the
 * activity's timer, then posts code 4 to the handler on success, or code 5 with the server
 * description or a timeout text on failure.
 */
package com.evberia.custinforegist.activity.login;

import java.net.SocketTimeoutException;
import java.util.Map;

public final class ActivateQueryCallback implements com.octo.android.robospice.d.b.b_2 {
	private ActivateActivityNew activity;
	
	public ActivateQueryCallback(ActivateActivityNew activity) {
		this.activity = activity;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void a() {
		try {
            activity.cancelTimer();
            // A null map or a non-string entry throws and is reported as code 5 with no text.
            Map result = activity.changePasswordRequest.getResponseValues();
            String tradeState = (String)result.get("tradeState");
            
            // Only "0000" is success. The description is read only on the failure path, because
            // code 4 carries no text.
            if("0000".equals(tradeState)) {
                activity.handler.obtainMessage(4).sendToTarget();
            } else {
                String desc = (String)result.get("description");
                activity.handler.obtainMessage(5, desc).sendToTarget();
            }
        } catch(Exception e) {
            e.printStackTrace();
            activity.handler.obtainMessage(5).sendToTarget();
        }
	}

	@Override
	public void a(com.octo.android.robospice.persistence.a.b_2 exception) {
		activity.cancelTimer();
        // A timeout cause gets the fixed retry text; other failures post code 5 with no obj.
        if(exception.getCause() instanceof SocketTimeoutException) {
        	activity.handler.obtainMessage(5, "服务请求超时, 请重试！").sendToTarget();
        } else {
        	activity.handler.obtainMessage(5).sendToTarget();
        }
	}
	
	/**
     * byte[]数组转换为16进制的字符串
     *
     * @param b byte[]数组
     * @param countLen 需要转换的数组长度
     * @return 转换后的字符串
     */
    public static String toHexString(byte[] b, int countLen) {
        String strD = "";
        String result = "";
        String tmp = "";
        int i;
        // countLen must not exceed b.length, or indexing throws.
        for (i = 0; i < countLen; i++) {
            tmp = Integer.toHexString(b[i] & 0xFF);
            tmp = (tmp.length() == 1) ? "0" + tmp : tmp;

            // Every 16 bytes, the finished chunk is flushed into result with no separator, so the
            // output is simply 2 × countLen uppercase hex digits. For {0x0A, 0xFF}, the result is
            // "0AFF".
            if (i % 16 == 0 && strD != "") {
                result += strD;
                strD = "";
            }
            strD += tmp.toUpperCase();
        }

        // With countLen 0, strD is still the "" literal and the result is "".
        return (strD != "") ? result + strD : result;
    }
    
    /**
     * 字符串转换为字节数组
     *
     * @param hex 字符串
     * @return 转换后的字节数组
     */
    public static byte[] hexToBytes(String hex) {
        // Null or empty input gives null. Otherwise pairs are decoded as in the other hexToBytes,
        // and an odd last character is dropped.
        if (hex == null || hex.equals("")) {
            return null;
        }
        hex = hex.toUpperCase();
        byte[] bytes = new byte[hex.length() / 2];
        char[] chars = hex.toCharArray();
        // 每两个16进制字符组成一个字节
        for (int i = 0; i < bytes.length; i++) {

            bytes[i] = (byte) ((byte) "0123456789ABCDEF".indexOf(chars[2 * i]) << 4 | (byte) "0123456789ABCDEF"
                    .indexOf(chars[2 * i + 1]));
        }
        return bytes;
    }
}
