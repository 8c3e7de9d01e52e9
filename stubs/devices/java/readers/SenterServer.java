package readers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the Senter card-decoding server the Xintong and Yishu readers use (the vendor's
 * service can't be had), on loopback. One JSON line each way, as the SDK's transport stand-in
 * (com.senter.ndk.DecodeExchange) sends it: {"files": [hex of the text file (256 bytes), hex of
 * the photo file (1024)], ...} is answered {"code": 0, "data": hex of the ID-card module's
 * message (AA AA AA 96 69, length, 00 00 90, text and photo lengths, text, photo, check) behind
 * its total length (2, little-endian), "dn": "", "sn": ""}, or {"code": 2, "message": ...} when
 * the files don't make a card.
 */
public final class SenterServer {
	/** Starts the server on the loopback port once in this JVM; see {@link LoopbackServer#start}. */
	public static void start(int port) throws IOException {
		LoopbackServer.start("senter", port, SenterServer::serve);
	}

	static void serve(Socket socket) {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = s.getOutputStream();
			String line;
			while ((line = in.readLine()) != null) {
				JSONObject reply = new JSONObject();
				try {
					JSONArray files = new JSONObject(line).getJSONArray("files");
					byte[] text = IdCard.hex(files.getString(0));
					byte[] photo = IdCard.hex(files.getString(1));
					String id = new String(text, 122, 36, StandardCharsets.UTF_16LE).trim();
					if (text.length != 256 || photo.length != 1024 || !id.matches("\\d{17}[\\dX]")) {
						reply.put("code", 2).put("message", "证件数据无法解析");
					} else {
						byte[] message = IdCard.samMessage(text, photo);
						byte[] data = new byte[2 + message.length];
						data[0] = (byte) data.length;
						data[1] = (byte) (data.length >> 8);
						System.arraycopy(message, 0, data, 2, message.length);
						reply.put("code", 0).put("data", hex(data)).put("dn", "").put("sn", "");
					}
				} catch (JSONException | RuntimeException e) {
					reply = new JSONObject().put("code", 1).put("message", "请求格式错误");
				}
				out.write((reply.toString() + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (IOException | JSONException e) {
			// the phone closed the link
		}
	}

	private static String hex(byte[] data) {
		StringBuilder out = new StringBuilder();
		for (byte b : data) {
			out.append(String.format("%02X", b));
		}
		return out.toString();
	}
}
