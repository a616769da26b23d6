/*
 * Handles the message loop for one socket connection. receive reads one MessageDto, passes it to
 * the subclass's process method and hands the reply to send. send writes the reply or, when the
 * reply accepts a disconnect, closes everything instead. Any exception in receive or send sets
 * state to DISCONNECTED, and that is how callers know to stop. The static helpers check message
 * order, the client address and received file names.
 */
package com.zenvera.gbcopy.server;

import com.zenvera.gbcopy.config.ConnectionState;
import com.zenvera.gbcopy.config.MessageType;
import com.zenvera.gbcopy.dto.MessageDto;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.file.Path;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public abstract class Protocol {
	/**
	 * Deserialization accepts only classes from com.zenvera.gbcopy and its subpackages, java.lang
	 * and java.util, and rejects every other class.
	 */
	private static final ObjectInputFilter MESSAGE_FILTER = ObjectInputFilter.Config
			.createFilter("com.zenvera.gbcopy.**;java.lang.*;java.util.*;!*");

	protected Socket socket = null;
	protected ObjectInputStream input = null;
	protected ObjectOutputStream output = null;
	/**
	 * This stays null until a connect request is accepted, and isOutOfTurn relies on that.
	 */
	protected ConnectionState state = null;
	protected Cipher encryptCipher = null;
	protected Cipher decryptCipher = null;
	protected long clientId = 0;

	protected final void receive() {
		try {
			if (decryptCipher != null)
				input = openInput(new CipherInputStream(socket.getInputStream(), decryptCipher));

			MessageDto message = (MessageDto) input.readObject();
			send(process(message));
		} catch (Exception ex) {
			this.state = ConnectionState.DISCONNECTED;
			SevenZip.archive.LzWindow.logError(ex);
		}

	}

	static ObjectInputStream openInput(InputStream in) throws IOException {
		ObjectInputStream ois = new ObjectInputStream(in);
		ois.setObjectInputFilter(MESSAGE_FILTER);
		return ois;
	}

	protected abstract MessageDto process(MessageDto message);

	// a step out of turn: anything before an accepted connect request, or a command before a login
	static boolean isOutOfTurn(MessageType type, ConnectionState state) {
		// && binds before ||, so CLIENT_SEND_PKEY with state null and CLIENT_SEND_COMMAND while
		// CONNECTING both give true.
		return type != MessageType.CLIENT_REQUEST_CONNECT && state == null
				|| type == MessageType.CLIENT_SEND_COMMAND && state != ConnectionState.LOGIN;
	}

	// "*" trusts every address; otherwise the address must be one entry of the comma list
	static boolean isTrusted(String trustedList, String address) {
		// The list is split on commas and each entry is trimmed, so with the list "a, b" the
		// address "b" matches.
		return "*".equals(trustedList)
				|| Arrays.stream(trustedList.split(",")).map(String::trim).anyMatch(address::equals);
	}

	// a received name stays under the receive directory
	static boolean isInside(Path root, String name) {
		Path base = root.toAbsolutePath().normalize();
		// Path.startsWith compares whole name elements, so with root /data the name ../etc
		// normalizes to /etc and fails, and /database does not count as inside /data.
		return base.resolve(name).normalize().startsWith(base);
	}

	protected final void send(MessageDto message) {
		try {
			if (encryptCipher != null)
				output = new ObjectOutputStream(new CipherOutputStream(socket.getOutputStream(), encryptCipher));

			if (message.getMessageType() == MessageType.SERVER_ACCEPT_DISCONNECT) {
				output.close();
				input.close();
				socket.close();

				state = ConnectionState.DISCONNECTED;
				return;
			}

			output.writeObject(message);
			output.flush();
		} catch (Exception ex) {
			this.state = ConnectionState.DISCONNECTED;
			SevenZip.archive.LzWindow.logError(ex);
		}
	}
}
