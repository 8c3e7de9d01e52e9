/*
 * Stand-in for the Sunrise SDK's raw reader packet (not served by any registry), written from
 * ReaderConnection.sendBytes: on the link a packet is its payload length (2 bytes, big-endian)
 * followed by the payload.
 */
package com.renletro.bluetooth;

import java.io.IOException;

public final class BluetoothPacket {
    private byte[] payload = new byte[0];

    public void setPayload(byte[] payload) throws IOException {
        if (payload == null || payload.length > 0xFFFF) {
            throw new IOException("payload must hold 0 to 65535 bytes");
        }
        this.payload = payload.clone();
    }

    public byte[] getPayload() {
        return payload.clone();
    }

    /** The packet as sent on the link. */
    public byte[] getRawBytes() {
        byte[] raw = new byte[payload.length + 2];
        raw[0] = (byte) (payload.length >> 8);
        raw[1] = (byte) payload.length;
        System.arraycopy(payload, 0, raw, 2, payload.length);
        return raw;
    }
}
