/*
 * States of BluetoothConnectDialog: device list shown, auto-search view shown, or a connection in
 * progress.
 */
package com.bluetooth.picker;

enum DialogState {
    SEARCH, SEARCH_LIST_HIDE, CONNECT
}
