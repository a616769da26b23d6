package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmMain.mailItemActionPerformed, using the frame given at construction.
 */
final class MainAction5Listener implements ActionListener {

	private FrmMain mainFrame;

	MainAction5Listener(FrmMain frm) {
		mainFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		FrmMain.mailItemActionPerformed(mainFrame, e);
	}

}
