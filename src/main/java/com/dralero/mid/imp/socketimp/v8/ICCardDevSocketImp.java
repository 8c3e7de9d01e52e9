/*
 * Implements the IC card interface by delegating to an ICCardManager obtained once from the
 * Android context. Reset and APDU exchange return the manager's bytes unchanged. Halt rewraps
 * device errors as IndicationException, and open, close and setTimeout do nothing here.
 */
package com.dralero.mid.imp.socketimp.v8;

import android.content.Context;

import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.iccard.ICCardManager;
import com.dralero.mid.exception.DraleroApiException.IndicationException;
import com.dralero.mid.inf.ICCardDevInf;

/**
 *
 * 八代,IC卡模块实现
 */
class ICCardDevSocketImp implements ICCardDevInf {
    private ICCardManager icCardManager;

    public ICCardDevSocketImp(Context context) {
        super();
        // All later calls go through this one manager instance, fetched once per object from the
        // given Context.
        icCardManager = ICCardManager.getManager(context);
    }

    /* (non-Javadoc)
     * @see com.dralero.mid.inf.ICCardDevInf#cardReset()
     */
    @Override
    public byte[] cardReset() {
        byte[] retData = icCardManager.reset();
        // The reply is returned as is, null included. Unlike the socket implementation, no status
        // byte is checked or stripped here.
        return retData != null ? retData : null;
    }

    /* (non-Javadoc)
     * @see com.dralero.mid.inf.ICCardDevInf#close()
     */
    @Override
    public void close() {

    }

    /* (non-Javadoc)
     * @see com.dralero.mid.inf.ICCardDevInf#halt()
     */
    @Override
    public void halt() throws IndicationException {

        //暂停读卡
        try{
            icCardManager.halt();
        }catch(DeviceBaseException e){
            // Device errors surface as IndicationException with 3 and the device error id as the
            // status pair, the same shape as the socket halt.
            throw new IndicationException(3, e.getErrorId());
        }
    }

    /* (non-Javadoc)
     * @see com.dralero.mid.inf.ICCardDevInf#open()
     */
    @Override
    public void open() {

    }

    /* (non-Javadoc)
     * @see com.dralero.mid.inf.ICCardDevInf#send(byte[])
     */
    @Override
    public byte[] send(byte[] reqApdu) {

        // The APDU goes straight to the manager, and its reply, or null, is passed back untouched.
        byte[] retData = icCardManager.apdu(reqApdu);
        return retData != null ? retData : null;
    }

    /* (non-Javadoc)
     * @see com.dralero.mid.inf.ICCardDevInf#status()
     */
    @Override
    public byte status() {
        //功能描述：IC卡模块获取状态。
        return (byte)icCardManager.state();
    }

    @Override
    public void setTimeout(int time){
    }
}
