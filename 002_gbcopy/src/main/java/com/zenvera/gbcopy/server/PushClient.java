package com.zenvera.gbcopy.server;

import com.zenvera.gbcopy.config.CommandType;
import com.zenvera.gbcopy.config.ConnectionState;
import com.zenvera.gbcopy.config.MessageType;
import com.zenvera.gbcopy.config.SystemMode;
import com.zenvera.gbcopy.dto.MessageDto;
import com.zenvera.gbcopy.log.Logger2;
import com.zenvera.gbcopy.util.AppDirectory;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class PushClient extends MessageClient {
	private String[] paths = null;
	private String[] entries = null;
	private SystemMode mode = null;
	private String bpath = null;
	private Path basePath = null;
	private int index = 0;
	private String host = "";
	private int port = 0;

	public PushClient(SystemMode pmode, String[] ppaths) {
		paths = ppaths;
		mode = pmode;
	}

	public PushClient(SystemMode pmode, String basepath) {
		mode = pmode;
		bpath = basepath;
		basePath = Paths.get(bpath);
	}

	public final void setPort(int pport) {
		port = pport;
	}

	public final void connect(String phost, int pport) {
		Logger2.getInstance().info("start push data service");
		try {
			host = phost;
			socket = new Socket(phost, pport);
			output = new ObjectOutputStream(socket.getOutputStream());
			input = new ObjectInputStream(socket.getInputStream());
			// send message request connect to server
			MessageDto req=new MessageDto();
			req.setMessageType(MessageType.CLIENT_REQUEST_CONNECT);
			sendMessage(req);
			while (state != ConnectionState.DISCONNECTED) {
				receiveMessage();
			}
		} catch (Exception t) {
			state = ConnectionState.DISCONNECTED;
			SevenZip.a.a.b.a(t);
		} finally {
			try {
				input.close();
				output.close();
				socket.close();
			} catch (Exception ex) {
				SevenZip.a.a.b.a(ex);
			}
		}
	}

	@Override
	protected final MessageDto handleMessage(MessageDto messg) {
		// handle message from server for continuous send data to server
		MessageDto rep = new MessageDto();
		try {
			switch (messg.getMessageType()) {
			case SERVER_ACCEPT_CONNECT:
				// accept connect from server
				rep.setMessageType(MessageType.CLIENT_REQUEST_AUTHEN);
				state = ConnectionState.LOGIN;
				break;
			case SERVER_ACCEPT_AUTHEN:
				// authen is accepted, send push data
				switch (mode) {
				
				//push single file
				case PUSH_FILE:
					sendFileConfig(paths[index].trim(), rep);
					break;
					
				//push file from source directory
				case PUSH_DIR:
					//scan directory struct and file to paths
					AppDirectory.scan(bpath);
					paths = AppDirectory.paths;
					entries = AppDirectory.entries;
					rep.setMessageType(MessageType.CLIENT_SEND_COMMAND);
					rep.setCommandType(CommandType.CREATE_DIR);
					rep.setCommandParams(entries);
					state = ConnectionState.CONNECTED;
					break;
					
					//make disconnect whene has any issue
				default:
					state = ConnectionState.DISCONNECTED;
				}
				break;
			case SERVER_REJECT_AUTHEN:
				// reject authen from server, must stop connect
				rep.setMessageType(MessageType.SERVER_ACCEPT_DISCONNECT);
				state = ConnectionState.LOGIN_FAIL;
				break;
			case SERVER_REJECT_CONNECT:
				// reject connect from server, must stop connect
				rep.setMessageType(MessageType.SERVER_ACCEPT_DISCONNECT);
				state = ConnectionState.CONNECT_FAIL;
				break;
			case SERVER_RESPONSE_RESULT:
				switch (messg.getCommandType()) {
				case CREATE_DIR:
					sendFileConfig(paths[index].trim(), rep);
					break;
				case TRANSFER_FILE:
					//send next file if has
					if (paths.length > index) {
						sendFileConfig(paths[index].trim(), rep);
						state = ConnectionState.CONNECTED;
					} else {
						rep.setMessageType(MessageType.CLIENT_REQUIRE_DISCONNECT);
						state = ConnectionState.DISCONNECTED;
					}
					break;
				case CONFIG_TRANSFER_FILE:
					//prepare send file
					rep.setMessageType(MessageType.CLIENT_SEND_COMMAND);
					rep.setCommandType(CommandType.TRANSFER_FILE);
					String filepath = paths[index].trim();
					FileSender file =new FileSender(host, port, filepath);
					file.send();
					//increase file index for send next file
					index++;
					state = ConnectionState.CONNECTED;
					break;
				default:
					//unexpected error, stop connect and transfer to server
					rep.setMessageType(MessageType.CLIENT_REQUIRE_DISCONNECT);
					state = ConnectionState.DISCONNECTED;
				}
				break;
			default:
			}
		} catch (Exception e) {
			SevenZip.a.a.b.a(e);
		}
		// return response message to server
		return rep;
	}

	//check size of file and config mode
	private void sendFileConfig(String file, MessageDto msg) {
		msg.setMessageType(MessageType.CLIENT_SEND_COMMAND);
		msg.setCommandType(CommandType.CONFIG_TRANSFER_FILE);
		String[] par = new String[2];
		File f = new File(file);
		if (basePath != null) {
			Path p = Paths.get(file);
			par[0] = basePath.relativize(p).toString().replace("\\", "/");
		} else {
			par[0] = f.getName();
		}
		par[1] = String.valueOf(f.length());
		msg.setCommandParams(par);
		state = ConnectionState.CONNECTED;
	}


}
