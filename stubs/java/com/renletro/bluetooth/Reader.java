/*
 * Stand-in for the Sunrise SDK's encrypted reader channel (not served by any registry), written
 * from CardReaderDriver and ReaderTransThread. Only the "china_telecom" account prepares a reader
 * key and uses this channel; the vendor's channel encryption is not available, so without a key
 * nothing can be sent and the read calls fail with an IOException.
 */
package com.renletro.bluetooth;

import com.renletro.reader.ReaderConnection;

import java.io.IOException;

public final class Reader {
    private byte[] key;

    public void setKey(byte[] key) {
        this.key = key == null ? null : key.clone();
    }

    /** Opens the card over the encrypted channel. */
    public byte[] read_cmcc0(ReaderConnection channel) throws IOException {
        throw unavailable();
    }

    /** Relays a server packet (command A4) over the encrypted channel. */
    public byte[] read_cmcc2(ReaderConnection channel, byte[] packet) throws IOException {
        throw unavailable();
    }

    /** Relays a server packet (command A5) over the encrypted channel. */
    public byte[] read_cmcc3(ReaderConnection channel, byte[] packet) throws IOException {
        throw unavailable();
    }

    private IOException unavailable() {
        return new IOException(key == null ? "no reader key" : "encrypted reader channel not available");
    }
}
