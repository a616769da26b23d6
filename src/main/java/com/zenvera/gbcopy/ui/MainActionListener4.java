package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmCopy.executeActionPerformed, using the frame given at construction.
 */
final class MainActionListener4 implements ActionListener {

	private FrmCopy mainFrame;
	
	MainActionListener4(FrmCopy frm) {
		mainFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		mainFrame.executeActionPerformed(e);
	}

}
