/*
 * Accepts message-port clients in a loop and hands each socket to a ServerProtocol on a new
 * thread, along with the next client id and the login setting.
 */
package com.zenvera.gbcopy.server;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.control.Controller;

import java.net.ServerSocket;
import java.net.Socket;

public final class MessageServer implements Runnable {
	private int port = 0;
	private String rootDir = "";
	private String allowedHosts = "";
	/**
	 * Static, so ids keep rising across every server; each client gets the current value and the
	 * counter then moves on.
	 */
	private static long nextClientId = 1;
	private static boolean requireLogin = false;

	public MessageServer(int port, String rootDir, String allowedHosts, boolean requireLogin) {
		this.port = port;
		this.rootDir = rootDir;
		this.allowedHosts = allowedHosts;
		MessageServer.requireLogin = requireLogin;
	}

	private synchronized void incrementClientId() {
		++nextClientId;
	}

	@Override
	public void run() {
		try {
			ServerSocket serverSocket = new ServerSocket(port);
			Controller.getInstance().log("message server listening on port " + port);

			// The flag is checked only after accept returns, so clearing it takes effect once one
			// more client has connected and been handed off.
			while (AppConfig.serviceRunning) {
				Socket socket = serverSocket.accept();
				Controller.getInstance()
						.log("message server has accept client from " + socket.getInetAddress());

				// each accepted client is served on its own thread
				ServerProtocol p = new ServerProtocol(rootDir, allowedHosts, nextClientId);
				p.setSocket(socket);
				p.setRequireLogin(requireLogin);
				new Thread(p).start();

				incrementClientId();
			}

			serverSocket.close();
			Controller.getInstance().log("Message Service has stopped");
		} catch (Exception ex) {
			SevenZip.archive.LzWindow.logError(ex);
		}
	}
}
