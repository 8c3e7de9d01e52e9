/*
 * Stand-in for the Kaer SDK's receive buffer (not served by any registry), written from
 * OtgReadThread and BtReceiveThread: bytes are appended at the end and read from the front.
 */
package com.cyrelio.sdk;

public class DataTransfer {
    private final byte[] buffer;
    private int length;

    public DataTransfer(int capacity) {
        buffer = new byte[capacity];
    }

    /** Appends the first count bytes of data; bytes that do not fit are dropped. */
    public synchronized void AddData(byte[] data, int count) {
        int n = Math.max(0, Math.min(count, buffer.length - length));
        System.arraycopy(data, 0, buffer, length, n);
        length += n;
    }

    public synchronized int GetDataLen() {
        return length;
    }

    /** Moves up to count bytes from the front into out; returns how many were moved. */
    public synchronized int ReadMultiData(byte[] out, int count) {
        int n = Math.max(0, Math.min(count, length));
        System.arraycopy(buffer, 0, out, 0, n);
        System.arraycopy(buffer, n, buffer, 0, length - n);
        length -= n;
        return n;
    }

    public synchronized void ClearData() {
        length = 0;
    }
}
