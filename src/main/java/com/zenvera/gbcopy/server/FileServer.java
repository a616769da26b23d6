/*
 * Accepts TCP connections on the given port and runs a new FileReceiver thread for each one,
 * looping while AppConfig.serviceRunning stays true.
 */
package com.zenvera.gbcopy.server;

import java.net.ServerSocket;
import java.net.Socket;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.control.Controller;

public final class FileServer implements Runnable {

	private int port = 0;
	private FileReceiver receiver = null;

	public FileServer(int port) {
		super();
		this.port = port;
	}

	@Override
	public final void run() {
		try {
			ServerSocket serverSocket = new ServerSocket(this.port);
			Controller.getInstance().log("file server listening on port " + this.port);
			// accept blocks, so a cleared flag is only seen once the next client connects.
			while (AppConfig.serviceRunning) {
				Socket socket = serverSocket.accept();
				Controller.getInstance().log("file server has accept client from " + socket.toString());

				// The field keeps only the latest connection's receiver.
				this.receiver = new FileReceiver(socket);
				new Thread(receiver).start();
			}
			serverSocket.close();
			Controller.getInstance().log("Data Service has stopped");

		} catch (Exception ex) {
			// A bind or accept failure ends the loop.
			SevenZip.archive.LzWindow.logError(ex);
		}
	}
}
