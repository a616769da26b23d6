package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmMain.copyItemActionPerformed, using the frame given at construction.
 */
final class CopyMenuListener implements ActionListener {

	private FrmMain mainFrame;

	CopyMenuListener(FrmMain frm) {
		mainFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		FrmMain.copyItemActionPerformed(mainFrame, e);
	}

}
