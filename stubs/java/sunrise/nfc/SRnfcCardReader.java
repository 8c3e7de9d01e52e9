/*
 * Stand-in for the Sunrise SDK's NFC ID-card reader (not served by any registry), written from the
 * app's com.bluetooth.picker.SunriseNfcReader. The vendor's NFC engine is not available; this
 * stand-in reads the card the way the Sunrise Bluetooth reader does (com.renletro.reader
 * ReaderTransThread), with the phone in the reader's place: it opens a session with the decoding
 * server through com.renletro.reader.ServerConnector, sends the app's key with the access request
 * (the server decides whether it is valid), passes each APDU the server sends to the card over
 * NfcB, and decodes the card data the server returns (command -14). Results go to the handler as
 * the Bluetooth reader sends them: what 1 when reading starts, what 0 with the IdentityCardZ, or a
 * negative error code in what and arg1 with its text in obj.
 */
package sunrise.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Handler;

import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.nfc.callback.CardTransmitter;
import com.renletro.reader.ManagerInfo;
import com.renletro.reader.ReaderServerInfo;
import com.renletro.reader.ServerConnector;
import com.renletro.x.Packet;
import com.renletro.y.TextDecoder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SRnfcCardReader implements CardTransmitter {
    /** Port of the decoding server when the parameter names only a host. */
    private static final int DEFAULT_PORT = 6000;

    private final Handler handler;
    private final Context context;
    private String appKey;
    private String host;
    private int port = DEFAULT_PORT;
    private Tag tag;
    private NfcB nfcB;
    private volatile boolean stopped;

    public SRnfcCardReader(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    /** The app's key, sent to the decoding server with each read. */
    public final void a(String key) {
        this.appKey = key;
    }

    /** The decoding server: "host" or "host:port". */
    public final void b(String server) {
        int colon = server.lastIndexOf(':');
        if (colon > 0) {
            host = server.substring(0, colon);
            port = Integer.parseInt(server.substring(colon + 1).trim());
        } else {
            host = server;
            port = DEFAULT_PORT;
        }
    }

    /** Sends tag intents to the activity; false when the phone has no NFC or it is off. */
    public final boolean a() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (adapter == null || !adapter.isEnabled() || !(context instanceof Activity)) {
            return false;
        }
        Intent intent = new Intent(context, context.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        adapter.enableForegroundDispatch((Activity) context, pending, null, null);
        return true;
    }

    /** Takes the ID card (ISO 14443 type B) from a tag intent; false for any other intent. */
    public final boolean a(Intent intent) {
        Tag found = intent == null ? null : (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (found == null || NfcB.get(found) == null) {
            return false;
        }
        tag = found;
        return true;
    }

    /** Reads the taken card on a new thread. */
    public final void b() {
        stopped = false;
        new Thread("SRnfcCardReader") {
            @Override
            public void run() {
                read();
            }
        }.start();
    }

    /** Stops tag dispatch to the activity and ends a running read. */
    public final void c() {
        stopped = true;
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (adapter != null && adapter.isEnabled() && context instanceof Activity) {
            adapter.disableForegroundDispatch((Activity) context);
        }
    }

    @Override
    public byte[] transmitCard(byte[] apdu) {
        try {
            if (nfcB == null) {
                if (tag == null) {
                    return null;
                }
                nfcB = NfcB.get(tag);
            }
            if (!nfcB.isConnected()) {
                nfcB.connect();
            }
            return nfcB.transceive(apdu);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private void read() {
        handler.obtainMessage(1, 1, 1, "").sendToTarget();
        if (tag == null) {
            fail(-4, "没有检测到身份证");
            return;
        }
        if (host == null) {
            fail(-10, "获取服务器地址失败");
            return;
        }
        Map config = new HashMap();
        config.put("IDENTITY", appKey == null ? "" : appKey);
        ManagerInfo info = new ManagerInfo().setVerbose(true).setConfig(config);
        info.setConnectMethod(6);
        ServerConnector server = new ServerConnector(null);
        server.setServerInfo(new ReaderServerInfo().setHost(host).setPort(port));
        try {
            int result = server.connect(info);
            if (result != 0) {
                fail(result > 0 ? -11 : -9, "连接服务器失败");
                return;
            }
            Packet rsp = new Packet().setCommand((byte) -112).setStatus((byte) 0).setBody(tag.getId());
            while (!stopped) {
                rsp = server.exchange(rsp);
                if (rsp == null || rsp.getStatus() != 0) {
                    fail(-5, "与后台传输失败");
                    return;
                }
                byte command = rsp.getCommand();
                if (command == -14) {
                    IdentityCardZ card = parse(rsp.getBody());
                    if (card == null) {
                        fail(-6, "读取身份证出错");
                    } else {
                        handler.obtainMessage(0, 0, 0, card).sendToTarget();
                    }
                    return;
                }
                if (command == -13 || command == -12) {
                    fail(-6, "读取身份证出错");
                    return;
                }
                byte[] reply = transmitCard(rsp.getBody());
                if (reply == null) {
                    fail(-6, "读取身份证出错,请不要移动身份证");
                    return;
                }
                rsp = new Packet().setCommand(command).setStatus((byte) 0).setBody(reply);
            }
        } finally {
            server.disconnect();
            if (nfcB != null) {
                try {
                    nfcB.close();
                } catch (IOException e) {
                    // the card is already gone
                }
                nfcB = null;
            }
        }
    }

    /**
     * Card data as the Sunrise readers deliver it: the 256-byte text from offset 3, the photo
     * length (2 bytes, little-endian) at 260 and the photo from 262. Null when it is too short.
     */
    private static IdentityCardZ parse(byte[] data) {
        if (data == null || data.length < 262) {
            return null;
        }
        int length = (data[260] & 0xff) | ((data[261] & 0xff) << 8);
        if (length > data.length - 262) {
            return null;
        }
        byte[] text = new byte[256];
        System.arraycopy(data, 3, text, 0, 256);
        IdentityCardZ card = new IdentityCardZ();
        card.textBytes = text;
        Map map;
        if ("I".equals(IdentityCardZ.readField(text, 248, 2))) {
            map = IdentityCardZ.parseForeignText(text);
            card.cardType = "I";
            card.foreignName = (String) map.get("ID_NAME");
            card.name = (String) map.get("ID_CHINESE_NAME");
            card.nationality = (String) map.get("ID_NATION_NAME");
        } else {
            map = TextDecoder.decode(text);
            card.cardType = "";
            card.name = (String) map.get("ID_NAME");
            card.ethnicity = (String) map.get("ID_NATION_NAME");
            card.address = (String) map.get("ID_ADDRESS");
        }
        card.gender = (String) map.get("ID_GENDER_NAME");
        card.cardNo = (String) map.get("ID_NUMBER");
        card.authority = (String) map.get("ID_ASSIGN_ORG");
        card.birthday = (String) map.get("ID_BIRTHDAY");
        card.birthdayText = IdentityCardZ.formatDate(card.birthday);
        card.validFrom = (String) map.get("ID_VALID_FROM");
        card.validTo = (String) map.get("ID_VALID_TO");
        card.period = card.validFrom + "-" + card.validTo;
        card.periodText = IdentityCardZ.formatPeriod(card.validFrom, card.validTo);
        card.picture = new byte[length];
        System.arraycopy(data, 262, card.picture, 0, length);
        return card;
    }

    private void fail(int code, String text) {
        handler.obtainMessage(code, code, code, text).sendToTarget();
    }
}
