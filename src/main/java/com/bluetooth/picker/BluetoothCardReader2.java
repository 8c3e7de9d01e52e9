/*
 * Wraps a BCardRead built from the caller's Context and Handler. It forwards synchronous card
 * reads, the server address and port, and device registration to that one reader.
 */
package com.bluetooth.picker;

import android.content.Context;
import android.os.Handler;

import cn.com.ralvivan.sdkdefault.mediator.BCardRead;

/**
 * Bluetooth card reader
 *
 */
public final class BluetoothCardReader2 {
    private BCardRead bluetoothReader;

    public BluetoothCardReader2(Context context, Handler handler) {
        this.bluetoothReader = new BCardRead(handler, context);
    }

    public final String readCard() {
        return this.bluetoothReader.readCard_Sync();
    }

    /**
     *  Set Bluetooth Server
     * @param serverAddress
     * @param serverPort
     *
     */
    public final void setServer(String serverAddress, int serverPort) {
        // Both server values are stored only on the wrapped reader, and this wrapper keeps no copy
        // of them.
        this.bluetoothReader.setServerAddress(serverAddress);
        this.bluetoothReader.setServerPort(serverPort);
    }

    public final boolean registerCard(String address) {
        return this.bluetoothReader.registerBlueCard(address);
    }

}
