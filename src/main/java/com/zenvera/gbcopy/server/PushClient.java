/*
 * Drives the client side of a push: connect sends a connect request and keeps receiving until
 * state is DISCONNECTED, while process turns each server message into a reply. The exchange runs
 * in order: RSA public keys are swapped, an AES key goes to the server RSA-encrypted, credentials
 * are sent, and then files are offered one at a time. For each file a CONFIG_TRANSFER_FILE command
 * is sent; once the server answers, FileSender pushes the bytes over the separate transfer port,
 * using the client id as the session. Directory mode first sends the relative directories, then
 * each collected file.
 */
package com.zenvera.gbcopy.server;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.config.SystemMode;
import com.zenvera.gbcopy.config.CommandType;
import com.zenvera.gbcopy.config.ConnectionState;
import com.zenvera.gbcopy.config.MessageType;
import com.zenvera.gbcopy.control.Controller;
import com.zenvera.gbcopy.dto.MessageDto;
import com.zenvera.gbcopy.util.CryptoUtils;
import com.zenvera.gbcopy.util.FileUtils;

import java.io.File;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class PushClient extends Protocol {

	/**
	 * In file mode these are the paths given to the constructor; in directory mode they are
	 * replaced by the collected file paths after login.
	 */
	private String[] files = null;
	private String[] dirs = null;
	private SystemMode mode = null;
	private String sourcePath = null;
	/**
	 * Set only by the directory constructor; sendFileCommand uses it to choose between relative
	 * paths and bare file names.
	 */
	private Path basePath = null;
	private int fileIndex = 0;
	private String host = "";
	/**
	 * Transfer port for FileSender, set with setPort; it is separate from the message port passed
	 * to connect.
	 */
	private int port = 0;
	private boolean encrypted = false;
	private String username = "";
	private String password = "";

	public PushClient(SystemMode mode, String[] files, boolean encrypted) {
		super();
		this.files = files;
		this.mode = mode;
		this.encrypted = encrypted;
	}

	public PushClient(SystemMode mode, String sourcePath, boolean encrypted) {
		super();
		this.mode = mode;
		this.sourcePath = sourcePath;
		this.basePath = Paths.get(this.sourcePath);
		this.encrypted = encrypted;
	}

	public final void setPort(int port) {
		this.port = port;
	}

	public final void connect(final String host, int port) {
		Controller.getInstance().log("start push data service");
		try {
			this.host = host;
			this.socket = new Socket(this.host, port);
			this.output = new ObjectOutputStream(socket.getOutputStream());
			this.input = openInput(socket.getInputStream());

			MessageDto dto = new MessageDto();
			dto.setMessageType(MessageType.CLIENT_REQUEST_CONNECT);
			this.send(dto);

			while (this.state != ConnectionState.DISCONNECTED) {
				this.receive();
			}

		} catch (Exception ex) {
			this.state = ConnectionState.DISCONNECTED;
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

	@Override
	protected final MessageDto process(MessageDto dtoReceive) {
		MessageDto dto = new MessageDto();
		try {
			switch (dtoReceive.getMessageType()) {
			case SERVER_ACCEPT_CONNECT:
				dto.setMessageType(MessageType.CLIENT_SEND_PKEY);
				CryptoUtils.generateRsaKeyPair();
				// AppConfig.privateKey is what FileSender later uses to decrypt the receiver's
				// challenge.
				AppConfig.privateKey = CryptoUtils.privateKey;
				dto.setKey(CryptoUtils.publicKey.getEncoded());
				state = ConnectionState.LOGIN;
				break;
			case SERVER_REJECT_CONNECT:
				dto.setMessageType(MessageType.SERVER_ACCEPT_DISCONNECT);
				state = ConnectionState.CONNECT_FAIL;

				break;

			case SERVER_SEND_PKEY:

				try {
					if (dtoReceive.getKey() != null && dtoReceive.getKey().length > 0) {
						// A missing or empty key keeps whatever public key AppConfig already held.
						AppConfig.publicKey = CryptoUtils.parsePublicKey(dtoReceive.getKey());
					}

					dto.setMessageType(MessageType.CLIENT_SEND_CIPHER);

					CryptoUtils.generateAesKey();

					dto.setKey(CryptoUtils.encryptRsa(CryptoUtils.aesKey.getEncoded(), AppConfig.publicKey));

					this.decryptCipher = CryptoUtils.createDecryptCipher(CryptoUtils.aesKey);
					state = ConnectionState.LOGIN;
				} catch (Exception ex) {
					ex.printStackTrace();
					state = ConnectionState.DISCONNECTED;
				}
				break;
			case SERVER_ACCEPT_CIPHER:
				try {
					dto.setMessageType(MessageType.CLIENT_REQUEST_AUTHEN);
					// The password is sent only as an iterated hash, and the third value tells the
					// server whether transfers are encrypted.
					dto.setMessageParams(new String[] { this.username, CryptoUtils.hashIterated(password.getBytes(), 5),
							String.valueOf(encrypted) });
					this.encryptCipher = CryptoUtils.createEncryptCipher(CryptoUtils.aesKey);
					state = ConnectionState.LOGIN;
				} catch (Exception ex) {
					SevenZip.archive.LzWindow.logError(ex);
					state = ConnectionState.DISCONNECTED;
				}
				break;

			case SERVER_ACCEPT_AUTHEN:
				String messages[] = dtoReceive.getMessageParams();
				// The server's first parameter becomes clientId, which FileSender sends as the
				// session id of every transfer.
				clientId = Long.parseLong(messages[0]);

				switch (mode) {

				case PUSH_FILE:
					sendFileCommand(files[fileIndex].trim(), dto);
					break;
				case PUSH_DIR:

					// push dir
					FileUtils.collectPaths(sourcePath);

					files = FileUtils.filePaths;
					dirs = FileUtils.relativeDirs;

					// create directories
					dto.setMessageType(MessageType.CLIENT_SEND_COMMAND);
					dto.setCommandType(CommandType.CREATE_DIR);
					dto.setCommandParams(dirs);

					state = ConnectionState.CONNECTED;
					break;

				default:
					state = ConnectionState.DISCONNECTED;
					break;
				}

				break;

			case SERVER_REJECT_AUTHEN:
				dto.setMessageType(MessageType.SERVER_ACCEPT_DISCONNECT);
				state = ConnectionState.LOGIN_FAIL;
				break;
			case SERVER_RESPONSE_RESULT:
				switch (dtoReceive.getCommandType()) {
				case CONFIG_TRANSFER_FILE:
					dto.setMessageType(MessageType.CLIENT_SEND_COMMAND);
					dto.setCommandType(CommandType.TRANSFER_FILE);

					String filePath = files[fileIndex].trim();

					// The transfer runs synchronously before the reply is returned, so the next
					// file is offered only after this one has been sent.
					FileSender sender = new FileSender(host, port, filePath, clientId, encrypted);
					sender.send();
					fileIndex++;
					state = ConnectionState.CONNECTED;
					break;

				case CREATE_DIR:
					// the first file follows the directories, as a transfer's next file does; with
					// none, the push ends here
				case TRANSFER_FILE:

					// fileIndex was advanced after the last transfer, and once it equals the file
					// count the client asks to disconnect; with 2 files, indexes 0 and 1 are
					// offered and index 2 ends the push.
					if (files.length > fileIndex) {
						sendFileCommand(files[fileIndex].trim(), dto);
						state = ConnectionState.CONNECTED;
					}

					else {
						dto.setMessageType(MessageType.CLIENT_REQUIRE_DISCONNECT);
						state = ConnectionState.DISCONNECTED;
					}

					break;
				default:

					dto.setMessageType(MessageType.CLIENT_REQUIRE_DISCONNECT);
					state = ConnectionState.DISCONNECTED;

					break;
				}
				break;
			// Other message types return an empty reply with no type set and leave state
			// unchanged.
			default:
				break;
			}
		} catch (Exception ex) {
			state = ConnectionState.DISCONNECTED;
			SevenZip.archive.LzWindow.logError(ex);
		}
		return dto;
	}

	private void sendFileCommand(String path, MessageDto dto) {
		dto.setMessageType(MessageType.CLIENT_SEND_COMMAND);
		dto.setCommandType(CommandType.CONFIG_TRANSFER_FILE);

		File sourceFile = new File(path);

		// Example: base /data and path /data/a/b.txt give a/b.txt; backslashes become slashes so
		// Windows paths read the same.
		dto.setCommandParams(new String[] {
				this.basePath != null ? this.basePath.relativize(Paths.get(path)).toString().replace("\\", "/")
						: sourceFile.getName(),
				String.valueOf(sourceFile.length()) });

		state = ConnectionState.CONNECTED;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final void setPassword(String password) {
		this.password = password;
	}
}
