package com.zenvera.gbcopy.config;

import java.io.Serializable;

/**
 * Constants are in handshake order: each CLIENT_ message is followed by the SERVER_ replies it can
 * receive, from connect to disconnect.
 */
public enum MessageType implements Serializable {
    CLIENT_REQUEST_CONNECT, //Client request connect
    SERVER_ACCEPT_CONNECT, //Server accept connect
    SERVER_REJECT_CONNECT, //Server reject connect
    CLIENT_SEND_PKEY, //Client send public key
    SERVER_SEND_PKEY, //Server send public key
    CLIENT_SEND_CIPHER, //Client send data encrypt by PublicKey
    SERVER_ACCEPT_CIPHER, //Server accept CIPHER
    CLIENT_REQUEST_AUTHEN, //Client request authenticate
    SERVER_ACCEPT_AUTHEN, //Server accept authenticate
    SERVER_REJECT_AUTHEN, //Server reject authenticate
    CLIENT_SEND_COMMAND, // Client send data
    SERVER_RESPONSE_RESULT, // Server response result
    CLIENT_REQUIRE_DISCONNECT, //Client require disconnect
    SERVER_ACCEPT_DISCONNECT, // Server accept disconnect
    
}
