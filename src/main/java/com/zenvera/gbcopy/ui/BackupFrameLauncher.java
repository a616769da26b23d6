package com.zenvera.gbcopy.ui;

/**
 * Runnable given to invokeLater by FrmMain's menu; creates and shows FrmBackup on the event thread.
 */
final class BackupFrameLauncher implements Runnable {

	BackupFrameLauncher(FrmMain main) {
	}

	@Override
	public final void run() {
		new FrmBackup().setVisible(true);
	}

}
