/*
 * USB card session whose block reads wait on a static map through DataWaitTask.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluecard;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import cn.com.ralvivan.sdkdefault.device.usb.UsbCardBase;

import java.util.HashMap;
import java.util.Map;

public final class NfcSession extends UsbCardBase {

    /**
     * Static and replaced by each constructor, so all sessions share the newest map.
     */
    static volatile Map cache = null;

    public NfcSession(UsbManager usbManager, UsbDevice usbDevice) {
        super(usbManager, usbDevice);
        cache = new HashMap();
    }

    /**
     * Blocks for up to about 48 ms and may throw when the block never arrives.
     */
    public final byte[] readBlock(int blockIndex) {
    	return (byte[]) (new DataWaitTask(this, this, cache, blockIndex)).call();
    }

    public final boolean checkCardReady() {
    	return (new CardReadyCheck(this)).check();
    }

}
