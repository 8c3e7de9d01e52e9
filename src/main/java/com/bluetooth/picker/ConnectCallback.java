/*
 * Receives BluetoothConnectDialog's outcome: a default CardError on success, or code -1 when
 * cancelled.
 */
package com.bluetooth.picker;

import com.zalratec.core.CardError;

public abstract interface ConnectCallback {
    abstract void onConnectResult(CardError error);
}
