/*
 * Stand-in for the websocket client bundled with the Kaer SDK (not served by any registry under
 * this name), written from KaerReadClient: an RFC 6455 client for text messages over ws:// or
 * wss:// (TLS with the given trust managers). Events go to the listener handler as messages:
 * EVENT_OPEN, EVENT_TEXT (obj: the text), EVENT_CLOSED and EVENT_ERROR (obj: the exception).
 */
package com.cyrelio.websockets;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class WebSocketClient {
    public static final int EVENT_OPEN = 1;
    public static final int EVENT_TEXT = 2;
    public static final int EVENT_CLOSED = 3;
    public static final int EVENT_ERROR = 4;

    private static final String ACCEPT_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final int CONNECT_TIMEOUT_MILLIS = 10000;

    private final URI uri;
    private final Handler listener;
    private final List<?> extraHeaders;
    private final SecureRandom random = new SecureRandom();
    private TrustManager[] trustManagers;
    private Socket socket;
    private OutputStream output;
    private volatile boolean open;

    public WebSocketClient(URI uri, Handler listener, List<?> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        this.extraHeaders = extraHeaders;
    }

    public void setTrustManagers(TrustManager[] trustManagers) {
        this.trustManagers = trustManagers;
    }

    /** Opens the link on a new thread; the result comes as EVENT_OPEN or EVENT_ERROR. */
    public void connect() {
        new Thread("WebSocketClient") {
            @Override
            public void run() {
                try {
                    handshake();
                    open = true;
                    post(EVENT_OPEN, null);
                    readLoop(new DataInputStream(socket.getInputStream()));
                } catch (IOException | GeneralSecurityException e) {
                    boolean wasOpen = open;
                    closeSocket();
                    post(wasOpen ? EVENT_CLOSED : EVENT_ERROR, e);
                }
            }
        }.start();
    }

    public boolean isOpen() {
        return open;
    }

    public void send(String text) {
        try {
            sendFrame(0x1, text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            closeSocket();
            post(EVENT_ERROR, e);
        }
    }

    public void close() {
        if (open) {
            try {
                sendFrame(0x8, new byte[0]);
            } catch (IOException e) {
                // closing anyway
            }
        }
        closeSocket();
    }

    private void handshake() throws IOException, GeneralSecurityException {
        boolean secure = "wss".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
        int port = uri.getPort() != -1 ? uri.getPort() : (secure ? 443 : 80);
        Socket s;
        if (secure) {
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, trustManagers, null);
            s = tls.getSocketFactory().createSocket();
        } else {
            s = new Socket();
        }
        s.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MILLIS);
        socket = s;
        output = s.getOutputStream();

        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        String key = android.util.Base64.encodeToString(nonce, android.util.Base64.NO_WRAP);
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            path += "?" + uri.getRawQuery();
        }
        StringBuilder request = new StringBuilder()
                .append("GET ").append(path).append(" HTTP/1.1\r\n")
                .append("Host: ").append(uri.getHost()).append(':').append(port).append("\r\n")
                .append("Upgrade: websocket\r\nConnection: Upgrade\r\n")
                .append("Sec-WebSocket-Key: ").append(key).append("\r\n")
                .append("Sec-WebSocket-Version: 13\r\n");
        if (extraHeaders != null) {
            for (Object header : extraHeaders) {
                request.append(header).append("\r\n");
            }
        }
        request.append("\r\n");
        output.write(request.toString().getBytes(StandardCharsets.ISO_8859_1));
        output.flush();

        DataInputStream in = new DataInputStream(s.getInputStream());
        String status = readLine(in);
        if (status == null || !status.matches("HTTP/1\\.1 101.*")) {
            throw new IOException("handshake refused: " + status);
        }
        String expected = android.util.Base64.encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + ACCEPT_GUID).getBytes(StandardCharsets.ISO_8859_1)), android.util.Base64.NO_WRAP);
        boolean accepted = false;
        for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Accept")) {
                accepted = expected.equals(line.substring(colon + 1).trim());
            }
        }
        if (!accepted) {
            throw new IOException("handshake: bad Sec-WebSocket-Accept");
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : line.toString("ISO-8859-1");
    }

    private void readLoop(DataInputStream in) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        int messageType = 0;
        while (true) {
            int b0 = in.readUnsignedByte();
            int b1 = in.readUnsignedByte();
            boolean fin = (b0 & 0x80) != 0;
            int opcode = b0 & 0x0F;
            long length = b1 & 0x7F;
            if (length == 126) {
                length = in.readUnsignedShort();
            } else if (length == 127) {
                length = in.readLong();
            }
            byte[] mask = null;
            if ((b1 & 0x80) != 0) {
                mask = new byte[4];
                in.readFully(mask);
            }
            if (length > Integer.MAX_VALUE) {
                throw new IOException("frame too large");
            }
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            if (mask != null) {
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
            }
            if (opcode == 0x8) {
                close();
                post(EVENT_CLOSED, null);
                return;
            } else if (opcode == 0x9) {
                sendFrame(0xA, payload);
            } else if (opcode == 0x1 || opcode == 0x2 || opcode == 0x0) {
                if (opcode != 0x0) {
                    messageType = opcode;
                    message.reset();
                }
                message.write(payload);
                if (fin && messageType == 0x1) {
                    post(EVENT_TEXT, new String(message.toByteArray(), StandardCharsets.UTF_8));
                }
            }
        }
    }

    private synchronized void sendFrame(int opcode, byte[] payload) throws IOException {
        if (output == null) {
            throw new IOException("not connected");
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream(payload.length + 14);
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(0x80 | payload.length);
        } else if (payload.length < 65536) {
            frame.write(0x80 | 126);
            frame.write(payload.length >> 8);
            frame.write(payload.length);
        } else {
            frame.write(0x80 | 127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                frame.write((int) ((long) payload.length >> shift));
            }
        }
        byte[] mask = new byte[4];
        random.nextBytes(mask);
        frame.write(mask);
        for (int i = 0; i < payload.length; i++) {
            frame.write(payload[i] ^ mask[i % 4]);
        }
        output.write(frame.toByteArray());
        output.flush();
    }

    private void closeSocket() {
        open = false;
        Socket s = socket;
        socket = null;
        output = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private void post(int event, Object obj) {
        if (listener != null) {
            listener.obtainMessage(event, obj).sendToTarget();
        }
    }
}
