/*
 * Stand-in for the Senter SDK's Bluetooth reader interface (not served by any registry): the
 * members senter.bluetooth.STBluetoothCardReader forwards to the implementation it loads.
 */
package cn.com.ralvivan.mediator;

public interface IBluetoothReader {
    void cardPowerOff();

    boolean cardPowerOn();

    String getServerAddress();

    int getServerPort();

    void readCard();

    String readCardInfo();

    boolean registerBlueCard(String address);

    void setKey(String newKey);

    void setTheServer(String ip, int port);

    byte[] transmitCard(byte[] sendAPDU);

    String writeScaleCard(String weight, String unit, String brand);
}
