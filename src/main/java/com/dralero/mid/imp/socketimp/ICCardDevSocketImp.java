/*
 * Implements the IC card interface through static methods of the native card bridge. Open and
 * close accept only a return of 0. Reset and send pass their reply through the inherited
 * checkResponse and then drop its leading status byte. Halt fails on any non-null reply, and
 * status narrows the native state code to a byte.
 */
package com.dralero.mid.imp.socketimp;

import com.dralero.dev_manager.ICCardNative;
import com.dralero.mid.exception.DraleroApiException.IndicationException;
import com.dralero.mid.exception.DraleroApiException.SocketReadTimeoutException;
import com.dralero.mid.inf.ICCardDevInf;

class ICCardDevSocketImp extends AbstractDev implements ICCardDevInf {
    private ICCardNative inative;

    public ICCardDevSocketImp() {
        super();
        inative = new ICCardNative();
    }

    /* (non-Javadoc)
     * @see com.dralero.mid.inf.ICCardDevInf#cardReset()
     */
    @Override
    public byte[] cardReset() throws IndicationException,
            SocketReadTimeoutException {
        // checkResponse throws unless the first byte is 0, and that byte is then dropped. So {0,
        // 0x3B, 0x65} returns {0x3B, 0x65}, and a lone {0} returns an empty array.
        byte[] retData = ICCardNative.resetCard();
        checkResponse(retData);
        byte[] resp = null;
        if (retData != null && retData[0] == 0) {
            resp = new byte[retData.length - 1];
            System.arraycopy(retData, 1, resp, 0, resp.length);
        }
        return resp;
    }

    /* (non-Javadoc)
     * @see com.dralero.mid.inf.ICCardDevInf#close()
     */
    @Override
    public void close() throws IndicationException {
        int checkCode = ICCardNative.devClose();
        if (checkCode != 0) {
            throw new IndicationException();
        }
    }

    /* (non-Javadoc)
     * @see com.dralero.mid.inf.ICCardDevInf#halt()
     */
    @Override
    public void halt() throws IndicationException {
        // Command code 9 is sent with no payload. A null reply means success, and any reply is
        // raised with 3 and its first byte as the status pair.
        byte[] retCode = ICCardNative.doCmdSync(9, null);
        if (retCode != null) {
            throw new IndicationException(3, retCode[0]);
        }
    }

    /* (non-Javadoc)
     * @see com.dralero.mid.inf.ICCardDevInf#open()
     */
    @Override
    public void open() throws IndicationException {
        int checkCode = ICCardNative.devOpen();
        if (checkCode != 0) {
            throw new IndicationException();
        }
    }

    /* (non-Javadoc)
     * @see com.dralero.mid.inf.ICCardDevInf#send(byte[])
     */
    @Override
    public byte[] send(byte[] reqApdu) throws IndicationException,
            SocketReadTimeoutException {
        // The APDU reply is unwrapped the same way as in cardReset: it is checked, then loses its
        // leading status byte.
        byte[] retData = ICCardNative.operateCard(reqApdu);
        checkResponse(retData);
        byte[] resp = null;
        if (retData != null && retData[0] == 0) {
            resp = new byte[retData.length - 1];
            System.arraycopy(retData, 1, resp, 0, resp.length);
        }
        return resp;
    }

    /* (non-Javadoc)
     * @see com.dralero.mid.inf.ICCardDevInf#status()
     */
    @Override
    public byte status() {
        // The cast keeps only the low 8 bits of the native int.
        return (byte) ICCardNative.checkCard();
    }

    @Override
    public void setTimeout(int time){
    }

}
