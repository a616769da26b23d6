package com.zenvera.gbcopy.ui;

/**
 * Runnable given to invokeLater; creates and shows FrmSync on the event thread.
 */
final class FrmSyncLauncher implements Runnable {

	@Override
	public final void run() {
		new FrmSync().setVisible(true);
	}

}
