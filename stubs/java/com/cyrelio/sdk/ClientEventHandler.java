/*
 * Stand-in for the Kaer SDK's server-event handler (not served by any registry), written from
 * KaerReadClient.init: it runs on the client's handler thread and takes the events of the
 * websocket link (com.cyrelio.websockets.WebSocketClient) to the client.
 */
package com.cyrelio.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyrelio.sdk.utils.LogUtils;
import com.cyrelio.websockets.WebSocketClient;

import java.io.IOException;

final class ClientEventHandler extends Handler {
    private final KaerReadClient client;

    ClientEventHandler(KaerReadClient client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WebSocketClient.EVENT_OPEN:
                client.STATE = client.Connected;
                client.initState = 0;
                client.cancelLatch();
                break;
            case WebSocketClient.EVENT_TEXT:
                try {
                    client.handleMessage((String) msg.obj);
                } catch (IOException e) {
                    LogUtils.e("server message: " + e);
                }
                break;
            case WebSocketClient.EVENT_CLOSED:
            case WebSocketClient.EVENT_ERROR:
                LogUtils.w("server link ended: " + msg.obj);
                client.STATE = client.Disconnect;
                if (client.readFlag) {
                    client.returnData(new IDCardItem(3));
                } else {
                    client.cancelLatch();
                }
                break;
            default:
                break;
        }
    }
}
