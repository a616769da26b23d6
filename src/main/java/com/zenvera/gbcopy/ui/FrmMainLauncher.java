/*
 * Runnable that builds a new FrmMain and shows it each time it runs.
 */
package com.zenvera.gbcopy.ui;

final class FrmMainLauncher implements Runnable {

	@Override
	public final void run() {
		new FrmMain().setVisible(true);
	}

}
