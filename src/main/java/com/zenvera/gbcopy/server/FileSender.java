/*
 * Sends one file to a FileReceiver: send opens the socket, exchangeKeys answers the receiver's
 * challenge, and sendFile streams the file only if that succeeds. The exchange names the session
 * with sessionId, decrypts the challenge with AppConfig.privateKey and returns it encrypted with
 * AppConfig.publicKey, so PushClient must have set both keys first. The file goes out as
 * Snappy-compressed chunks, each preceded by its int length, and through the AES cipher when
 * encrypted.
 */
package com.zenvera.gbcopy.server;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import org.xerial.snappy.Snappy;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.control.Controller;
import com.zenvera.gbcopy.util.CryptoUtils;
import com.zenvera.gbcopy.util.FileUtils;

public final class FileSender {

	private String host = "";
	private int port = 0;
	private String filePath = "";
	private long sessionId = 0;
	private Cipher cipher = null;
	private boolean encrypted = false;

	public FileSender(String host, int port, String filePath, long sessionId, boolean encrypted) {
		super();
		this.host = host;
		this.port = port;
		this.filePath = filePath;
		this.sessionId = sessionId;
		this.encrypted = encrypted;
	}

	public final void send() {
		Socket socket = null;
		try {
			long timeStart = System.currentTimeMillis();

			socket = new Socket(host, port);
			// A failed exchange skips the transfer; the elapsed time is still logged and the
			// socket closed.
			if (this.exchangeKeys(socket)) {
				this.sendFile(socket);
			}

			long timeEnd = System.currentTimeMillis() - timeStart;
			Controller.getInstance().log("service processed on :" + timeEnd + " ms");
		} catch (Exception ex) {
			SevenZip.archive.LzWindow.logError(ex);
		} finally {
			FileUtils.closeQuietly(socket);
		}
	}

	private boolean exchangeKeys(Socket socket) {
		boolean result = false;
		try {
			DataOutputStream data = new DataOutputStream(socket.getOutputStream());
			data.writeLong(sessionId);

			DataInputStream input = new DataInputStream(socket.getInputStream());

			int length = input.readInt();
			byte[] buffer = new byte[length];
			input.readFully(buffer);

			byte temp[] = CryptoUtils.decryptRsa(buffer, AppConfig.privateKey);

			byte[] bytes = CryptoUtils.encryptRsa(temp, AppConfig.publicKey);

			data = new DataOutputStream(socket.getOutputStream());
			data.writeInt(bytes.length);
			data.write(bytes);

			if (encrypted) {
				CryptoUtils.createDecryptCipher(CryptoUtils.aesKey);
				// The stream cipher comes from the AES key PushClient generated and sent to the
				// server.
				cipher = CryptoUtils.createEncryptCipher(CryptoUtils.aesKey);
			}

			result = true;
		} catch (Exception ex) {
			SevenZip.archive.LzWindow.logError(ex);
		}
		return result;
	}

	private void sendFile(Socket socket) {
		DataOutputStream output = null;
		BufferedInputStream fileInput = null;
		try {
			long byteWrited = 0;
			if (encrypted) {
				output = new DataOutputStream(new CipherOutputStream(socket.getOutputStream(), this.cipher));

			} else {
				output = new DataOutputStream(socket.getOutputStream());
			}
			File file = new File(this.filePath);
			fileInput = new BufferedInputStream(new FileInputStream(file));

			long filesize = file.length();
			int length = 4096;
			byte buffer[] = new byte[length];
			int byteRead = 1;
			// A file under 4096 bytes is read into one buffer of its exact size; for a zero-byte
			// file the buffer is empty, read returns 0 and no chunk is sent.
			if (filesize < length) {
				buffer = new byte[(int) filesize];
			}

			while (byteRead > 0) {
				byteRead = fileInput.read(buffer);
				if (byteRead > 0) {
					byte[] bytes = Snappy.compress(buffer);
					output.writeInt(bytes.length);
					output.write(bytes);
				}
				byteWrited += byteRead;
				// shrink the buffer for the last part so that exactly the
				// remaining bytes of the file are read
				if (filesize - byteWrited < length) {
					// Example for 10000 bytes: reads of 4096 and 4096 leave 1808, so the buffer
					// shrinks to 1808; after that read it shrinks to 0 and the next read of 0 ends
					// the loop.
					length = (int) (filesize - byteWrited);
					buffer = new byte[length];
				}
			}
		} catch (Exception ex) {
			SevenZip.archive.LzWindow.logError(ex);

		} finally {
			try {
				FileUtils.closeQuietly(fileInput);
				output.flush();
				output.close();
			} catch (IOException ex) {
				SevenZip.archive.LzWindow.logError(ex);
			}
		}
	}
}
