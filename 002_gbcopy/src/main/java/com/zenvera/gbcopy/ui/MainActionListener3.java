package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmMain.syncActionPerformed, using the frame given at construction.
 */
final class MainActionListener3 implements ActionListener {

	private FrmMain mainFrame;
	
	MainActionListener3(FrmMain frm) {
		mainFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		mainFrame.syncActionPerformed(e);
	}

}
