package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmMain.authenticationItemActionPerformed, using the frame given at construction.
 */
final class AuthenticationMenuListener implements ActionListener {

	private FrmMain mainFrame;

	AuthenticationMenuListener(FrmMain frm) {
		mainFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		FrmMain.authenticationItemActionPerformed(mainFrame, e);
	}

}
