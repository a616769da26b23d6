package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmMain.synchronizeItemActionPerformed, using the frame given at construction.
 */
final class SynchronizeMenuListener implements ActionListener {

	private FrmMain mainFrame;

	SynchronizeMenuListener(FrmMain frm) {
		mainFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		FrmMain.synchronizeItemActionPerformed(mainFrame, e);
	}

}
