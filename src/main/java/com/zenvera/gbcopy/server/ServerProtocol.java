/*
 * Runs the server side of one client connection as a Runnable. run opens the object streams and
 * keeps calling receive until state becomes DISCONNECTED, and process builds the reply to each
 * message. Clients are expected to connect, swap public keys, send a session key, log in and then
 * send commands. isOutOfTurn only enforces that connecting comes first and that login comes before
 * commands. Per-client data such as keys, the encryption flag and transfer paths and sizes goes
 * into the shared AppConfig maps under clientId. File and directory names are checked against
 * rootPath.
 */
package com.zenvera.gbcopy.server;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.config.CommandType;
import com.zenvera.gbcopy.config.ConnectionState;
import com.zenvera.gbcopy.config.MessageType;
import com.zenvera.gbcopy.control.Controller;
import com.zenvera.gbcopy.dto.MessageDto;
import com.zenvera.gbcopy.util.CryptoUtils;
import com.zenvera.gbcopy.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.crypto.SecretKey;

public final class ServerProtocol extends Protocol implements Runnable {
	private static final ObjectInputFilter MESSAGE_FILTER = ObjectInputFilter.Config
			.createFilter("com.zenvera.gbcopy.**;java.lang.*;java.util.*;!*");

	private String rootDirectory = "";
	private Path rootPath = null;
	private String allowedHosts = "";
	private boolean requireLogin = false;

	/**
	 * clientId is the key for this connection's entries in the AppConfig maps, and the client
	 * receives it on login.
	 */
	public ServerProtocol(String rootDirectory, String allowedHosts, long clientId) {
		this.rootDirectory = rootDirectory;
		this.rootPath = Paths.get(rootDirectory);
		this.allowedHosts = allowedHosts;
		this.clientId = clientId;
	}

	public final void setSocket(Socket socket) {
		this.socket = socket;
	}

	@Override
	protected final MessageDto process(MessageDto message) {
		MessageDto ret = new MessageDto();
		try {
			// A rejected step ends the session once this reply has been sent.
			if (isOutOfTurn(message.getMessageType(), state)) {
				ret.setMessageType(MessageType.SERVER_REJECT_CONNECT);
				state = ConnectionState.DISCONNECTED;
				return ret;
			}
			switch (message.getMessageType()) {
			case CLIENT_REQUEST_CONNECT: {
				// InetAddress.toString() puts a '/' before the literal address when no host name
				// is held, and substring(1) drops that first character before isTrusted compares
				// the address.
				String host = socket.getInetAddress().toString().substring(1);
				if (!isTrusted(allowedHosts, host)) {
					ret.setMessageType(MessageType.SERVER_REJECT_CONNECT);
					state = ConnectionState.DISCONNECTED;
				} else {
					ret.setMessageType(MessageType.SERVER_ACCEPT_CONNECT);
					state = ConnectionState.CONNECTING;
				}
				break;
			}
			case CLIENT_SEND_PKEY: {
				// A missing or empty key ends the session, and the reply goes out with no message
				// type.
				if (message.getKey() == null) {
					state = ConnectionState.DISCONNECTED;
					break;
				}
				if (message.getKey().length <= 0) {
					state = ConnectionState.DISCONNECTED;
					break;
				}

				// The client's key is stored, and the reply carries the local public key, which
				// the client needs to encrypt the session key.
				AppConfig.clientPublicKeys.put(clientId, CryptoUtils.parsePublicKey(message.getKey()));

				ret.setMessageType(MessageType.SERVER_SEND_PKEY);
				ret.setKey(AppConfig.localPublicKey.getEncoded());
				state = ConnectionState.CONNECTING;
			}
				break;
			case CLIENT_SEND_CIPHER: {
				try {
					if (message.getKey() == null) {
						state = ConnectionState.DISCONNECTED;
						break;
					}
					if (message.getKey().length <= 0) {
						state = ConnectionState.DISCONNECTED;
						break;
					}

					// the session key arrives encrypted with our public key
					byte[] key = message.getKey();
					byte[] dec = CryptoUtils.decryptRsa(key, AppConfig.localPrivateKey);
					SecretKey transferKey = CryptoUtils.toAesKey(dec);

					AppConfig.transferKeys.put(clientId, transferKey);
					// send checks encryptCipher after process returns, so this
					// SERVER_ACCEPT_CIPHER reply is already written through the new cipher.
					encryptCipher = CryptoUtils.createEncryptCipher(transferKey);
					decryptCipher = CryptoUtils.createDecryptCipher(transferKey);

					ret.setMessageType(MessageType.SERVER_ACCEPT_CIPHER);
					state = ConnectionState.CONNECTING;
				} catch (Exception ex) {
					SevenZip.archive.LzWindow.logError(ex);
					state = ConnectionState.DISCONNECTED;
				}
			}
				break;
			case CLIENT_REQUEST_AUTHEN: {
				// The params are expected to be user, password and encryption flag. Fewer than
				// three throws into the outer catch, which logs the error and sends the reply as
				// built so far.
				String[] params = message.getMessageParams();

				AppConfig.encryptedTransfers.put(clientId, Boolean.parseBoolean(params[2]));

				// The user name is hashed with 4 iterations and the password with 5, and authenMap
				// maps the hashed user to the hashed password.
				String u = CryptoUtils.hashIterated(params[0].getBytes(), 4);
				String p = CryptoUtils.hashIterated(params[1].getBytes(), 5);
				boolean match = p.equals(AppConfig.authenMap.get(u));
				// A mismatch is rejected only when requireLogin is set. Otherwise every request
				// reaches LOGIN.
				if (!match && requireLogin) {
					Controller.getInstance().log("login fail");
					ret.setMessageType(MessageType.SERVER_REJECT_AUTHEN);
					state = ConnectionState.DISCONNECTED;
				} else {
					Controller.getInstance().log("login success");
					ret.setMessageType(MessageType.SERVER_ACCEPT_AUTHEN);
					ret.setMessageParams(new String[] { String.valueOf(clientId) });
					state = ConnectionState.LOGIN;
				}
			}
				break;
			case CLIENT_SEND_COMMAND: {
				ret.setMessageType(MessageType.SERVER_RESPONSE_RESULT);

				switch (message.getCommandType()) {
				case CONFIG_TRANSFER_FILE: {
					String[] param = message.getCommandParams();
					String fileName = param[0];
					// A non-numeric size throws into the outer catch.
					long size = Long.parseLong(param[1]);

					String fileFullname = rootDirectory + File.separator + fileName;
					// The check uses rootPath while the stored name joins rootDirectory as a
					// string. Both come from the same constructor argument.
					if (!isInside(rootPath, fileName)) {
						ret.setMessageType(MessageType.SERVER_REJECT_CONNECT);
						state = ConnectionState.DISCONNECTED;
						break;
					}

					// No file is written here. The path and expected size are only kept for the
					// later transfer.
					AppConfig.transferPaths.put(clientId, fileFullname);
					AppConfig.transferSizes.put(clientId, size);

					ret.setMessageType(MessageType.SERVER_RESPONSE_RESULT);
					ret.setCommandType(CommandType.CONFIG_TRANSFER_FILE);
				}
					break;
				case TRANSFER_FILE: {
					// TRANSFER_FILE is only acknowledged, and this method handles no file data.
					ret.setMessageType(MessageType.SERVER_RESPONSE_RESULT);
					ret.setCommandType(CommandType.TRANSFER_FILE);
				}
					break;
				case CREATE_DIR: {
					ret.setMessageType(MessageType.SERVER_RESPONSE_RESULT);
					ret.setCommandType(CommandType.CREATE_DIR);
					String[] params = message.getCommandParams();

					for (String dir : params) {
						// Names are resolved in array order. Because createDirectory needs an
						// existing parent, a followed by a/b works, but x/y alone fails when x is
						// missing.
						Path targetPath = rootPath.resolve(dir);

						try {
							if (!isInside(rootPath, dir))
								throw new IOException("outside " + rootDirectory + ": " + dir);
							if (!Files.exists(targetPath))
								Files.createDirectory(targetPath);
						} catch (Exception ex) {
							SevenZip.archive.LzWindow.logError(ex);
							ret.setMessageType(MessageType.SERVER_REJECT_CONNECT);
							state = ConnectionState.DISCONNECTED;
							// This break leaves only the for loop, and directories made before the
							// failure stay in place.
							break;
						}
					}
				}
					break;
				default:
					break;
				}
			}
				break;
			case CLIENT_REQUIRE_DISCONNECT: {
				// send sees this type and closes the streams and the socket instead of writing, so
				// the client receives no reply.
				ret.setMessageType(MessageType.SERVER_ACCEPT_DISCONNECT);
			}
				break;
			default:
				state = ConnectionState.DISCONNECTED;
				break;
			}
		} catch (Exception ex) {
			// Any other exception leaves ret as built so far and leaves state unchanged, so the
			// loop keeps going.
			SevenZip.archive.LzWindow.logError(ex);
		}
		return ret;
	}

	public final void setRequireLogin(boolean requireLogin) {
		this.requireLogin = requireLogin;
	}

	@Override
	public final void run() {
		try {
			Controller.getInstance().log("start service GbServerProtocol");

			// Output is opened first because the ObjectInputStream constructor blocks until it
			// reads the peer's stream header.
			output = new ObjectOutputStream(socket.getOutputStream());
			input = new ObjectInputStream(socket.getInputStream());
			// The same class filter as in Protocol, applied to this first unencrypted stream.
			input.setObjectInputFilter(MESSAGE_FILTER);

			// state starts as null, so the loop runs until a handler or an exception sets
			// DISCONNECTED.
			while (state != ConnectionState.DISCONNECTED) {
				receive();
			}
		} catch (Exception ex) {
			SevenZip.archive.LzWindow.logError(ex);
		} finally {
			try {
				FileUtils.closeQuietly(input);
				FileUtils.closeQuietly(output);
				FileUtils.closeQuietly(socket);
			} catch (Exception ex) {
				SevenZip.archive.LzWindow.logError(ex);
			}
		}
	}
}
