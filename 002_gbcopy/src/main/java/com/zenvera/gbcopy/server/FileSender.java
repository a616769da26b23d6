package com.zenvera.gbcopy.server;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;

import com.zenvera.gbcopy.log.Logger2;

import org.xerial.snappy.Snappy;

public final class FileSender {
	private String host = "";
	private int port = 0;
	private String filePath = "";

	public FileSender(String phost, int pport, String pfilePath) {
		host = phost;
		port = pport;
		filePath = pfilePath;
	}

	public final void send() {
		try {
			long start = System.currentTimeMillis();
			Socket socket = new Socket(host, port);
			sendFile(socket);
			socket.close();
			long time = System.currentTimeMillis() - start;
			Logger2.getInstance().info("service processed on :" + time + " ms");
		} catch (Exception ex) {
			SevenZip.a.a.b.a(ex);
		}
	}

	private void sendFile(Socket clientSocket) {
		DataOutputStream dos = null;
		BufferedInputStream bis = null;
		try {
			long i = 0;
			dos = new DataOutputStream(clientSocket.getOutputStream());
			File file = new File(filePath);
			bis = new BufferedInputStream(new FileInputStream(file));
			long lsize = file.length();
			int svclen = 65535;
			byte[] svcbyte = new byte[65535];
			if (lsize < 65535) {
				svcbyte = new byte[Integer.parseInt(String.valueOf(lsize))];
			}
			int rCount = 1;
			// each chunk is sent as its compressed length followed by the snappy-compressed bytes
			while (rCount > 0) {
				rCount = bis.read(svcbyte);
				if (rCount > 0) {
					byte[] compressed = Snappy.compress(svcbyte);
					dos.writeInt(compressed.length);
					dos.write(compressed);
				}
				i += rCount;
				if ((lsize - i) < svclen) {
					svclen = Integer.parseInt(String.valueOf(lsize - i));
					svcbyte = new byte[svclen];
				}
			}
		} catch (Exception ex) {
			SevenZip.a.a.b.a(ex);
		} finally {
			try {
				bis.close();
				dos.flush();
				dos.close();
			} catch (IOException iex) {
				SevenZip.a.a.b.a(iex);
			}
		}
	}
}
