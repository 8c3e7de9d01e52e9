/*
 * Stand-in for the Kaer SDK's Bluetooth client (not served by any registry), written from the
 * SDK's callers of it (KaerReadClient, BtReceiveThread) in the shape of NfcReadClient: init
 * connects to the decoding server, connect opens the reader's serial-port link and starts
 * BtReceiveThread, and readCard runs one read and returns its result.
 */
package com.cyrelio.sdk.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.KaerReadClient;
import com.cyrelio.sdk.utils.LogUtils;

import java.io.IOException;
import java.util.UUID;

public class BtReadClient extends KaerReadClient {
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static BtReadClient instance;

    /** Told when the reader link is lost. */
    public interface BluetoothListener {
        void connectResult(boolean connected);
    }

    BtReceiveThread socketThread;
    /** 0 disconnected, 2 connected. */
    int connectState;
    BluetoothListener bluetoothListener;
    BluetoothDevice device;
    /** Set while the reader reports a failed login to the server. */
    boolean loginFailed;
    /** The reader's last reported signal level. */
    int signalIntensity;

    private BtReadClient() {
    }

    public static BtReadClient getInstance() {
        if (instance == null) {
            instance = new BtReadClient();
        }
        return instance;
    }

    public int init(Context context, String host, int port, String account, String password) {
        return super.init(this, context, host, port, account, password, false);
    }

    public void setBluetoothListener(BluetoothListener listener) {
        this.bluetoothListener = listener;
    }

    /** Opens the link to the reader with the given Bluetooth address. */
    public boolean connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null) {
            return false;
        }
        disconnectReader();
        try {
            BluetoothDevice target = adapter.getRemoteDevice(address);
            BluetoothSocket socket = target.createRfcommSocketToServiceRecord(SERIAL_PORT);
            socket.connect();
            device = target;
            socketThread = new BtReceiveThread(this, socket);
            socketThread.start();
            connectState = 2;
            return true;
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            LogUtils.w("connect " + address + ": " + e);
            return false;
        }
    }

    /** Runs one read; retCode 1 with the card, or the result code. */
    public IDCardItem readCard() {
        int status = checkConAvailable();
        if (status == 0) {
            status = checkReadClientStatus();
        }
        if (status != 0) {
            return new IDCardItem(status);
        }
        readFlag = true;
        retIDCard = new IDCardItem(2);
        clientLogin(account, password);
        launchLatch();
        IDCardItem result = retIDCard;
        notifyResult(result);
        return result;
    }

    void disconnectReader() {
        if (socketThread != null) {
            socketThread.close();
            socketThread = null;
        }
        connectState = 0;
        device = null;
    }

    /** A China Unicom frame carries the same answer as an A frame. */
    void handleDataWithUnicom(byte[] header, byte[] body, int length) {
        handleDataWithCA(body, length);
    }

    @Override
    public void disconnect() {
        super.disconnect();
        disconnectReader();
    }

    @Override
    protected int checkConAvailable() {
        // 187: the reader link is down
        return connectState == 2 && socketThread != null ? 0 : 187;
    }

    @Override
    protected String getSoftVersion() {
        return "";
    }

    @Override
    protected String getReaderVersion() {
        return "";
    }

    @Override
    protected String getReaderMac() {
        return device == null ? "" : device.getAddress();
    }

    @Override
    protected int getReaderType() {
        return 1;
    }

    @Override
    protected void doInBackground(byte[] cmd) {
        if (socketThread != null) {
            socketThread.send(cmd);
        }
    }
}
