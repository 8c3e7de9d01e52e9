/*
 * Checks the status reply of native card calls and turns failures into exceptions. A first byte of
 * 0 passes, and anything else raises IndicationException or, for one sw2 value,
 * SocketReadTimeoutException.
 */
package com.dralero.mid.imp.socketimp;

import com.dralero.mid.exception.DraleroApiException.IndicationException;
import com.dralero.mid.exception.DraleroApiException.SocketReadTimeoutException;

class AbstractDev {
    private static boolean DEBUG = false;

    public AbstractDev() {

    }

    public AbstractDev(String devPath) {

    }

    /**
     * <p>功 能：校验返回码 </p>
     *
     * @param retCode 首字节为0表示成功，否则后两字节为 sw1sw2
     * @throws IndicationException
     * @throws com.dralero.mid.exception.DraleroApiException.SocketReadTimeoutException
     */
    public void checkResponse(byte[] retCode) throws IndicationException,
            SocketReadTimeoutException {
        // A null, empty or non-zero-status reply fails. Under three bytes there is no sw1/sw2, so
        // the bare exception is thrown. For example, {1, 0x6A, 0x82} masks sw2 to 0x82 and throws
        // the timeout.
        if (retCode == null || retCode.length == 0 || retCode[0] != 0) {
            if (retCode == null || retCode.length < 3) {
                throw new IndicationException();
            }
            byte sw1 = retCode[1];
            byte sw2 = retCode[2];
            if ((sw2&0x00FF)==0x82) {
                throw new SocketReadTimeoutException();
            }
            throw new IndicationException(sw1, sw2);
        }
    }
}
