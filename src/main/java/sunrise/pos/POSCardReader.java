/*
 * Adapts an ID-card reader and a POS APDU channel to the CardReaderCallback and CardTransmitter
 * callbacks, reporting outcomes to an Android Handler. The authId, openId and readInfo calls go to
 * the Reader field with null as the first argument. They print any exception and return null
 * instead of throwing. Results and errors are posted as Handler messages, and APDUs go to the
 * IPOSCardReader given to the constructor.
 */
package sunrise.pos;

import android.content.Context;
import android.os.Handler;

import com.renletro.nfc.callback.CardReaderCallback;
import com.renletro.nfc.callback.CardTransmitter;
import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.nfc.Reader;
import com.renletro.reader.ManagerInfo;
import com.renletro.reader.pos.IPOSCardReader;

import java.util.HashMap;

public class POSCardReader implements CardReaderCallback, CardTransmitter {

    private IdentityCardZ cardInfo;

    private Reader IDReader;

    private Handler mHandler;

    private HashMap<Integer, String> errorMessages;

    private IPOSCardReader miposInterface;

    public POSCardReader(Handler hand, IPOSCardReader posInterface) {
        mHandler = hand;
        miposInterface = posInterface;
    }

    @Override
    public byte[] authId(byte[] bs) {
        // Stays null unless the reader returns a non-null response without throwing, so callers
        // must treat null as failure.
        byte[] atuhid = null;
        try {
            byte[] mAuthTemp = IDReader.authId(null, bs);
            if (mAuthTemp != null) {
                atuhid = mAuthTemp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return atuhid;
    }

    @Override
    public int getFailCode() {
        return IDReader.getFailCode();
    }

    @Override
    public ManagerInfo getManagerInfo() {
        return null;
    }

    @Override
    public Context getmContext() {
        return null;
    }

    /**
     * Posts what=errCode, arg1=-11, arg2=errCode and the mapped text as obj; an unmapped code
     * sends a null obj, e.g. code 5 gives (5, -11, 5, text or null).
     */
    @Override
    public void handlerError(int errCode) {
        try {
            final String msg = errorMessages.get(errCode);
            String readErrMsg;
            if (msg != null) {
                readErrMsg = msg;
            } else {
                readErrMsg = errorMessages.get(errCode);
            }
            mHandler.obtainMessage(errCode, -11, errCode, readErrMsg).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handlerMessage(int code, Object object) {
        // The one code fills what, arg1 and arg2, so receivers can switch on any of them.
        mHandler.obtainMessage(code, code, code, object).sendToTarget();
    }

    @Override
    public byte[] openId() {
        byte[] openID = null;
        try {
            byte[] mOpenTemp = IDReader.openId(null);
            if (mOpenTemp != null) {
                openID = mOpenTemp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return openID;
    }

    @Override
    public void readIDSuccess(IdentityCardZ cardinfo) {
        // Keeps the last successful result and posts it with what=0, which receivers read as
        // success.
        cardInfo = cardinfo;
        mHandler.obtainMessage(0, 0, 0, cardInfo).sendToTarget();
    }

    @Override
    public byte[] readInfo(byte[] bs) {
        byte[] infos = null;
        try {
            byte[] mReadTemp = IDReader.readInfo(null, bs);
            if (mReadTemp != null) {
                infos = mReadTemp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * No try block here, unlike the reader calls above, so an exception from the POS interface
     * reaches the caller.
     */
    @Override
    public byte[] transmitCard(byte[] bs) {
        return this.miposInterface.icCardTransmitApdu(bs);
    }

}
