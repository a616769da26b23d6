package com.zenvera.gbcopy.ui;

/**
 * Runnable given to invokeLater by FrmMain's menu; creates and shows FrmNetwork on the event thread.
 */
final class NetworkCopyFrameLauncher implements Runnable {

	NetworkCopyFrameLauncher(FrmMain main) {
	}

	@Override
	public final void run() {
		new FrmNetwork().setVisible(true);
	}

}
