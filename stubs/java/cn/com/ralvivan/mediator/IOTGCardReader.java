/*
 * Stand-in for the Senter SDK's OTG reader interface (not served by any registry): the members
 * senter.otg.STotgCardReader forwards to the implementation it loads.
 */
package cn.com.ralvivan.mediator;

public interface IOTGCardReader {
    void cardPowerOff();

    boolean cardPowerOn();

    String getServerAddress();

    int getServerPort();

    void readCard();

    boolean registerOTGCard();

    void setKey(String newKey);

    void setTheServer(String ip, int port);

    byte[] transmitCard(byte[] sendAPDU);
}
