/*
 * Steps of a client connection that the server protocol records in its state.
 */
package com.zenvera.gbcopy.config;

public enum ConnectionState implements java.io.Serializable {

    CONNECTING, CONNECT_FAIL, LOGIN, LOGIN_FAIL, CONNECTED, DISCONNECTED
}
