/*
 * Stand-in for the Senter SDK's Bluetooth reader link (not served by any registry), written from
 * its callers (BluetoothCardLink, BluetoothCardReader, CardDataHelper.readResponse): an RFCOMM
 * serial-port connection to the reader device.
 */
package cn.com.ralvivan.sdkdefault.bluetooth.reader;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BaseBluetoothReader {
    /** The value send returns when the frame could not be written. */
    public static final int SEND_FAILED = 248;

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    protected final Handler handler;
    private BluetoothSocket socket;
    private InputStream input;
    private OutputStream output;

    public BaseBluetoothReader(BluetoothDevice device, Handler handler) {
        this.device = device;
        this.handler = handler;
    }

    public final boolean connect() {
        try {
            socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
            socket.connect();
            input = socket.getInputStream();
            output = socket.getOutputStream();
            return true;
        } catch (IOException | SecurityException e) {
            close();
            return false;
        }
    }

    /** Writes one frame; returns 0, or SEND_FAILED when there is no link or the write fails. */
    public final int send(byte[] frame) {
        if (output == null) {
            return SEND_FAILED;
        }
        try {
            output.write(frame);
            output.flush();
            return 0;
        } catch (IOException e) {
            return SEND_FAILED;
        }
    }

    /**
     * Reads exactly length bytes into buffer at offset, waiting at most timeoutMillis for them.
     * Returns false on timeout, end of stream or a closed link.
     */
    public final boolean read(byte[] buffer, int offset, int length, long timeoutMillis) {
        long deadline = System.nanoTime() + timeoutMillis * 1000000L;
        try {
            while (length > 0) {
                if (input == null) {
                    return false;
                }
                if (input.available() <= 0) {
                    if (System.nanoTime() - deadline > 0) {
                        return false;
                    }
                    Thread.sleep(10);
                    continue;
                }
                int n = input.read(buffer, offset, length);
                if (n < 0) {
                    return false;
                }
                offset += n;
                length -= n;
            }
            return true;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Returns true when an open link was closed cleanly. */
    public final boolean close() {
        boolean closed = false;
        if (socket != null) {
            try {
                socket.close();
                closed = true;
            } catch (IOException e) {
                closed = false;
            }
        }
        socket = null;
        input = null;
        output = null;
        return closed;
    }
}
