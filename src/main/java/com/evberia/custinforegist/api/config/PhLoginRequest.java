/*
 * Builds the phLogin request. The constructor converts the user id and password once to
 * zero-padded GBK hex. buildParams then generates a new secondaryKey and puts both values, the
 * version name, the key in hex and the province id into an XML string, which it encrypts with
 * DataCodec and sends hex-encoded as Data. Only communicaID, clientType and the fixed rule are
 * sent in clear beside it.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.upload.DataCodec;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class PhLoginRequest extends SoapRequest {
    private String userId;
    private String userPwd;
    private String provinceId;

    public PhLoginRequest(String userId, String userPwd, String provinceId) {
        endpointType = 1;
        this.userId = toPaddedGbkHex(userId);
        this.userPwd = toPaddedGbkHex(userPwd);
        this.provinceId = provinceId;
    }

    // GBK bytes, zero-padded to a multiple of 8, as upper-case hex
    private static String toPaddedGbkHex(String str) {
        byte[] bytes = null;
        byte[] paddedBytes = new byte[0];
        try {
            bytes = str.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int newLength = bytes.length;
        // Rounds the length up to the next multiple of 8. For example, "abc" has 3 GBK bytes, so
        // newLength = 3 - 3 + 8 = 8, while a 16-byte input already fits and stays 16.
        if (bytes.length % 8 != 0) {
            newLength = bytes.length - bytes.length % 8 + 8;
        }
        // With empty input newLength is 0 and paddedBytes stays an empty array.
        if (newLength != 0) {
            paddedBytes = new byte[newLength];
        }
        for (int i = 0; i < newLength; i++) {
            paddedBytes[i] = 0;
        }
        System.arraycopy(bytes, 0, paddedBytes, 0, bytes.length);
        StringBuffer buf = new StringBuffer(paddedBytes.length);
        for (int i = 0; i < paddedBytes.length; i++) {
            // Masking with 0xFF turns each signed byte into 0..255, and a leading 0 is added for
            // values below 16. Every byte therefore yields exactly two digits, so "abc" becomes
            // 6162630000000000.
            String tempStr = Integer.toHexString(paddedBytes[i] & 0xFF);
            if (tempStr.length() < 2)
                buf.append(0);
            buf.append(tempStr.toUpperCase());
        }
        return buf.toString();
    }

    @Override
    protected final String getOperationName() {
        return "phLogin";
    }

    @Override
    protected final String getResponseName() {
        return "phLoginResponse";
    }

    @Override
    protected final List buildParams() {
        List list = new ArrayList();
        // The key must be generated before the builder below reads it for the screen element.
        secondaryKey = DataCodec.generateKey();
        LoginXmlBuilder loginBuilder = new LoginXmlBuilder();
        loginBuilder.addElement("UserID", this.userId)
                .addElement("UserPwd", this.userPwd)
                .addElement("versionCode", DeviceInfo2.getVersionName())
                .addElement("terminalType", "00")
                .addElement("screen", CommonUtils.bytesToHex(secondaryKey))
                .addElement("ProvinceID", provinceId);
        String loginData = CommonUtils.bytesToHex(DataCodec.encrypt(CommonUtils.toPaddedUtf8Bytes(loginBuilder.toXml())));
        list.add(new RequestParam("communicaID", "FFFF"));
        list.add(new RequestParam("clientType", "01"));
        list.add(new RequestParam("Data", loginData));
        list.add(new RequestParam("rule", "2"));
        return list;
    }
}
