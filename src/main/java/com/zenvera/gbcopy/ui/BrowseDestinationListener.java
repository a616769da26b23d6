package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmSync.browseDestActionPerformed, using the frame given at
 * construction.
 */
final class BrowseDestinationListener implements ActionListener {

	private FrmSync mainFrame;
	
	BrowseDestinationListener(FrmSync frm) {
		mainFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		mainFrame.browseDestActionPerformed(e);
	}

}
