/*
 * Wraps an NFC CardReader for an Activity. setServer passes the server address and port to it,
 * enableNfc turns on foreground dispatch so NFC intents come back to the same Activity, and
 * readCardFromIntent reads a card from such an intent. disableNfc turns the dispatch off again.
 * The Context must be an Activity, because enableNfc and disableNfc cast it to one.
 */
package com.bluetooth.picker;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.widget.Toast;

import cn.com.ralvivan.sdkdefault.mediator.bluecard.CardReader;

/**
 *
 * NFC card reader
 *
 */
public final class NfcCardReader {
    private Context context;
    private CardReader nfcReader;

    public NfcCardReader(Context context, Handler handler) {
        this.context = context;
        this.nfcReader = new CardReader(handler, context);
    }


    /**
     * sets Nfc Server
     *
     * @param serverAddress
     * @param serverPort
     */
    public final void setServer(String serverAddress, int serverPort) {
        this.nfcReader.setServerAddress(serverAddress);
        this.nfcReader.setServerPort(serverPort);
    }

    public final boolean enableNfc() {
        // Two checks run in turn: no NFC service means the device lacks NFC, and a null or
        // disabled adapter means NFC is off. Each check shows a toast and returns false.
        if (context.getSystemService(Context.NFC_SERVICE) == null) {
            Toast.makeText(context, "手机不支持NFC!", Toast.LENGTH_LONG).show();
            return false;
        }

        PendingIntent pendingIntent;
        IntentFilter[] intentFilter = new IntentFilter[]{};

        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
            Toast.makeText(context, "请打开NFC!", Toast.LENGTH_LONG).show();
            return false;
        }
        // The PendingIntent targets the Context's own class with FLAG_ACTIVITY_SINGLE_TOP, so a
        // dispatched tag reaches the running Activity instead of starting a new copy.
        pendingIntent = PendingIntent.getActivity(context,
                0, new Intent(context, context
                        .getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        if (nfcAdapter != null) {
            // Android only allows foreground dispatch to be enabled while the Activity is in the
            // foreground.
            nfcAdapter.enableForegroundDispatch((Activity) context, pendingIntent,
                    intentFilter, (String[][]) null);
            return true;
        } else {
            return false;
        }
    }


    /**
     * whether nfc intent
     *
     * @param intent
     * @return
     */
    public final boolean isNfcIntent(Intent intent) {
        return CardReader.isNFC(intent);
    }


    public final String readCardFromIntent(Intent intent) {
        return this.nfcReader.readCardWithIntent_Sync(intent);
    }


    /**
     *
     * DisableNfc
     *
     */

    public final void disableNfc() {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        // Does nothing when there is no adapter or NFC is switched off.
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            nfcAdapter.disableForegroundDispatch((Activity) context);
        }
    }

}
