/*
 * Card reader for a POS terminal that drives two card paths. A search through findIDCard asks
 * ServiceManager2's CpuCardReader to open and detect a card, then fetches the default
 * PosCardManager. icCardPowerOn, icCardPowerOff and icCardTransmitApdu use that manager, so a
 * search must run before them. transceive sends APDUs through the CpuCardReader instead.
 * findICCard reuses the callback stored by the last findIDCard.
 */
package com.renletro.reader.pos;

import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.Log;

import com.cardreader.callback.DetectCardListener;
import com.evberia.custinforegist.activity.login.ActivateCallback;
import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.utils.PosByteArray;
import com.renletro.card2.CpuCardReader;
import com.renletro.card2.ServiceManager2;
import com.renletro.reader.FileUtil;

/**
 *
 * @ClassName  JBPosNFC
 *
 */
public class JBPosNFC implements IPOSCardReader {
    String TAG ="" ;
    private PosCardManager mPosCardManager = null;
    /**
     * Callback stored by the latest findIDCard call. It starts null, and the listener clears it
     * after notifying once.
     */
    NfcAdapter.ReaderCallback nfcCallBack = null;
    public JBPosNFC() {
        // Uses the runtime class name, so a subclass logs under its own name.
        TAG = getClass().getName();
    }

    @Override
    public void init() {

    }

    @Override
    public boolean findICCard() {
        // Searches again with whatever callback the last findIDCard stored, which may be null.
        return findIDCard(nfcCallBack);
    }

    @Override
    public void stopFindICCard() {
    	stopFindIDCard();
    }

    /**
     * Takes the card out in "h" picc mode; mPosCardManager is set by a card search, so this call
     * needs one first.
     */
    @Override
    public void icCardPowerOff() {
        Bundle param = new Bundle();
        param.putString("picccard-mode", "h");
        mPosCardManager.removeCard(param);
    }

    @Override
    public boolean icCardPowerOn() {
        boolean isConnected = false;
        int ret;
        // A resetCard result of 0 means connected and any other code means not. If no search has
        // set mPosCardManager, this line throws a NullPointerException.
        ret = mPosCardManager.resetCard();
        if (ret == 0)
        {
            isConnected = true;
        }
        else
        {
            isConnected = false;
        }
        return isConnected;
    }

    @Override
    public byte[] icCardTransmitApdu(byte[] cmdBuffer) {
        byte[] result = null;
        try {
            if (mPosCardManager != null)
            {
                PosByteArray sw = new PosByteArray();
                PosByteArray rsp = new PosByteArray();
                mPosCardManager.transmitApduToCard(cmdBuffer, cmdBuffer.length, sw, rsp);
                // When a status buffer comes back it goes first. For example, a 2-byte sw and a
                // 10-byte rsp give 12 bytes, with sw at 0–1 and rsp at 2–11.
                if (sw.buffer != null) {
                    result = new byte[sw.buffer.length + rsp.buffer.length];
                    System.arraycopy(sw.buffer, 0, result, 0, sw.buffer.length);
                    System.arraycopy(rsp.buffer, 0, result, sw.buffer.length,
                            rsp.buffer.length);
                } else {
                    // With no status buffer, the response buffer is returned as it is.
                    result = rsp.buffer;
                }
                ActivateCallback.toHexString(result, result.length);
                FileUtil.release();
            }
        } catch (Exception e) {
            e.getMessage();
            FileUtil.release();
            if (result != null) {
                ActivateCallback.toHexString(result, result.length);
            }
            FileUtil.release();
            e.printStackTrace();
        }
        // Null when mPosCardManager is unset, or when the exchange threw before result was
        // assigned.
        return result;
    }

    @Override
    public boolean isConnected() {
        // Reports true whatever the card or reader state.
        return true;
    }

    @Override
    public byte[] transceive(byte[] data) {
        byte ret[] = null;
        try {
            CpuCardReader cr = null;
            PosByteArray posbyte = new PosByteArray();
            cr = ServiceManager2.getInstance().getDeviceService();
                posbyte = cr.transmitApdu(data);
                ret = posbyte.buffer;
                byte[] rer1 = new byte[ret.length + 1];
                // Copies the reply into an array one byte longer, leaving a trailing zero. For
                // example, a 10-byte reply becomes 11 bytes with index 10 set to 0.
                System.arraycopy(ret, 0, rer1, 0, rer1.length - 1);
                ret = rer1;

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null reply buffer, yields null.
            ret = null;
        }
        return ret;
    }

    @Override
    public boolean findIDCard(final NfcAdapter.ReaderCallback callback) {
        nfcCallBack = callback;
        boolean isConnected = false;
        try {
            CpuCardReader cr = null;
            // the listener is created here but not handed to the reader
            DetectCardListener listener =new DetectCardListener() {
                @Override
                public void onError(int arg0, String arg1) {
                    Log.d(TAG,"身份证寻卡失败");
                    try {
                        // A failed search closes the card manager on the device service.
                        ServiceManager2.getInstance().getDeviceService().closeCardManager();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onSuccess(int arg0) {
                    Log.d(TAG,"身份证寻卡成功");
                    if (nfcCallBack != null)
                        nfcCallBack.onTagDiscovered(null);
                    // Cleared so that a stored callback fires at most once.
                    nfcCallBack = null;
                }
            };
            cr = ServiceManager2.getInstance().getDeviceService();
            // isConnected becomes true when this call and the next return without an exception,
            // not when a card is confirmed.
            cr.openAndDetectCard();
            // Sets the manager that the icCard methods rely on.
            mPosCardManager = PosCardManager.getDefault();
            isConnected = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
        return isConnected;
    }

    @Override
    public void stopFindIDCard() {

    }
}
