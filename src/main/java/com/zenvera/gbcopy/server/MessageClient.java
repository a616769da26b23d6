/*
 * Reads one serialized message from the socket's object stream, passes it to the subclass's
 * handleMessage and sends back the reply that method returns. Subclasses must set socket, input
 * and output before receiving, and any exception while reading, handling or sending sets state to
 * DISCONNECTED.
 */
package com.zenvera.gbcopy.server;

import com.zenvera.gbcopy.config.ConnectionState;
import com.zenvera.gbcopy.config.MessageType;
import com.zenvera.gbcopy.dto.MessageDto;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

public abstract class MessageClient {
	protected Socket socket = null;
	protected ObjectInputStream input = null;
	protected ObjectOutputStream output = null;
	protected ConnectionState state = null;

	protected final void receiveMessage(){
			try {
				MessageDto message = (MessageDto) input.readObject();
				MessageDto responses = handleMessage(message);
				sendMessage(responses);
			} catch (Exception e) {
				state = ConnectionState.DISCONNECTED;
				SevenZip.archive.LzWindow.logError(e);
			}
	}
	
	protected abstract MessageDto handleMessage(MessageDto message);

	protected final void sendMessage(MessageDto message) {
		try {
			// A SERVER_ACCEPT_DISCONNECT reply is never written to the peer; the connection is
			// closed instead.
			if (message.getMessageType() == MessageType.SERVER_ACCEPT_DISCONNECT) {
				output.close();
				input.close();
				socket.close();
				state = ConnectionState.DISCONNECTED;
			} else {
				output.writeObject(message);
				output.flush();
			}
		} catch (Exception e) {
			state = ConnectionState.DISCONNECTED;
			SevenZip.archive.LzWindow.logError(e);
		}
	}

}
