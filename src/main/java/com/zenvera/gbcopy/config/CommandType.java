/*
 * Names the commands a client message can carry to the server.
 */
package com.zenvera.gbcopy.config;

public enum CommandType implements java.io.Serializable {
    CONFIG, CREATE_DIR, CHECK_FILE,
    CONFIG_TRANSFER_FILE, TRANSFER_FILE,
    DELETE_FILE,

    CHECK_CONNECTION
}
