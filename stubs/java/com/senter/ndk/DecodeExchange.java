/*
 * Stand-in for the exchange inside the Senter SDK's native transport (its JNI library is not
 * available): the card files go to the vendor's decoding server and the decoded card data comes
 * back. The vendor's own wire format is unknown, so this stand-in uses one JSON line each way over
 * TCP to the server host and port the app configures (ConnectFactory):
 *   request  {"meid","iccid","key","device": hex of the reader name (Bluetooth only),
 *             "files": [hex of each card file, in CardDataHelper.fileLengths order]}
 *   reply    {"code": 0, "data": hex, "dn": hex, "sn": hex}, or {"code": n, "message": text}
 * "data" is the ID-card module answer with its 2-byte length prefix (see CardDataHelper), "dn" the
 * card's DN as ASCII and "sn" the card serial number.
 */
package com.senter.ndk;

import cn.com.ralvivan.helper.HexUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class DecodeExchange {
    private static final int CONNECT_TIMEOUT_MILLIS = 10000;
    private static final int READ_TIMEOUT_MILLIS = 30000;

    private Socket socket;

    /** Opens the connection to the decoding server; false when it cannot be reached. */
    synchronized boolean open(String host, int port) {
        close();
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
            s.setSoTimeout(READ_TIMEOUT_MILLIS);
            socket = s;
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    /** Sends the request and returns the server's reply. */
    JSONObject decode(String meid, String iccid, String key, byte[] device, byte[][] files)
            throws IOException {
        Socket s;
        synchronized (this) {
            s = socket;
        }
        if (s == null) {
            throw new IOException("not connected");
        }
        try {
            JSONObject request = new JSONObject();
            request.put("meid", meid);
            request.put("iccid", iccid);
            request.put("key", key);
            if (device != null) {
                request.put("device", HexUtil.toHexString(device));
            }
            JSONArray list = new JSONArray();
            for (byte[] file : files) {
                list.put(HexUtil.toHexString(file));
            }
            request.put("files", list);
            OutputStream out = s.getOutputStream();
            out.write((request.toString() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            String line = new BufferedReader(new InputStreamReader(s.getInputStream(),
                    StandardCharsets.UTF_8)).readLine();
            if (line == null) {
                throw new IOException("server closed the connection");
            }
            return new JSONObject(line);
        } catch (JSONException e) {
            throw new IOException("bad reply from server", e);
        }
    }

    static byte[] bytes(JSONObject reply, String name) {
        return HexUtil.hexToBytes(reply.optString(name, ""));
    }

    synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
            socket = null;
        }
    }
}
