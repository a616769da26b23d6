package com.zenvera.gbcopy.security;

import SevenZip.archive.LzWindow;

import javax.net.ssl.SSLContext;

/**
 * Prepares the JVM's TLS before a mail goes out over SSL or STARTTLS: the default context, with
 * the JVM's trust store, must be available; a failure is logged like every other.
 */
public final class SslSupport {

    public static void init() {
        try {
            SSLContext.getDefault();
        } catch (Exception ex) {
            LzWindow.logError(ex);
        }
    }
}
