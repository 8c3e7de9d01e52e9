/*
 * Drives a POS card manager and printer through IPOSCardReader. findIDCard opens the manager,
 * registers NfcCardListener, and starts contactless detection. When a card arrives, that listener
 * fires the stored nfcCallBack, which can then call icCardPowerOn, icCardTransmitApdu or
 * transceive on the same mPosCardManager. stopFindIDCard unregisters the listener and closes the
 * manager. init sets an RF register and opens a printer with NfcPrinterListener attached. All card
 * calls share mPosCardManager, so findIDCard or the manager-taking constructor must come first.
 */
package sunrise.jiebaopos;

import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.Log;

import com.evberia.custinforegist.activity.login.ActivateCallback;
import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.printer.PosPrinter;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.PosTlv;
import com.renletro.reader.FileUtil;
import com.renletro.reader.pos.IPOSCardReader;

public class JBPosNFC implements IPOSCardReader{


    String TAG = getClass().getName();
    private PosCardManager mPosCardManager;
    private PosPrinter mPrinter;
    /**
     * Detection timeout override in milliseconds. 0 means the 60000 ms default is used.
     */
    private int timeoutMs = 0;
    private PosPrinter.Parameters param = null ;
    /**
     * Fired by NfcCardListener on the next detected card. It is package-visible so the listener
     * can clear it afterwards.
     */
    NfcAdapter.ReaderCallback nfcCallBack = null;
    private IJBPOSBankCardCallback ijbposBankCardCallback;

    public void setBankCardCallback(IJBPOSBankCardCallback ijbposBankCardCallback) {
        this.ijbposBankCardCallback = ijbposBankCardCallback;
    }


    public JBPosNFC(PosCardManager mPosCardManager) {
        this.mPosCardManager = mPosCardManager;
    }

    public JBPosNFC() {
    }

    private PosPrinter.EventListener mPrintListener = new NfcPrinterListener(this);

    @Override
    public void stopFindICCard() {
        // IC and ID searches share one manager, so stopping either one stops both.
        stopFindIDCard();
    }

    @Override
    public void stopFindIDCard() {
        // Does nothing when no manager is set. The listener is unregistered before close so that
        // no further events reach NfcCardListener.
        if (mPosCardManager != null) {
            mPosCardManager.unregisterListener(mListener);
            mPosCardManager.close();
        }

    }

    private PosCardManager.EventListener mListener = new NfcCardListener(this);


    @Override
    public boolean findICCard() {
        // Passes in the already stored nfcCallBack, so this relies on an earlier findIDCard or a
        // direct assignment of that field.
        return findIDCard(nfcCallBack);
    }

    @Override
    public boolean findIDCard(NfcAdapter.ReaderCallback readerCallback) {
        boolean flag = true;
        try {
            mPosCardManager = PosCardManager.getDefault();
            if (mPosCardManager == null) {
                flag = false;
            } else {
                // Runs on the just-fetched manager, clearing its listener and closing it before it
                // is reopened.
                stopFindIDCard();

                // Only a return of 0 counts as success. Any other value makes the method return
                // false without registering the listener.
                int i = mPosCardManager.open(7, null);
                if (i == 0) {
                    // A null argument keeps the previously stored callback rather than clearing
                    // it.
                    if (readerCallback != null) {
                        nfcCallBack = readerCallback;
                    }
                    mPosCardManager.registerListener(mListener);
                    int timeoutPara = 60000;
                    // Example: timeoutMs 0 gives a 60000 ms wait. timeoutMs 15000 gives a 15000 ms
                    // wait, and the later reset means an override applies to a single detect.
                    if (0 != timeoutMs) {
                        timeoutPara = timeoutMs;
                    }
                    Bundle params = new Bundle();
                    params.putInt("picccard-mode", 1);
                    mPosCardManager.detectCard(params, timeoutPara);
                    timeoutMs = 0;
                } else {
                    flag = false;
                }
            }
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            Log.d(TAG, "not shengben_pos");
            flag = false;
        } catch (NoClassDefFoundError e) {
            // POS SDK classes are not available on this device
            Log.d(TAG, "no shengben_pos");
            flag = false;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    @Override
    public void icCardPowerOff() {
        Bundle params = new Bundle();
        // Uses mPosCardManager directly, so findIDCard or the manager constructor must have run
        // first.
        params.putString("picccard-mode", "h");
        mPosCardManager.removeCard(params);
    }

    @Override
    public boolean icCardPowerOn() {
        // A resetCard result of 0 means power-on succeeded; any other code maps to false.
        int res = mPosCardManager.resetCard();
        if (res == 0) {
            return true;
        }
        return false;
    }

    @Override
    public byte[] icCardTransmitApdu(byte[] apdu) {
        byte[] responseBuffer = null;
        byte[] responseBuffer1 = null;
        byte[] responseBuffer2 = null;
        try {
            if (mPosCardManager != null) {
                PosByteArray out_apdu = new PosByteArray();
                PosByteArray out_sw = new PosByteArray();

                // The response data and the status word come back in separate buffers.
                mPosCardManager.transmitApduToCard(apdu, apdu.length, out_apdu, out_sw);
                if (out_apdu.buffer != null) {
                    responseBuffer1 = out_apdu.buffer;
                    responseBuffer2 = out_sw.buffer;

                    // Example: 2 data bytes plus a 2-byte status word give a 4-byte result, with
                    // the data first and the status word after it.
                    responseBuffer = new byte[responseBuffer1.length + responseBuffer2.length];
                    System.arraycopy(responseBuffer1, 0, responseBuffer, 0, responseBuffer1.length);
                    System.arraycopy(responseBuffer2, 0, responseBuffer, responseBuffer1.length, responseBuffer2.length);
                } else {
                    // With no data buffer, the result is the status word alone.
                    responseBuffer = out_sw.buffer;
                }
                ActivateCallback.toHexString(responseBuffer, responseBuffer.length);
                FileUtil.release();
            }

        } catch (Exception e) {
            // Any exception is printed, and whatever responseBuffer holds at that point is
            // returned, possibly null.
            e.getMessage();
            FileUtil.release();
            if (responseBuffer != null) {
                ActivateCallback.toHexString(responseBuffer, responseBuffer.length);
            }
            FileUtil.release();
            e.printStackTrace();
        }
        return responseBuffer;
    }

    @Override
    public void init() {
        try {
            // This call and the printer setup share one try block, so if it throws, no printer is
            // opened.
            PosAccessoryManager.getDefault().setRFRegister(0x3e, 0x27, 0);


            // A printer is opened only when at least one exists. Its current parameters are kept
            // in param for later prints.
            if (PosPrinter.getNumberOfPrinters() > 0) {
                mPrinter = PosPrinter.open();
                mPrinter.setOnEventListener(mPrintListener); // setup printer event listener
                param = mPrinter.getParameters();
            }
        } catch (Exception e) {
            Log.d(TAG, "no shengben_pos" + e.toString());
        } catch (NoClassDefFoundError e) {
            // NoClassDefFoundError is an Error rather than an Exception, so the first catch does
            // not take it. Both catches only log.
            Log.d(TAG, "no shengben_pos" + e.getMessage());
        }

    }

    private void deviceTurnOff() {
        // The listener is cleared before release, and the field is nulled. A later deviceTurnOn
        // then fails inside its own try and only prints the exception.
        if (mPrinter != null) {
            mPrinter.setOnEventListener(null);
            mPrinter.release();
            mPrinter = null;
        }
    }

    private void deviceTurnOn(String text, String bmpPath) {
        try {
            // The parameters captured in init are reapplied and the cache is cleared before
            // content is added, so only this call's text and bitmap print. Null or empty inputs
            // are skipped.
            mPrinter.setParameters(param);
            mPrinter.cleanCache();
            if (text != null && !text.equals("")) {
                mPrinter.addTextToCurCache(text);
            }
            if (bmpPath != null && !bmpPath.equals("")) {
                mPrinter.addBmpToCurCache(bmpPath);
            }
            mPrinter.print();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isConnected() {
        return true;
    }


    @Override
    public byte[] transceive(byte[] data) {
        byte[] apduResponse = null;
        try {
            if (mPosCardManager != null) {
                PosByteArray resp = new PosByteArray();

                // resp is filled with TLV-encoded data, and the loop concatenates each object's
                // value bytes in order.
                mPosCardManager.SidCardTransmitCmd(data, resp);

                PosTlv posTlv;
                posTlv = new PosTlv(resp.buffer, 0, resp.buffer.length);

                byte[] tmpBuf = new byte[3096];  // fixed size; an overflow is caught below
                int off = 0;
                while (posTlv.isValidObject()) {
                    System.arraycopy(posTlv.getData(), 0, tmpBuf, off, posTlv.getData().length);
                    off += posTlv.getData().length;
                    posTlv.nextObject();
                }
                // Example: two TLV values of 10 and 20 bytes leave off at 30, so tmpBuf1 holds
                // exactly those 30 bytes.
                byte[] tmpBuf1 = new byte[off];
                System.arraycopy(tmpBuf, 0, tmpBuf1, 0, tmpBuf1.length);

                // the response carries one extra trailing zero byte
                apduResponse = new byte[1 + tmpBuf1.length];
                System.arraycopy(tmpBuf1, 0, apduResponse, 0, apduResponse.length - 1);

            }
        } catch (Exception e) {
            // A null resp.buffer or an overflow of tmpBuf ends up here, and the method returns
            // null.
            e.printStackTrace();
            return null;
        }
        return apduResponse;
    }

}
