package com.zenvera.gbcopy.server;

import java.net.ServerSocket;
import java.net.Socket;

import com.zenvera.gbcopy.log.Logger2;

public final class MessageServer implements Runnable {
	private int port = 0;
	private String authUser = "";
	private String authKey = "";

	public MessageServer(int pport, String pauthUser, String pauthKey) {
		port = pport;
		authUser = pauthUser;
		authKey = pauthKey;
	}

	@Override
	public final void run() {
		try {
			ServerSocket serverSocket = new ServerSocket(port);
			Logger2.getInstance().info("message server listening on port " + port);
			Socket clientSocket = null;
			while (true) {
				clientSocket = serverSocket.accept();
				Logger2.getInstance().info("message server has accept client from "
						+ clientSocket.getInetAddress());
				GbServerProtocol protocol = new GbServerProtocol(authUser,
						authKey);
				protocol.setSocket(clientSocket);
				new Thread(protocol).start();
			}
		} catch (Exception e) {
			SevenZip.a.a.b.a(e);
		}

	}
}
