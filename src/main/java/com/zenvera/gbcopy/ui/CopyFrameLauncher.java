package com.zenvera.gbcopy.ui;

/**
 * Runnable given to invokeLater by FrmMain's menu; creates and shows FrmCopy on the event thread.
 */
final class CopyFrameLauncher implements Runnable {

	CopyFrameLauncher(FrmMain main) {
	}

	@Override
	public final void run() {
		new FrmCopy().setVisible(true);
	}

}
