/*
 * Stand-in for the Senter SDK's native NFC transport (JNI library not available), written from
 * CardReader and ConnectThread2. Connect reaches the decoding server, then on its own thread reads
 * the card files through the NFC link, has the server decode them (see DecodeExchange) and hands
 * the result to CardReader.parseCardData; failures go to CardReader.onReadError or
 * onServerConnectFailed. The photo decoder (wlt to bitmap) is native as well and is not available.
 */
package com.senter.ndk;

import cn.com.ralvivan.sdkdefault.helper.CardDataHelper;
import cn.com.ralvivan.sdkdefault.mediator.bluecard.CardLink;
import cn.com.ralvivan.sdkdefault.mediator.bluecard.CardReader;

import org.json.JSONObject;

import java.io.IOException;

public final class nfcnetcomm {
    private final CardLink link;
    private final CardReader reader;
    private final DecodeExchange exchange = new DecodeExchange();

    public nfcnetcomm(CardLink link, CardReader reader) {
        this.link = link;
        this.reader = reader;
    }

    /** The native library keeps its JNI environment here; the stand-in needs none. */
    public void setJNIEnv() {
    }

    public void ReleaseJNIEnv() {
    }

    public boolean Connect(String host, int port, final String deviceId, final String iccid,
                           final String key) {
        if (!exchange.open(host, port)) {
            return false;
        }
        new Thread("nfcnetcomm") {
            @Override
            public void run() {
                read(deviceId, iccid, key);
            }
        }.start();
        return true;
    }

    private void read(String deviceId, String iccid, String key) {
        if (!link.readFiles()) {
            reader.onReadError();
            return;
        }
        try {
            byte[][] files = new byte[CardDataHelper.fileLengths.length][];
            for (int i = 0; i < files.length; i++) {
                files[i] = link.readBlock(i);
            }
            JSONObject reply = exchange.decode(deviceId, iccid, key, null, files);
            if (reply.optInt("code", -1) != 0) {
                reader.onReadError();
                return;
            }
            reader.parseCardData(DecodeExchange.bytes(reply, "data"), DecodeExchange.bytes(reply, "dn"));
        } catch (IOException e) {
            reader.onServerConnectFailed();
        } catch (Exception e) {
            // a file missing from the link's cache
            reader.onReadError();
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
