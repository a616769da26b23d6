/*
 * Keeps the FrmSync given at construction and passes each window-closing event to that frame's
 * formWindowClosing.
 */
package com.zenvera.gbcopy.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Calls FrmSync.formWindowClosing when the window is closing.
 */
final class WindowClosingListener extends WindowAdapter {

	private FrmSync syncFrame;

	WindowClosingListener(FrmSync frm) {
		syncFrame = frm;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		syncFrame.formWindowClosing(e);
	}

}
