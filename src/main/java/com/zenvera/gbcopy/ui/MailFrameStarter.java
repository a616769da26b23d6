package com.zenvera.gbcopy.ui;

/**
 * Runnable given to invokeLater; creates and shows FrmMail on the event thread.
 */
final class MailFrameStarter implements Runnable {

	@Override
	public final void run() {
		new FrmMail().setVisible(true);
	}

}
