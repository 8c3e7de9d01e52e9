package readers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the Sunrise (森锐) card-reading server (the vendor's service can't be had), on
 * loopback. Packets as {@link SunriseReader} describes. A session may open with an access request
 * (00, JSON), answered 00 with HEAD.CODE 0 when it carries the app's key. The phone sends the
 * reader's (or, reading by NFC, the card's) answer to "open the card" (90); the server then has the card's text file read through the reader (A4
 * with READ BINARY 00 B0 81 00 00), then its photo file (A5, 00 B0 82 00 00), each answered by the
 * phone with the reader's answer, and ends with F2: status 0 and the card (00 01 00, the text
 * (256), 00, the photo's length (2, little-endian), the photo), or status 1 when the files don't make
 * a card. A packet FF from the phone ends the session.
 */
public final class SunriseServer {
	/** Starts the server on the loopback port once in this JVM; see {@link LoopbackServer#start}. */
	public static void start(int port) throws IOException {
		LoopbackServer.start("sunrise", port, SunriseServer::serve);
	}

	static void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte[] text = null;
			while (true) {
				byte[] head = new byte[4];
				in.readFully(head);
				int length = (head[2] & 0xFF) | ((head[3] & 0xFF) << 8);
				int command = in.readUnsignedByte();
				int status = in.readUnsignedByte();
				byte[] body = new byte[Math.max(0, length - 2)];
				in.readFully(body);
				in.readUnsignedByte();
				if (command == 0xFF) {
					return;
				}
				if (command == 0x00) {
					SunriseReader.send(out, 0x00, 0, access(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
					continue;
				}
				if (command == 0x90) {
					SunriseReader.send(out, 0xA4, 0, new byte[] { 0x00, (byte) 0xB0, (byte) 0x81, 0x00, 0x00 });
				} else if (command == 0xA4) {
					text = status == 0 ? answer(body, 256) : null;
					SunriseReader.send(out, 0xA5, 0, new byte[] { 0x00, (byte) 0xB0, (byte) 0x82, 0x00, 0x00 });
				} else if (command == 0xA5) {
					byte[] photo = status == 0 ? answer(body, 1024) : null;
					String id = text == null ? "" : new String(text, 122, 36, StandardCharsets.UTF_16LE).trim();
					if (photo == null || !id.matches("\\d{17}[\\dX]")) {
						SunriseReader.send(out, 0xF2, 1, new byte[0]);
					} else {
						byte[] card = new byte[262 + 1024];
						card[1] = 0x01;
						System.arraycopy(text, 0, card, 3, 256);
						card[260] = 0x00;
						card[261] = 0x04;
						System.arraycopy(photo, 0, card, 262, 1024);
						SunriseReader.send(out, 0xF2, 0, card);
					}
				} else {
					SunriseReader.send(out, 0xF2, 1, new byte[0]);
				}
			}
		} catch (IOException e) {
			// the phone closed the session
		}
	}

	/** The answer to an access request (JSON, BODY.IDENTITY.IDENTITY the app's key): HEAD.CODE 0 with an ACCESS_ID, or 1 without a key. */
	private static String access(String request) {
		try {
			JSONObject identity = new JSONObject(request).getJSONObject("BODY").optJSONObject("IDENTITY");
			boolean keyed = identity != null && identity.optString("IDENTITY").length() > 0;
			return new JSONObject().put("HEAD", new JSONObject().put("CODE", keyed ? 0 : 1))
					.put("BODY", new JSONObject().put("ACCESS_ID", keyed ? Long.toHexString(System.nanoTime()) : "")).toString();
		} catch (JSONException e) {
			return "{\"HEAD\":{\"CODE\":2}}";
		}
	}

	/** The data of a card's answer of the given length followed by 90 00, or null. */
	private static byte[] answer(byte[] body, int length) {
		if (body.length != length + 2 || body[length] != (byte) 0x90 || body[length + 1] != 0) {
			return null;
		}
		byte[] data = new byte[length];
		System.arraycopy(body, 0, data, 0, length);
		return data;
	}
}
