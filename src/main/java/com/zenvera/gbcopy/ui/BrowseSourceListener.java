package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmSync.browseSourceActionPerformed, using the frame given at
 * construction.
 */
final class BrowseSourceListener implements ActionListener {

	private FrmSync syncFrame;
	
	BrowseSourceListener(FrmSync frm) {
		syncFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		syncFrame.browseSourceActionPerformed(e);
	}

}
