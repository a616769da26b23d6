package com.zenvera.gbcopy.config;

public enum MailProtocol {
    // Simple Mail Transfer Protocol
    // Simple Mail Transfer Protocol Secure
    // Transport Layer Security
    SMTP, SMTPS, TLS;
}
