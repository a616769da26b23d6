package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmCopy.executeActionPerformed, using the frame given at construction.
 */
final class ExecuteCopyListener implements ActionListener {

	private FrmCopy copyFrame;
	
	ExecuteCopyListener(FrmCopy frm) {
		copyFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		copyFrame.executeActionPerformed(e);
	}

}
