/*
 * Bluetooth link to the card reader. FileReadTask stores each file's bytes in a shared static map
 * keyed by file index, and readBlock waits on that map through ResultWaiter.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluecard;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import cn.com.ralvivan.sdkdefault.bluetooth.reader.BaseBluetoothReader;

import java.util.HashMap;
import java.util.Map;

public final class BluetoothCardLink extends BaseBluetoothReader {


    public BluetoothCardLink(final BluetoothDevice btDevice, final Handler handler) {
        super(btDevice, handler);
        // The cache is static, so building a new link discards files cached by an earlier one.
        cache = new HashMap();
    }

    // file contents by file index, filled by FileReadTask
    volatile static Map cache;


    public final byte[] readBlock(int key) {
        return (byte[]) new ResultWaiter(this, this, cache, key).call();
    }

    public final boolean readFiles() {
        return new FileReadTask(this).fetchAll();
    }


}
