/*
 * Converts each index with ISOUtils.packIntToBytes(idx, 3, true) and joins the results into one
 * params array in the order given; an empty array gives empty params.
 */
package com.newland.me.device.request;

import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.request.AbstractDeviceRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ParamsRequest extends AbstractDeviceRequest {

    private byte[] params;

    public ParamsRequest(int[] paramIndexes) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (int idx : paramIndexes) {
            byte[] bytes = ISOUtils.packIntToBytes(idx, 3, true);
            // A ByteArrayOutputStream does not fail on write in practice, so the checked
            // IOException is caught only to satisfy the compiler.
            try {
                baos.write(bytes);
            } catch (IOException ignore) {
            }
        }
        params = baos.toByteArray();
    }
}
