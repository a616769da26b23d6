/*
 * Plain serializable carrier with getters and setters only; PushClient fills a fresh one for each
 * reply and reads the fields of each one it receives.
 */
package com.zenvera.gbcopy.dto;

import com.zenvera.gbcopy.config.CommandType;
import com.zenvera.gbcopy.config.MessageType;

import java.io.Serializable;

/**
 * One GBProtocol message on the message port: its type, an optional command with parameters,
 * message parameters and key bytes.
 */
public final class MessageDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private MessageType messageType;
    private CommandType commandType;
    /**
     * For CONFIG_TRANSFER_FILE PushClient sends the relative path and byte size here; for
     * CREATE_DIR, the list of directories.
     */
    private String[] commandParams;
    /**
     * On authentication this carries username, password hash and encryption flag; the server's
     * accept reply puts the client id at index 0.
     */
    private String[] messageParams;
    /**
     * Holds either an encoded RSA public key or an RSA-encrypted AES key, depending on the message
     * type.
     */
    private byte[] key;

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public CommandType getCommandType() {
        return commandType;
    }

    public void setCommandType(CommandType commandType) {
        this.commandType = commandType;
    }

    public String[] getCommandParams() {
        return commandParams;
    }

    public void setCommandParams(String[] commandParams) {
        this.commandParams = commandParams;
    }

    public String[] getMessageParams() {
        return messageParams;
    }

    public void setMessageParams(String[] messageParams) {
        this.messageParams = messageParams;
    }

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }
}
