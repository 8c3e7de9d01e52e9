package com.renletro.idcardreader.test;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import message.Message;
import server.UdpNotifier;

public class UDPTest {

	public static void main(String[] args) throws IOException {
		int port = 6002;
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
		DatagramSocket socket = new DatagramSocket();
		// connect fixes the remote peer, so this socket only exchanges datagrams with that
		// address.
		socket.connect(address);
		UdpNotifier notifier = new UdpNotifier(address, socket);
		notifier.send(new Message().type((byte)10));
		notifier.close();
	}
}
