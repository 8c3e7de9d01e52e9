package cn.com.ralvivan.sdkdefault.mediator;

import android.content.Context;
import android.os.Handler;

import cn.com.ralvivan.mediator.IBluetoothReader;
import cn.com.ralvivan.sdkdefault.mediator.bluecard.BluetoothCardReader;

/**
 * Adapts IBluetoothReader onto BluetoothCardReader; the interface method names do not match what
 * the delegated calls do, so each method maps to a differently named reader call.
 */
public class BCardRead implements IBluetoothReader {
    private BluetoothCardReader mBlueCardReader;

    public BCardRead(Handler mainHandler, Context context) {
        this.mBlueCardReader = new BluetoothCardReader(mainHandler, context);

    }


    @Override
    public void OnDestroy() {
        // Quits the reader's looper, so the reader's message handling ends; the reader is not
        // reusable after this.
        this.mBlueCardReader.getLooper().quit();
    }

    @Override
    public String getServerAddress() {
        return this.mBlueCardReader.getTag();
    }

    @Override
    public int getServerPort() {
        // The "port" is stored as the reader's mode and passed to the reader's Connect call with
        // the tag.
        return this.mBlueCardReader.getMode();
    }

    @Override
    public String getCardInfo() {
        return this.mBlueCardReader.waitForResultJson();
    }

    @Override
    public String getCardAID() {
        return this.mBlueCardReader.readVersion();
    }

    @Override
    public String getApplicationPath() {
        // No application path applies to this reader, so the empty string is always returned.
        return "";
    }

    @Override
    public void setServerAddress(String paramString) {
        this.mBlueCardReader.setTag(paramString);
    }

    @Override
    public void setServerPort(int paramInt) {
        this.mBlueCardReader.setMode(paramInt);
    }

    @Override
    public void setKey(String paramKey) {
        this.mBlueCardReader.setDeviceName(paramKey);
    }


    @Override
    public boolean unRegisterBlueCard() {
        return this.mBlueCardReader.closeBluetooth();
    }

    @Override
    public boolean isConnected() {
        // Always false, whatever the link state; callers cannot use this to detect a live
        // connection.
        return false;
    }

    @Override
    public void readCard() {
        // Same call as readCard_Sync, with the result string discarded.
        this.mBlueCardReader.connectAndWait();
    }

    @Override
    public String readCard_Sync() {
        return this.mBlueCardReader.connectAndWait();
    }

    @Override
    public String getSerialNumber() {
        return this.mBlueCardReader.getShortName();
    }

    @Override
    public boolean registerBlueCard(String paramString) {
        return this.mBlueCardReader.openBluetooth(paramString);
    }

    @Override
    public int writeSimCard(String address, String content) {
        return this.mBlueCardReader.writeCard(address, content);
    }

    @Override
    public String readIMSI() {
        return this.mBlueCardReader.readSerialNumber();
    }

    @Override
    public int readSimICCID(byte[] paramArray) {
        return this.mBlueCardReader.readIccid(paramArray);
    }

    @Override
    public String TransmitCard(String paramString) {
        return this.mBlueCardReader.transmit(paramString);
    }

    @Override
    public boolean SimInit() {
        return this.mBlueCardReader.activate();
    }
}
