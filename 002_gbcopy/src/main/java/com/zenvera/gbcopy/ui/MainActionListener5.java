package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmMain.networkCopyActionPerformed, using the frame given at
 * construction.
 */
final class MainActionListener5 implements ActionListener {

	private FrmMain mainFrame;
	
	MainActionListener5(FrmMain frm) {
		mainFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		mainFrame.networkCopyActionPerformed(e);
	}

}
