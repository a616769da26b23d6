/*
 * Accepts connections on the configured file port and writes each client's stream of
 * Snappy-compressed FileDto chunks, decompressed, to the file at savePath. The static savePath and
 * expectedSize must be set before a client connects, because receiveObjects reads them when a
 * connection is accepted. Objects are read through a filtered ObjectInputStream that resolves only
 * permitted class names and rejects proxy classes.
 */
package com.zenvera.gbcopy.server;

import com.zenvera.gbcopy.dto.FileDto;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.ServerSocket;
import java.net.Socket;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.control.Controller;
import com.zenvera.gbcopy.util.FileUtils;

import org.xerial.snappy.Snappy;

public final class ObjectFileServer implements Runnable {
	public static String savePath = "";
	public static long expectedSize = 0;

	/**
	 * Allows arrays of primitives, classes whose names start with com.zenvera.gbcopy., and classes
	 * directly in java.lang with no further subpackage. For arrays, every leading bracket is
	 * stripped and an L...; descriptor is unwrapped. For example, "[[Ljava.lang.String;" becomes
	 * "java.lang.String" and passes, while "java.lang.reflect.Proxy" fails because another dot
	 * follows the java.lang. prefix.
	 */
	private static boolean isPermittedClass(String name) {
		String n = name;
		if (n.startsWith("[")) {
			while (n.startsWith("[")) {
				n = n.substring(1);
			}
			if (n.length() == 1) {
				return true;
			}
			if (n.startsWith("L") && n.endsWith(";")) {
				n = n.substring(1, n.length() - 1);
			} else {
				return false;
			}
		}
		if (n.startsWith("com.zenvera.gbcopy.")) {
			return true;
		}
		return n.startsWith("java.lang.") && n.indexOf('.', "java.lang.".length()) < 0;
	}

	private static ObjectInputStream createObjectInput(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!isPermittedClass(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "class not permitted");
				}
				return super.resolveClass(desc);
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				throw new InvalidClassException("proxy classes not permitted");
			}
		};
	}

	private static void receiveObjects(Socket clientSocket) {
		ObjectInputStream ois = null;
		FileOutputStream fos = null;
		long start = System.currentTimeMillis();
		try {
			ois = createObjectInput(clientSocket.getInputStream());
			Controller.getInstance().log("writing file " + savePath);
			Controller.getInstance().log("filesize: " + expectedSize);
			fos = new FileOutputStream(savePath);
			long bytes = 0;
			FileDto f;

			do {
				f = (FileDto) ois.readObject();
				if (f != null) {		
					byte[] compressed = f.getData();
					byte[] uncompressed = Snappy.uncompress(compressed);
					bytes += uncompressed.length;
					fos.write(uncompressed);
					// The loop stops once the decompressed byte count reaches expectedSize, so the
					// sender does not need to close the stream. A null object also ends the loop.
					if (bytes >= expectedSize) {
						Controller.getInstance().log("filesize: " + expectedSize);
						break;
					}
				} else {
					break;
				}
			} while (true);
			fos.flush();
			long time = System.currentTimeMillis() - start;
			Controller.getInstance().log("writed file " + savePath + " on: " + time + " ms");
		} catch (Exception e) {
			SevenZip.archive.LzWindow.logError(e);
		} finally {
			FileUtils.closeQuietly(fos);
			FileUtils.closeQuietly(ois);
			FileUtils.closeQuietly(clientSocket);
		}

	}

	@Override
	public final void run() {
		try {
			ServerSocket serverSocket = new ServerSocket(AppConfig.serverFilePort);
			Controller.getInstance().log("file server listening on port " + AppConfig.serverFilePort);
			Socket clientSocket = null;
			// Clients are served one after another on this thread, and the next accept waits until
			// receiveObjects has closed the previous socket.
			do {
				clientSocket = serverSocket.accept();
				Controller.getInstance().log("file server has accept client from " + clientSocket.getInetAddress());
				receiveObjects(clientSocket);
			} while (true);
		} catch (Exception ex) {
			SevenZip.archive.LzWindow.logError(ex);
		}

	}
}
