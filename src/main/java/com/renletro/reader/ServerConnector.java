/*
 * Client for the server side of a card read. connect opens a TCP socket to the ReaderServerInfo
 * set by setServerInfo, wraps it in a ReaderSession with an AccessRequester, and authenticates.
 * exchange then sends one packet and returns the reply. Progress is reported as 5 when connecting,
 * 6 after authentication and after every exchange, and 4 when connecting fails.
 */
package com.renletro.reader;

import android.util.Log;

import com.renletro.x.Packet;
import com.renletro.nfc.session.AccessRequester;
import com.renletro.nfc.session.ReaderSession;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class ServerConnector {
    private String tag = "ReaderServer";
    private ReaderSession connection;
    private ProgressListener listener;
    private ReaderServerInfo serverInfo;

    public ServerConnector(final ProgressListener listener) {
        this.listener = listener;
    }

    private void notifyState(int state) {
        if (listener != null) {
            this.listener.onProgress(state);
        }
    }

    /**
     * This method connects to specified SAM service provider.
     *
     * @return 0 indicates the client connects to the server successfully.
     * value > 0 indicates error codes from the service. value < 0 indicates local error
     */
    public final int connect(final ManagerInfo info) {
        // -2 means missing ManagerInfo or server info, -9 means anything thrown while connecting
        // or authenticating, and any other value is what authenticate returned.
        int result;

        if (info == null || serverInfo == null) {
            result = -2;
            return result;
        }

        Log.e(this.tag, "正在连接后台...  " + serverInfo.getHost() + "  " + serverInfo.getPort());
        String log = "正在连接后台...  " + serverInfo.getHost() + "  " + serverInfo.getPort();
        FileUtil.release();

        try {
            notifyState(5);

            // 超时3s
            Socket socket = new Socket();
            socket.setTcpNoDelay(true);
            // Connect waits at most 5000 ms, while each later read on the session times out after
            // 3000 ms.
            socket.setSoTimeout(3000);
            // Binding to null picks an ephemeral local address and port.
            socket.bind(null);
            socket.connect(new InetSocketAddress(serverInfo.getHost(), serverInfo.getPort()), 5000);
            connection = ReaderSession.create(socket, new AccessRequester(info, serverInfo));

            result = connection.authenticate();

            if (result == 0) {
                notifyState(6);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            result = -9;
            notifyState(4);
        }

        return result;
    }

    public final ReaderServerInfo getServerInfo() {
        return serverInfo;
    }

    public final ServerConnector setServerInfo(ReaderServerInfo info) {
        this.serverInfo = info;
        Log.d(tag, "切换后台服务器：" + info);

        return this;
    }

    /**
     * Safe to call repeatedly, since the session is cleared after closing.
     */
    public final void disconnect() {
        if (connection != null) {
            connection.close(true);
            connection = null;
        }
    }

    /**
     * Needs a successful connect first, because connection is used directly. On an IOException it
     * returns null, while other exceptions reach the caller. Progress 6 is reported in every case.
     */
    public final Packet exchange(final Packet payload) {
        try {
            // Every outgoing packet has its trailer set to 0x10 before sending, which also
            // modifies the caller's packet object.
            payload.setTrailer((byte) 0x10);
            connection.send(payload);
            return connection.receive(payload);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            notifyState(6);
        }

        return null;
    }
}
