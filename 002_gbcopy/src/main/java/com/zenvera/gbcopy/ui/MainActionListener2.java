package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmMain.browseDestActionPerformed, using the frame given at
 * construction.
 */
final class MainActionListener2 implements ActionListener {

	private FrmMain mainFrame;
	
	MainActionListener2(FrmMain frm) {
		mainFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		mainFrame.browseDestActionPerformed(e);
	}

}
