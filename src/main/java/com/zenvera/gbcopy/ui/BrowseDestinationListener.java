package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmSync.browseDestActionPerformed, using the frame given at
 * construction.
 */
final class BrowseDestinationListener implements ActionListener {

	private FrmSync syncFrame;
	
	BrowseDestinationListener(FrmSync frm) {
		syncFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		syncFrame.browseDestActionPerformed(e);
	}

}
