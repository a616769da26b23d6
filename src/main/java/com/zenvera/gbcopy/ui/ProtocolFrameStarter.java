package com.zenvera.gbcopy.ui;

/**
 * Runnable given to invokeLater; creates and shows FrmGBProtocol on the event thread.
 */
final class ProtocolFrameStarter implements Runnable {

	@Override
	public final void run() {
		new FrmGBProtocol().setVisible(true);
	}

}
