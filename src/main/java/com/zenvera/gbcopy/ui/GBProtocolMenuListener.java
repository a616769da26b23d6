package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmMain.gbProtocolItemActionPerformed, using the frame given at construction.
 */
final class GBProtocolMenuListener implements ActionListener {

	private FrmMain mainFrame;

	GBProtocolMenuListener(FrmMain frm) {
		mainFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		FrmMain.gbProtocolItemActionPerformed(mainFrame, e);
	}

}
