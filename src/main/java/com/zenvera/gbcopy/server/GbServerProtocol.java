/*
 * Serves one client socket: run() opens object streams on it, then calls the inherited
 * receiveMessage until state becomes DISCONNECTED. handleMessage is the override that turns each
 * client message into a reply and moves state along, in the order connect (checked against the
 * trusted address list), authenticate, then commands. Any message that Protocol.isOutOfTurn flags
 * for the current state ends the connection. A file-transfer setup command writes the target path
 * and size into static fields of ObjectFileServer and FileReceiver, which every instance shares.
 * setSocket must be called before run().
 */
package com.zenvera.gbcopy.server;

import SevenZip.archive.LzWindow;
import com.zenvera.gbcopy.config.CommandType;
import com.zenvera.gbcopy.config.ConnectionState;
import com.zenvera.gbcopy.config.MessageType;
import com.zenvera.gbcopy.dto.MessageDto;
import com.zenvera.gbcopy.control.Controller;
import com.zenvera.gbcopy.util.FileUtils;

import java.io.File;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class GbServerProtocol extends MessageClient implements Runnable {

    // save to rootPath
    private String rootDir = "";
    /**
     * Built once from rootDir; every client-supplied file or directory name is resolved and
     * bounded against it.
     */
    private Path rootPath = null;

    // only accept from trusted ip
    private String trustedAddress = "";

    public GbServerProtocol(String saveDirectory, String trustedClientAddress) {
        rootDir = saveDirectory;
        rootPath = Paths.get(rootDir);
        trustedAddress = trustedClientAddress;
    }

    /**
     * Must be set before run(), since run() opens its streams on this socket and the connect check
     * reads its address.
     */
    public final void setSocket(Socket client) {
        socket = client;
    }

    // process message from client
    @Override
    protected final MessageDto handleMessage(MessageDto message) {
        // Starts empty; the default branch, and any exception thrown before a type is set, return
        // it with no message type.
        MessageDto returnMessage = new MessageDto();
        try {
            // Checked before the switch, so a flagged message gets a rejection, ends the
            // connection, and reaches no handler below.
            if (Protocol.isOutOfTurn(message.getMessageType(), state)) {
                returnMessage.setMessageType(MessageType.SERVER_REJECT_CONNECT);
                state = ConnectionState.DISCONNECTED;
                return returnMessage;
            }
            switch (message.getMessageType()) {
                // client request connect
                case CLIENT_REQUEST_CONNECT: {
                    // check address, only allow trusted address

                    // use substring because socket.getInetAddress: /127.0.0.1 (1)
                    String address = socket.getInetAddress().toString().substring(1);
                    // trusted address
                    if (Protocol.isTrusted(trustedAddress, address)) {
                        returnMessage.setMessageType(MessageType.SERVER_ACCEPT_CONNECT);
                        state = ConnectionState.CONNECTING;
                    } // illegal address
                    else {
                        // Setting DISCONNECTED makes the loop in run() stop after this reply.
                        returnMessage.setMessageType(MessageType.SERVER_REJECT_CONNECT);
                        state = ConnectionState.DISCONNECTED;
                    }
                    break;
                }
                // client request authen
                case CLIENT_REQUEST_AUTHEN: {
                    // send success, once the connect request has been accepted
                    returnMessage.setMessageType(MessageType.SERVER_ACCEPT_AUTHEN);
                    // LOGIN is the state that later out-of-turn checks see for commands.
                    state = ConnectionState.LOGIN;
                    break;
                }
                // client send command
                case CLIENT_SEND_COMMAND: {
                    // Command types with no case below (CONFIG, CHECK_FILE, DELETE_FILE,
                    // CHECK_CONNECTION) get this reply with no command type set.
                    returnMessage.setMessageType(MessageType.SERVER_RESPONSE_RESULT);
                    switch (message.getCommandType()) {
                        case CONFIG_TRANSFER_FILE: {
                            // save file path and file size in ObjectFileServer
                            String[] params = message.getCommandParams();

                            // params[0] is a name relative to rootDir and params[1] a size as
                            // decimal text; with fewer than two params the index error goes to the
                            // outer catch, which logs it and returns this reply with state
                            // unchanged.
                            String fileName = params[0];

                            // "2048" gives 2048; non-numeric text throws NumberFormatException,
                            // handled by the outer catch as above.
                            long fileSize = Long.parseLong(params[1]);
                            // The check runs before anything is stored, so a rejected name never
                            // reaches the shared save path; this break leaves only the inner
                            // switch.
                            if (!Protocol.isInside(rootPath, fileName)) {
                                returnMessage.setMessageType(MessageType.SERVER_REJECT_CONNECT);
                                state = ConnectionState.DISCONNECTED;
                                break;
                            }

                            // set save path and file size
                            ObjectFileServer.savePath = rootDir + File.separator + fileName;
                            // These fields are static, so the latest transfer setup from any
                            // connection decides where the next received file goes; e.g. rootDir
                            // "/data" and name "a/b.txt" give "/data/a/b.txt" on Unix.
                            ObjectFileServer.expectedSize = fileSize;

                            // FileReceiver gets the same path and size so both receivers agree on
                            // the target.
                            FileReceiver.savePath = ObjectFileServer.savePath;
                            FileReceiver.expectedSize = ObjectFileServer.expectedSize;
                            returnMessage.setMessageType(MessageType.SERVER_RESPONSE_RESULT);
                            returnMessage.setCommandType(CommandType.CONFIG_TRANSFER_FILE);
                            break;
                        }
                        case TRANSFER_FILE: {
                            // no implement
                            returnMessage.setMessageType(MessageType.SERVER_RESPONSE_RESULT);
                            returnMessage.setCommandType(CommandType.TRANSFER_FILE);
                            break;
                        }
                        case CREATE_DIR: {
                            returnMessage.setMessageType(MessageType.SERVER_RESPONSE_RESULT);
                            returnMessage.setCommandType(CommandType.CREATE_DIR);

                            String[] params = message.getCommandParams();
                            // create empty directory if not exist
                            for (String dirPath : params) {
                                // resolve only joins paths without touching the disk, e.g. root
                                // "/data" and "x/y" give "/data/x/y".
                                Path path = rootPath.resolve(dirPath);
                                try {
                                    // The check sits inside the try so a path outside the root is
                                    // handled exactly like a failed creation.
                                    if (!Protocol.isInside(rootPath, dirPath)) {
                                        throw new java.io.IOException("outside " + rootDir + ": " + dirPath);
                                    }
                                    // createDirectory makes only the last path element, so parents
                                    // must be listed first, e.g. "x" before "x/y"; otherwise it
                                    // throws and the connection is rejected.
                                    if (!Files.exists(path)) {
                                        Files.createDirectory(path);
                                    }
                                } catch (Exception e) {
                                    LzWindow.logError(e);
                                    returnMessage.setMessageType(MessageType.SERVER_REJECT_CONNECT);
                                    state = ConnectionState.DISCONNECTED;
                                    // Leaves the loop, so the remaining names are skipped while
                                    // directories made before the failure stay on disk.
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
                // client request disconnect
                case CLIENT_REQUIRE_DISCONNECT: {
                    // This branch replies with acceptance and does not change state itself.
                    returnMessage.setMessageType(MessageType.SERVER_ACCEPT_DISCONNECT);
                    break;
                }
                // any other message ends the connection
                default: {
                    // Unknown message types end the connection with a reply that has no message
                    // type set.
                    state = ConnectionState.DISCONNECTED;
                    break;
                }
            }
        } catch (Exception ex) {
            // Only logs; the reply built so far is returned and state is unchanged, so the loop in
            // run() keeps reading.
            LzWindow.logError(ex);
        }
        return returnMessage;
    }

    @Override
    public final void run() {
        try {
            // start service
            Controller.getInstance().log("start service GbServerProtocol");
            // init output (first), input
            output = new ObjectOutputStream(socket.getOutputStream());
            // The ObjectOutputStream is made before this one because ObjectInputStream's
            // constructor blocks until it reads the peer's stream header; if both sides opened
            // input first, both would wait forever.
            ObjectInputStream objectInput = new ObjectInputStream(socket.getInputStream());
            // The filter accepts classes in com.zenvera.gbcopy and its subpackages plus the
            // java.base module and rejects all others, so other incoming classes fail to
            // deserialize and the exception ends run().
            objectInput.setObjectInputFilter(ObjectInputFilter.Config.createFilter("com.zenvera.gbcopy.**;java.base/*;!*"));
            input = objectInput;
            // read input to proccess
            while (state != ConnectionState.DISCONNECTED) {
                // Each pass handles one incoming message; the loop ends only when a handler sets
                // DISCONNECTED or an exception escapes.
                receiveMessage();
            }
        } catch (Exception ex) {
            LzWindow.logError(ex);
        } finally {
            try {
                // Runs on normal exit and after errors, closing input, output and then the socket.
                FileUtils.closeQuietly(input);
                FileUtils.closeQuietly(output);
                FileUtils.closeQuietly(socket);
            } catch (Exception ex) {
                LzWindow.logError(ex);
            }
        }
    }
}
