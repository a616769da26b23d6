/*
 * Receives one file on an accepted socket. A handshake first proves the peer holds the key for the
 * session it names, and then Snappy chunks are read and written to that session's path. handshake
 * reads the session id and looks up size, path, encryption flag and AES key in AppConfig's
 * per-session maps; run closes the socket if it fails. Each chunk is an int length followed by
 * that many compressed bytes, the format FileSender writes. With encryption on, every byte after
 * the handshake passes through the AES decrypt cipher.
 */
package com.zenvera.gbcopy.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.net.Socket;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import org.xerial.snappy.Snappy;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.control.Controller;
import com.zenvera.gbcopy.util.CryptoUtils;
import com.zenvera.gbcopy.util.FileUtils;

public final class FileReceiver implements Runnable {

	public static String savePath = "";
	public static long expectedSize = 0;
	private long fileSize = 0;
	private String filePath = "";
	private Socket socket = null;
	private Cipher cipher = null;
	private boolean encrypted = false;

	public FileReceiver(Socket socket) {
		super();
		this.socket = socket;
	}

	private final boolean handshake(Socket socket) {
		boolean result = false;
		try {

			DataInputStream input = new DataInputStream(socket.getInputStream());
			long sessionId = input.readLong();
			// Any exception in the exchange lands in the catch below, so handshake returns false
			// and run closes the socket.
			fileSize = AppConfig.transferSizes.get(sessionId);
			filePath = AppConfig.transferPaths.get(sessionId);

			// challenge the sender must decrypt and send back encrypted for us
			String temp = System.currentTimeMillis() + "" + new SecureRandom().nextDouble();

			PublicKey key = AppConfig.clientPublicKeys.get(sessionId);
			// Encrypted with the public key registered for this session; the reply is decrypted
			// with localPrivateKey and must equal temp exactly.
			byte[] buffer = CryptoUtils.encryptRsa(temp.getBytes(), key);

			DataOutputStream output = new DataOutputStream(socket.getOutputStream());
			output.writeInt(buffer.length);
			output.write(buffer);

			DataInputStream resultInput = new DataInputStream(socket.getInputStream());

			int length = resultInput.readInt();
			buffer = new byte[length];
			resultInput.read(buffer);
			byte[] bytes = CryptoUtils.decryptRsa(buffer, AppConfig.localPrivateKey);
			String hashedKey = new String(bytes);
			if (temp.equals(hashedKey)) {
				// encrypted and cipher are set only on a matching reply, and on a mismatch run
				// closes the socket without reading any data.
				this.encrypted = AppConfig.encryptedTransfers.get(sessionId);

				this.cipher = CryptoUtils.createDecryptCipher(AppConfig.transferKeys.get(sessionId));
				CryptoUtils.createEncryptCipher(AppConfig.transferKeys.get(sessionId));

				result = true;
			}

		} catch (Exception ex) {
			SevenZip.archive.LzWindow.logError(ex);
		}
		return result;
	}

	@Override
	public final void run() {
		if (!handshake(socket)) {
			try {
				socket.close();
				return;
			} catch (Exception ex) {
				SevenZip.archive.LzWindow.logError(ex);
				return;
			}
		}

		long start = System.currentTimeMillis();
		DataInputStream input = null;
		FileOutputStream fileOut = null;
		try {

			if (encrypted) {
				// The cipher wraps the raw socket stream, so the length prefixes are decrypted
				// too, matching FileSender wrapping its whole output.
				input = new DataInputStream(new CipherInputStream(socket.getInputStream(), this.cipher));
			} else {
				input = new DataInputStream(socket.getInputStream());
			}

			Controller.getInstance().log("writing file " + filePath);
			Controller.getInstance().log("filesize: " + fileSize);

			// The file is created even when fileSize is 0; then the loop is skipped and the file
			// stays empty.
			fileOut = new FileOutputStream(this.filePath);

			long byteWrited = 0;
			long byteTranfer = 0;
			if (fileSize > 0) {
				transfer: {
					while (true) {

						if (input.available() != -1) {
							int length = input.readInt();
							byte[] buffer = new byte[length];
							input.readFully(buffer);
							byte[] temp = Snappy.uncompress(buffer);
							byteTranfer += buffer.length;
							byteWrited += temp.length;
							fileOut.write(temp);
						} else {
							break transfer;
						}

						// Ends once the uncompressed total reaches the announced size; for example
						// 10000 bytes arriving as 4096, 4096 and 1808 stop after the third chunk.
						if (byteWrited >= fileSize) {
							break;
						}
					}

					Controller.getInstance().log("bytes transfer: " + byteTranfer + " , byteWrited: " + byteWrited);
				}

			}
			fileOut.flush();

			long estimate = System.currentTimeMillis() - start;
			Controller.getInstance().log("writed file " + this.filePath + " on: " + estimate + " ms");

		} catch (Exception ex) {
			SevenZip.archive.LzWindow.logError(ex);
		} finally {
			FileUtils.closeQuietly(fileOut);
			FileUtils.closeQuietly(input);
			FileUtils.closeQuietly(socket);
		}
	}
}
