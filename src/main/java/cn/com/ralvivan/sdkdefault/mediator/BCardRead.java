/*
 * Adapts the IBluetoothReader interface onto one BluetoothCardReader and forwards most calls to
 * it. The server address and port are stored on the reader as its tag and mode, and the key as its
 * device name. ConnectThread later hands all three to the server connection. registerBlueCard
 * opens Bluetooth to the given address, readCard or readCard_Sync connects and waits, and
 * readCardInfo returns the result JSON. transmitCard converts APDUs between byte arrays and the
 * hex text the reader takes and returns.
 */
package cn.com.ralvivan.sdkdefault.mediator;

import android.content.Context;
import android.os.Handler;

import cn.com.ralvivan.helper.HexUtil;
import cn.com.ralvivan.mediator.IBluetoothReader;
import cn.com.ralvivan.sdkdefault.mediator.bluecard.BluetoothCardReader;

public class BCardRead implements IBluetoothReader {
    /**
     * Owns the looper that OnDestroy quits.
     */
    private BluetoothCardReader mBlueCardReader;

    public BCardRead(Handler mainHandler, Context context) {
        this.mBlueCardReader = new BluetoothCardReader(mainHandler, context);

    }


    public void OnDestroy() {
        // Quits the reader's looper, so messages posted to handlers on it are no longer processed;
        // call this last.
        this.mBlueCardReader.getLooper().quit();
    }

    @Override
    public String getServerAddress() {
        return this.mBlueCardReader.getTag();
    }

    @Override
    public int getServerPort() {
        return this.mBlueCardReader.getMode();
    }

    @Override
    public String readCardInfo() {
        return this.mBlueCardReader.waitForResultJson();
    }

    public String getCardAID() {
        return this.mBlueCardReader.readVersion();
    }

    public String getApplicationPath() {
        return "";
    }

    @Override
    public void setTheServer(String ip, int port) {
        // The ip becomes the reader's tag and the port its mode, the values ConnectThread passes
        // to Connect and logs as host:port.
        setServerAddress(ip);
        setServerPort(port);
    }

    public void setServerAddress(String paramString) {
        this.mBlueCardReader.setTag(paramString);
    }

    public void setServerPort(int paramInt) {
        this.mBlueCardReader.setMode(paramInt);
    }

    @Override
    public void setKey(String paramKey) {
        // Stored as the reader's device name, which ConnectThread logs and passes to Connect.
        this.mBlueCardReader.setDeviceName(paramKey);
    }


    public boolean unRegisterBlueCard() {
        return this.mBlueCardReader.closeBluetooth();
    }

    public boolean isConnected() {
        return false;
    }

    @Override
    public void readCard() {
        // Same call as readCard_Sync, but the returned string is dropped.
        this.mBlueCardReader.connectAndWait();
    }

    public String readCard_Sync() {
        return this.mBlueCardReader.connectAndWait();
    }

    public String getSerialNumber() {
        return this.mBlueCardReader.getShortName();
    }

    @Override
    public boolean registerBlueCard(String address) {
        return this.mBlueCardReader.openBluetooth(address);
    }

    public int writeSimCard(String address, String content) {
        return this.mBlueCardReader.writeCard(address, content);
    }

    public String readIMSI() {
        return this.mBlueCardReader.readSerialNumber();
    }

    public int readSimICCID(byte[] paramArray) {
        return this.mBlueCardReader.readIccid(paramArray);
    }

    @Override
    public byte[] transmitCard(byte[] sendAPDU) {
        // The reader takes and returns hex text; a failed exchange comes back as null.
        String reply = this.mBlueCardReader.transmit(HexUtil.toHexString(sendAPDU));
        return reply == null ? null : HexUtil.hexToBytes(reply);
    }

    @Override
    public boolean cardPowerOn() {
        // Returns the reader's own success flag for activation.
        return this.mBlueCardReader.activate();
    }

    /**
     * This reader has no card power-down command; the card is released when the link closes.
     */
    @Override
    public void cardPowerOff() {
        throw new UnsupportedOperationException("cardPowerOff is not supported by this reader");
    }

    @Override
    public String writeScaleCard(String weight, String unit, String brand) {
        throw new UnsupportedOperationException("writeScaleCard is not supported by this reader");
    }
}
