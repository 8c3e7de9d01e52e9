/*
 * Bridges a serial-port ID-card driver to an Android Handler. Rising progress values are turned
 * into coarse percentages and posted with code 20000002. A finished read is stored in cardInfo and
 * posted with what=0. Later data-sent and data-received callbacks attach raw bytes and decoded
 * text to that stored card. Because the Handler is static, the most recent constructor call
 * decides where every instance posts.
 */
package sunrise.serialport;

import android.os.Handler;

import com.evberia.custinforegist.CommonUtils;
import com.renletro.nfc.callback.CardTransmitter;
import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.reader.CardCallback;
import com.renletro.reader.CodeChecker;
import com.renletro.reader.ProgressListener;
import com.renletro.reader.ReadIDCardDriver;

import java.io.IOException;

public class SRSerialPortCardReader implements CardCallback, ProgressListener, CodeChecker, CardTransmitter,
        ISRSerialPortCardReader {
    /**
     * Static, so constructing a second reader redirects the messages of every existing instance.
     */
    private static Handler handler;

    private IdentityCardZ cardInfo;

    /**
     * 已处理的最大进度值
     */
    private int signalLevel;

    public SRSerialPortCardReader(Handler hand) {
        handler = hand;
    }

    private static void sendToHandler(final Object msg) {
        handler.obtainMessage(20000002, 20000002, 20000002, msg).sendToTarget();
    }

    @Override
    public final void onProgress(final int value) {
        // Values up to 9 raise the maximum silently. For example 10, 12, 12, 16 posts 10, 40,
        // nothing, then 95, and any value above 16 falls into the >=15 branch and posts 80.
        if (value > this.signalLevel) {
            this.signalLevel = value;
            if (value == 16) {
                sendToHandler(95);
            } else if (value >= 15) {
                sendToHandler(80);
            } else if (value >= 14) {
                sendToHandler(60);
            } else if (value >= 13) {
                sendToHandler(50);
            } else if (value >= 12) {
                sendToHandler(40);
            } else if (value >= 11) {
                sendToHandler(30);
            } else if (value >= 10) {
                sendToHandler(10);
            }
        }

    }

    @Override
    public final void onCardRead(final IdentityCardZ cardinfo) {
        cardInfo = cardinfo;
        final String name = cardInfo.name;
        final String code = cardInfo.cardNo;
        handler.obtainMessage(0, 0, 0, cardInfo).sendToTarget();
    }

    @Override
    public final void onDataReceived(final byte[] data) {
        // cardInfo is set only in onCardRead, so data callbacks before the first read are skipped.
        if (cardInfo == null) {
            return;
        }
        cardInfo.receivedData = data;
        // The raw bytes are decoded as UTF-16LE text and stored beside them on the same card
        // object.
        cardInfo.receivedText = CommonUtils.decodeUtf16Le(data);
    }

    @Override
    public final void onDataSent(final byte[] data) {
        if (cardInfo == null) {
            return;
        }
        cardInfo.sentData = data;
    }

    @Override
    public final boolean isAllowed(final int errorCode) {
        // Accepts every code up to 4, including negative ones.
        if (errorCode <= 4) {
            return true;
        }
        return false;
    }

    @Override
    public byte[] transmitCard(final byte[] bs) {
        // The outgoing APDU in bs is not sent. The result is whatever the driver's readCardData
        // returns, or null on an IOException.
        byte[] rxAPDU = null;
        try {
            rxAPDU = ReadIDCardDriver.readCardData();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return rxAPDU;
    }
}
