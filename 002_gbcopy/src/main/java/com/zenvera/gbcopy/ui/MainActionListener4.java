package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmMain.executeActionPerformed, using the frame given at construction.
 */
final class MainActionListener4 implements ActionListener {

	private FrmMain mainFrame;
	
	MainActionListener4(FrmMain frm) {
		mainFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		mainFrame.executeActionPerformed(e);
	}

}
