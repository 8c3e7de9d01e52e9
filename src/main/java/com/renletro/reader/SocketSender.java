/*
 * One-shot TCP sender run on its own thread by sendReport: it connects, writes the whole payload,
 * flushes and closes without reading any reply. Any failure is printed and dropped, so the report
 * is simply lost.
 */
package com.renletro.reader;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

final class SocketSender implements Runnable {

    private String host;

    private int port;

    private byte[] payload;

    SocketSender(final String host, final int port, final byte[] payload) {
        super();
        this.host = host;
        this.port = port;
        this.payload = payload;
    }

    @Override
    public final void run() {
        final Socket socket = new Socket();
        try {
            socket.setTrafficClass(0x12);
            socket.setReceiveBufferSize(64);
            socket.setSendBufferSize(64);
            socket.setTcpNoDelay(true);
            // The read timeout is set, but only writing happens here; the connect step has its own
            // 5000 ms limit.
            socket.setSoTimeout(10000);
            socket.bind(null);
            socket.connect(new InetSocketAddress(this.host, this.port), 5000);

            final OutputStream opt = socket.getOutputStream();
            opt.write(payload, 0, payload.length);
            opt.flush();
            socket.close();
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }
}
