package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmMain.gbProtocolItemActionPerformed, using the frame given at construction.
 */
final class MainAction4Listener implements ActionListener {

	private FrmMain mainFrame;

	MainAction4Listener(FrmMain frm) {
		mainFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		FrmMain.gbProtocolItemActionPerformed(mainFrame, e);
	}

}
