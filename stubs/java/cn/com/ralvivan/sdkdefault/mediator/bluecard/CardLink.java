/*
 * Stand-in for the Senter SDK's NFC card link (not served by any registry), written from its
 * callers: CardReader attaches the tag from the NFC intent, ReadCardTask sends the card's APDUs
 * through transceive, and the transport (com.senter.ndk.nfcnetcomm) collects the files with
 * readFiles / readBlock, as BluetoothCardLink does for the Bluetooth reader. The ID card is an
 * ISO 14443 type B card, reached through android.nfc.tech.NfcB.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluecard;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class CardLink {
    /** File contents by file index, filled by ReadCardTask. */
    static volatile Map fileCache = new HashMap();

    private Tag tag;
    private NfcB nfcB;

    CardLink() {
    }

    final void attachIntent(Intent intent) {
        attachTag((Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG));
    }

    final void attachTag(Tag tag) {
        this.tag = tag;
        fileCache = new HashMap();
    }

    /**
     * Sends one APDU and returns the card's reply, or null when there is no card or the exchange
     * fails.
     */
    final byte[] transceive(byte[] apdu) {
        try {
            if (nfcB == null) {
                if (tag == null || (nfcB = NfcB.get(tag)) == null) {
                    return null;
                }
            }
            if (!nfcB.isConnected()) {
                nfcB.connect();
            }
            return nfcB.transceive(apdu);
        } catch (IOException e) {
            Logger.log("SENTER.NFC_CARD_LOG", "transceive: " + e);
            return null;
        }
    }

    /** Closes the connection to the card; the tag stays attached. */
    final void disconnect() {
        if (nfcB != null) {
            try {
                nfcB.close();
            } catch (IOException e) {
                Logger.log("SENTER.NFC_CARD_LOG", "close: " + e);
            }
            nfcB = null;
        }
    }

    /** Forgets the attached tag. */
    final void close() {
        disconnect();
        tag = null;
    }

    public final byte[] readBlock(int key) {
        return (byte[]) new ResultPoller(this, this, fileCache, key).call();
    }

    public final boolean readFiles() {
        return (Boolean) new ReadCardTask(this).call();
    }
}
