package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmMain.mailItemActionPerformed, using the frame given at construction.
 */
final class MailMenuListener implements ActionListener {

	private FrmMain mainFrame;

	MailMenuListener(FrmMain frm) {
		mainFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		FrmMain.mailItemActionPerformed(mainFrame, e);
	}

}
