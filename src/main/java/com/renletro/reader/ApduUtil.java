/*
 * Implements the imagpay SPP listener callbacks with empty or no-op bodies, and adds a static
 * helper that turns a compact hex APDU string into space-separated character pairs. The helper
 * passes that string to Settings.getDataWithAPDU and drops the first two characters of the reply.
 * Any exception in the helper is printed and swallowed, so callers get an empty string instead of
 * an error and must treat "" as failure.
 */
package com.renletro.reader;

import android.bluetooth.BluetoothDevice;

import com.imagpay.Settings;
import com.imagpay.enums.CardDetected;
import com.imagpay.enums.PinPadEvent;
import com.imagpay.spp.SppListener;

import java.util.ArrayList;
import java.util.List;

public final class ApduUtil implements SppListener {

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onParseData(String arg0) {
    }

    @Override
    public void onCardDetected(CardDetected cardDetected) {
        if (cardDetected == CardDetected.INSERTED) {

        } else {

        }
    }

    @Override
    public void onPinPad(PinPadEvent arg0) {

    }

    @Override
    public void onStartedDiscovery() {
    }

    @Override
    public boolean onFindReader(BluetoothDevice bluetoothDevice) {
        List<BluetoothDevice> daveces = new ArrayList<>();
        // Adds the found reader to the list.
        daveces.add(bluetoothDevice);
        return false;
    }

    @Override
    public void onFinishedDiscovery() {
    }

    /**
     * 传入send指令，获取返回值
     *
     * @param apdu 指令
     * @return 返回结果
     */
    public static String transmitApdu(String apdu) {
        // 创建传送 APDU 指令 Buffer
        StringBuffer Indata = new StringBuffer();

        // 返回结果
        String result = "";

        Settings settings = null;

        try {
            // A space goes after every odd index, so each pair of characters is followed by a
            // space. For "00A4": i=0 adds '0'; i=1 adds '0' and, since (1-1)%2==0, a space; i=2
            // adds 'A'; i=3 adds '4' and a space. The result is "00 A4 " with a trailing space.
            for (int i = 0; i < apdu.length(); i++) {
                // 拼接指令
                Indata.append(apdu.charAt(i));
                if (i > 0 && (i - 1) % 2 == 0) {
                    Indata.append(" ");
                }
            }

            result = settings.getDataWithAPDU(Indata.toString());

            // Drops the first two characters of the reply, so a reply shorter than two characters
            // throws here and the method returns "".
            result = result.substring(2);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
