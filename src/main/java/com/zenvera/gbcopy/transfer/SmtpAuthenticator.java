/*
 * Supplies a notifier's username and password to JavaMail when the SMTP server asks for a login.
 */
package com.zenvera.gbcopy.transfer;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

final class SmtpAuthenticator extends Authenticator {
    
    private PasswordAuthentication credentials;
    private EmailNotifier notifier;
    
    SmtpAuthenticator(EmailNotifier notifier) {
        super();
        this.notifier = notifier;
        // The credentials are read once, here, so the same pair answers every request.
        this.credentials = new PasswordAuthentication(this.notifier.username, this.notifier.password);
    }

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        return this.credentials;
    }
    
}
