package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmSync.startSyncActionPerformed, using the frame given at construction.
 */
final class StartSyncListener implements ActionListener {

	private FrmSync syncFrame;
	
	StartSyncListener(FrmSync frm) {
		syncFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		syncFrame.startSyncActionPerformed(e);
	}

}
