package com.zenvera.gbcopy.ui;

/**
 * Runnable given to invokeLater by FrmMain's menu; creates and shows FrmAuthentication on the event thread.
 */
final class AuthenticationFrameLauncher implements Runnable {

	AuthenticationFrameLauncher(FrmMain main) {
	}

	@Override
	public final void run() {
		new FrmAuthentication().setVisible(true);
	}

}
