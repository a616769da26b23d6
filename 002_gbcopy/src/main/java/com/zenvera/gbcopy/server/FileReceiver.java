package com.zenvera.gbcopy.server;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import com.zenvera.gbcopy.log.Logger2;

import org.xerial.snappy.Snappy;

public final class FileReceiver implements Runnable {
	private int port = 0;
	public static String savePath = "";
	public static long expectedSize = 0;

	public FileReceiver(int pport) {
		port = pport;
	}

	private static void receiveFile(Socket clientSocket) {
		DataInputStream dis = null;
		FileOutputStream fos = null;
		long start = System.currentTimeMillis();
		try {
			dis = new DataInputStream(clientSocket.getInputStream());
			Logger2.getInstance().info("writing file " + savePath);
			Logger2.getInstance().info("filesize: " + expectedSize);

			fos = new FileOutputStream(savePath);
			long byteToRead = expectedSize;
			long bytes = 0;
			long bytesReaded = 0;
			if (expectedSize > 0) {
				do {
					if(dis.available()==-1){
						break;
					}
					
					// each chunk: int length followed by the snappy-compressed bytes
					int len = dis.readInt();
					byte[] compressed = new byte[len];
				    dis.readFully(compressed);
				    byte[] uncompressed = Snappy.uncompress(compressed);
				    bytesReaded += compressed.length;
					bytes += uncompressed.length;
					fos.write(uncompressed);
					
					if (bytes >= expectedSize) {
						Logger2.getInstance().info("bytes transfer: " + bytesReaded + " , byteWrited: " + bytes );
						break;
					}
				} while (true);
			}
			fos.flush();
			long time = System.currentTimeMillis() - start;
			Logger2.getInstance().info("writed file " + savePath + " on: " + time + " ms");
			fos.close();
			dis.close();
			clientSocket.close();

		} catch (Exception e) {
			SevenZip.a.a.b.a(e);
		}

	}

	@Override
	public final void run() {
		try {
			ServerSocket serverSocket = new ServerSocket(port);
			Logger2.getInstance().info("file server listening on port " + port);
			Socket clientSocket = null;
			do {
				clientSocket = serverSocket.accept();
				Logger2.getInstance().info("file server has accept client from " + clientSocket.getInetAddress());
				receiveFile(clientSocket);
			} while (true);
		} catch (Exception ex) {
			SevenZip.a.a.b.a(ex);
		}

	}
}
