/*
 * Stand-in for the Senter SDK's NFC reader interface (not served by any registry): the members
 * senter.nfc.STnfcCardReader forwards to the implementation it loads. isNFC(Intent) is looked up
 * as a static method of the implementation class, so it is not declared here.
 */
package cn.com.ralvivan.mediator;

import android.content.Intent;

public interface INFCardReader {
    void DisableSystemNFCMessage();

    boolean EnableSystemNFCMessage();

    String getServerAddress();

    int getServerPort();

    void readCardWithIntent(Intent intent);

    void setKey(String newKey);

    void setTheServer(String ip, int port);
}
