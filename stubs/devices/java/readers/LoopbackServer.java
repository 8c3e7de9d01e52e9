package readers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.Consumer;

/**
 * STAND-IN part: the loopback listener the decoding-server stand-ins (SanyuanServer, SenterServer,
 * SunriseServer) share; each connection is handed to the server's own session on a thread of its own.
 */
final class LoopbackServer {
	private LoopbackServer() {
	}

	/** Starts the server NAME on the loopback port once in this JVM (tests share it); a port already in use is left to its owner. */
	static void start(String name, int port, Consumer<Socket> serve) throws IOException {
		String key = "stubs.devices." + name + "." + port;
		synchronized (System.getProperties()) {
			if (System.getProperties().get(key) != null) {
				return;
			}
			final ServerSocket listener;
			try {
				listener = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
			} catch (java.net.BindException e) {
				// another run on this machine has the same stand-in up on that port already
				System.err.println("port " + port + " in use: " + e);
				return;
			}
			System.getProperties().put(key, listener);
			Thread accept = new Thread(() -> {
				while (true) {
					try {
						final Socket socket = listener.accept();
						Thread session = new Thread(() -> serve.accept(socket), name + "-session");
						session.setDaemon(true);
						session.start();
					} catch (IOException e) {
						return;
					}
				}
			}, name + "-server");
			accept.setDaemon(true);
			accept.start();
		}
	}
}
