/*
 * Holds an Apk operation code and a raw payload; the public constructor takes the code as given,
 * and the constants list the values 1 to 3.
 */
package com.newland.me.device.emv;

import com.newland.mtypex.request.AbstractDeviceRequest;

/**
 * Apk请求包
 *
 */
public class ApkRequest extends AbstractDeviceRequest {
    private static final int OPERATECODE_CLEARALL = 1;
    private static final int OPERATECODE_ADDAPK = 2;
    private static final int OPERATECODE_DELAPK = 3;

    private int operateCode;
    private byte[] pkPayload;

    public ApkRequest(int operateCode, byte[] pkPayload) {
        super();
        this.operateCode = operateCode;
        this.pkPayload = pkPayload;
    }
}
