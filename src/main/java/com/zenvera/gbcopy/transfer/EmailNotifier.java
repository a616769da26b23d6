/*
 * Sends one plain-text email over SMTP, built from the values given at construction, and can also
 * run as a task. send sets JavaMail session properties for the chosen security mode and adds
 * SmtpAuthenticator when a username is given. It then sends the message and logs the outcome
 * through Controller.
 */
package com.zenvera.gbcopy.transfer;

import com.zenvera.gbcopy.control.Controller;
import com.zenvera.gbcopy.task.Notifier;
import com.zenvera.gbcopy.config.MailProtocol;
import com.zenvera.gbcopy.security.SslSupport;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public final class EmailNotifier implements Notifier {
    
    private final String smtpHost;
    private final int smtpPort;
    private final MailProtocol security;
    
    /**
     * Package-private so that SmtpAuthenticator can read them when it builds its credentials.
     */
    final String username;
    final String password;
    
    private final String from;
    private final String to;
    
    private final String subject;
    private final String body;
    
    /**
     * Starts true and is set false only when sending throws; nothing sets it back to true.
     */
    private boolean sent = true;
    
    public EmailNotifier(String smtpHost, 
                         int smtpPort, 
                         MailProtocol security,
                         String username,
                         String password,
                         String from,
                         String to,
                         String subject,
                         String body) {
        
        this.smtpHost = smtpHost;
        this.smtpPort = smtpPort;
        this.security = security;
        this.username = username;
        this.password = password;
        this.from = from;
        this.to = to;
        this.subject = subject;
        this.body = body;
    }

    @Override
    public final void send() {
        Properties properties = new Properties();
        properties.put("mail.smtp.host", this.smtpHost);
        properties.put("mail.smtp.port", this.smtpPort);

        // A null security value throws NullPointerException here. Values other than TLS and SMTPS
        // add no security property, so the connection stays plain.
        switch (this.security) {
            case TLS:{
                // STARTTLS upgrades a plain connection to an encrypted one, whereas the SMTPS case
                // uses SSL from the start of the connection.
                properties.put("mail.smtp.starttls.enable", true);
                SslSupport.init();
                break;
            }
            case SMTPS:{
                properties.put("mail.smtp.ssl.enable", true);
                SslSupport.init();
                break;
            }
        }
        
        SmtpAuthenticator authenticator = null;
        // An empty username means no login. The username must not be null, or this equals call
        // throws.
        if (!(this.username.equals(""))) {
            properties.put("mail.smtp.auth", true);
            authenticator = new SmtpAuthenticator(this);
        }
        
        // getInstance builds a new session on each call rather than the shared default, so these
        // properties apply only to this send.
        Session session = Session.getInstance(properties, authenticator);
        session.setDebug(false);
        
        Message message = new MimeMessage(session);
        try {
            message.setFrom(new InternetAddress(this.from));
            InternetAddress[] toAddresses = new InternetAddress[] {
                new InternetAddress(this.to)
            };
            message.setRecipients(Message.RecipientType.TO, toAddresses);
            
            // Example: the subject "done" becomes "GBCOPY notification: done".
            message.setSubject("GBCOPY notification: " + this.subject);
            message.setSentDate(new Date());
            
            message.setText(this.body);
            
            Transport.send(message);
        } catch (Exception ex) {
            SevenZip.archive.LzWindow.logError(ex);
            this.sent = false;
        }
       
        if (this.sent) {
            Controller.getInstance().log("email has sent successfully!");
        } else {
            Controller.getInstance().log("email cannot be sent");
        }
    }

    @Override
    public void run() {
        this.send();
    }
}
