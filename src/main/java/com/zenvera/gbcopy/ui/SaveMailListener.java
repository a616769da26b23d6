/*
 * Keeps the FrmMail passed in and hands each action event, with that frame, to the static
 * FrmMail.saveButtonActionPerformed.
 */
package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to FrmMail.saveButtonActionPerformed.
 */
final class SaveMailListener implements ActionListener {

	private FrmMail mailFrame;

	SaveMailListener(FrmMail frm) {
		mailFrame = frm;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		FrmMail.saveButtonActionPerformed(mailFrame, e);
	}

}
