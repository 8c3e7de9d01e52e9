/*
 * Stand-in for the Sunrise SDK's raw packet session on the reader link (not served by any
 * registry), written from ReaderConnection and ConnectedThread: it sends and receives
 * BluetoothPackets over the link's streams.
 */
package com.renletro.bluetooth;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class BluetoothSession {
    private DataInputStream input;
    private DataOutputStream output;

    private BluetoothSession(DataInputStream input, DataOutputStream output) {
        this.input = input;
        this.output = output;
    }

    public static BluetoothSession create(DataInputStream input, DataOutputStream output) {
        return new BluetoothSession(input, output);
    }

    public void send(BluetoothPacket packet) throws IOException {
        if (output == null) {
            throw new IOException("session closed");
        }
        output.write(packet.getRawBytes());
        output.flush();
    }

    public BluetoothPacket receive() throws IOException {
        if (input == null) {
            throw new IOException("session closed");
        }
        byte[] payload = new byte[input.readUnsignedShort()];
        input.readFully(payload);
        BluetoothPacket packet = new BluetoothPacket();
        packet.setPayload(payload);
        return packet;
    }

    /** Drops the streams; they belong to the link, which closes them. */
    public void close(boolean flush) {
        if (flush && output != null) {
            try {
                output.flush();
            } catch (IOException e) {
                // the link is already gone
            }
        }
        input = null;
        output = null;
    }
}
