package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Puts the usual port of the chosen protocol in the port field: SSL 465, TLS 587, SMTP 25.
 */
final class MailProtocolChangeListener implements ActionListener {

	private FrmMail mailFrame;

	MailProtocolChangeListener(FrmMail frm) {
		mailFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		String protocol = mailFrame.protocolComboBox.getModel().getSelectedItem().toString();
		if (protocol.equals("SSL")) {
			mailFrame.smtpPortField.setText("465");
		} else if (protocol.equals("TLS")) {
			mailFrame.smtpPortField.setText("587");
		} else if (protocol.equals("SMTP")) {
			mailFrame.smtpPortField.setText("25");
		}
	}

}
