/*
 * Stand-in for the Senter SDK's native Bluetooth transport (JNI library not available), written
 * from BluetoothCardReader and ConnectThread. Connect reaches the decoding server, then on its own
 * thread reads the card files through the reader link, has the server decode them (see
 * DecodeExchange) and hands the result to BluetoothCardReader.parseCardData. Failures go to the
 * reader's handler as 10002 (card error) or 90000001 (server error), as the reader expects. The
 * photo decoder (wlt to bitmap) is native as well and is not available.
 */
package com.senter.ndk;

import android.os.Handler;

import cn.com.ralvivan.sdkdefault.helper.CardDataHelper;
import cn.com.ralvivan.sdkdefault.mediator.bluecard.BluetoothCardLink;
import cn.com.ralvivan.sdkdefault.mediator.bluecard.BluetoothCardReader;

import org.json.JSONObject;

import java.io.IOException;

public final class bluenetcomm {
    private final BluetoothCardLink link;
    private final BluetoothCardReader reader;
    private final Handler handler;
    private final DecodeExchange exchange = new DecodeExchange();

    public bluenetcomm(BluetoothCardLink link, BluetoothCardReader reader, Handler handler) {
        this.link = link;
        this.reader = reader;
        this.handler = handler;
    }

    /** The native library keeps its JNI environment here; the stand-in needs none. */
    public void setJNIEnv() {
    }

    public boolean Connect(String host, int port, final String meid, final String iccid,
                           final String key, final byte[] device, boolean wholeFiles) {
        if (!exchange.open(host, port)) {
            return false;
        }
        new Thread("bluenetcomm") {
            @Override
            public void run() {
                read(meid, iccid, key, device);
            }
        }.start();
        return true;
    }

    private void read(String meid, String iccid, String key, byte[] device) {
        if (!link.readFiles()) {
            handler.sendEmptyMessage(10002);
            return;
        }
        try {
            byte[][] files = new byte[CardDataHelper.fileLengths.length][];
            for (int i = 0; i < files.length; i++) {
                files[i] = link.readBlock(i);
            }
            JSONObject reply = exchange.decode(meid, iccid, key, device, files);
            if (reply.optInt("code", -1) != 0) {
                handler.sendEmptyMessage(10002);
                return;
            }
            reader.parseCardData(DecodeExchange.bytes(reply, "data"), DecodeExchange.bytes(reply, "dn"),
                    DecodeExchange.bytes(reply, "sn"));
        } catch (IOException e) {
            handler.sendEmptyMessage(90000001);
        } catch (Exception e) {
            // a file missing from the link's cache
            handler.sendEmptyMessage(10002);
        }
    }

    /** Decodes a wlt photo into a bitmap file; the native decoder is not available, so -1. */
    public int getXXX(byte[] wlt, byte[] bitmap) {
        return -1;
    }

    public void Close() {
        exchange.close();
    }
}
