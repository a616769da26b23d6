package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event unchanged to the owner's forwardAction.
 */
final class ProtocolActionForwarder implements ActionListener
{

	private FrmGBProtocol protocol;
	
	ProtocolActionForwarder(FrmGBProtocol owner)
	{
		// A null owner is accepted here but throws once an event arrives.
		this.protocol = owner;
	}//end of constructor
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		protocol.forwardAction(e);
	}
	
}//end of class action forwarder
