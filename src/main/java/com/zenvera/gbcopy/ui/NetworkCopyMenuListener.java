package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmMain.networkCopyItemActionPerformed, using the frame given at
 * construction.
 */
final class NetworkCopyMenuListener implements ActionListener {

	private FrmMain mainFrame;
	
	NetworkCopyMenuListener(FrmMain frm) {
		mainFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		FrmMain.networkCopyItemActionPerformed(mainFrame, e);
	}

}
