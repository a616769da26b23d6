package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmMain.backupItemActionPerformed, using the frame given at construction.
 */
final class BackupMenuListener implements ActionListener {

	private FrmMain mainFrame;

	BackupMenuListener(FrmMain frm) {
		mainFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		FrmMain.backupItemActionPerformed(mainFrame, e);
	}

}
