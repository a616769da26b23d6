package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmMain.browseSourceActionPerformed, using the frame given at
 * construction.
 */
final class MainActionListener1 implements ActionListener {

	private FrmMain mainFrame;
	
	MainActionListener1(FrmMain frm) {
		mainFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		mainFrame.browseSourceActionPerformed(e);
	}

}
