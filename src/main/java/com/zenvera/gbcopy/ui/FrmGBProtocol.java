/*
 * Builds a small Swing window for editing two ports, a message port and a file port, with Save and
 * Default buttons. Each button sends its events through a ProtocolActionForwarder that holds this
 * frame, and forwardAction picks a handler by checking which button fired. Save parses both text
 * fields and writes them to AppConfig's static port fields. Default writes 8888 and 9999 to
 * AppConfig and to the fields, then opens an empty modal dialog. The AppConfig fields are the
 * state this form shares with the rest of the program. main sets the Nimbus look and feel if it is
 * installed, then passes a ProtocolFrameStarter to EventQueue.invokeLater.
 */
package com.zenvera.gbcopy.ui;

import com.zenvera.gbcopy.config.AppConfig;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

/**
 * Form that edits the message and file ports kept in AppConfig. Closing it only disposes this window
 * (DISPOSE_ON_CLOSE), so the rest of the application keeps running.
 */
public class FrmGBProtocol extends JFrame {

	private JButton defaultButton;
	private JButton saveButton;
	private JLabel messagePortLabel;
	private JLabel filePortLabel;
	/**
	 * These two fields are package-private, unlike the other components, so other code in the
	 * package can read or set the port text; the static handlers reach them through the frame
	 * passed in.
	 */
	JTextField filePortField;
	JTextField messagePortField;

	// GBProtocol form
	public FrmGBProtocol() {
		this.messagePortLabel = new JLabel();
		this.filePortLabel = new JLabel();
		this.messagePortField = new JTextField();
		this.filePortField = new JTextField();
		this.saveButton = new JButton();
		this.defaultButton = new JButton();
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle("GBProtocol");
		this.setResizable(false);
		this.messagePortLabel.setText("Message port (default: 8888)");
		this.filePortLabel.setText("File port (default: 9999)");
		// The fields start at these literal values, not at AppConfig's current values, so a new
		// form shows 8888 and 9999 even after other ports were saved.
		this.messagePortField.setText("8888");
		this.filePortField.setText("9999");
		
		this.saveButton.setText("Save");
		// Each button gets its own forwarder holding this frame; forwardAction tells the two apart
		// only by the event source.
		this.saveButton.addActionListener(new ProtocolActionForwarder(this));
		this.defaultButton.setText("Default");
		this.defaultButton.addActionListener(new ProtocolActionForwarder(this));
		final GroupLayout layout = new GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);
		// In the horizontal layout, labels and buttons form the first column, followed by an
		// 18-pixel gap, then the two fields; the button widths are fixed at 66 and 82 pixels.
		layout.setHorizontalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												Alignment.LEADING)
												.addComponent(this.filePortLabel)
												.addGroup(
														layout.createParallelGroup(
																Alignment.LEADING)
																.addComponent(
																		this.messagePortLabel,
																		Alignment.TRAILING)
																.addGroup(
																		layout.createSequentialGroup()
																				.addComponent(
																						this.saveButton,
																						GroupLayout.PREFERRED_SIZE,
																						66,
																						GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(
																						ComponentPlacement.UNRELATED)
																				.addComponent(
																						this.defaultButton,
																						GroupLayout.PREFERRED_SIZE,
																						82,
																						GroupLayout.PREFERRED_SIZE))))
								.addGap(18, 18, 18)
								.addGroup(
										layout.createParallelGroup(
												Alignment.LEADING, false)
												.addComponent(this.filePortField)
												.addComponent(this.messagePortField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addContainerGap(GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));
		// In the vertical layout there are three rows, each aligned on text baselines: message
		// port, file port, then the two buttons.
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												Alignment.BASELINE)
												.addComponent(this.messagePortLabel)
												.addComponent(
														this.messagePortField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(
												Alignment.BASELINE)
												.addComponent(this.filePortLabel)
												.addComponent(
														this.filePortField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(
												Alignment.BASELINE)
												.addComponent(this.saveButton)
												.addComponent(this.defaultButton))
								.addContainerGap(GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));
		// pack sizes the window from the preferred sizes of the layout, so it has to run after
		// both groups are set; since the frame is not resizable, this size stays.
		this.pack();
		SevenZip.archive.LzWindow.centerFrame(this);
		SevenZip.archive.LzWindow.setAppIcon(this);
	}

	public static void main(final String[] args) {
		// The loop stops at the first installed look and feel named Nimbus; if none is found,
		// nothing changes.
		try {
			for (final LookAndFeelInfo info : UIManager
					.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			// Each of the four failures is logged at SEVERE with no message, and startup continues
			// with the current look and feel.
			Logger.getLogger(FrmGBProtocol.class.getName()).log(Level.SEVERE,
					null, ex);
		} catch (InstantiationException ex) {
			Logger.getLogger(FrmGBProtocol.class.getName()).log(Level.SEVERE,
					null, ex);
		} catch (IllegalAccessException ex) {
			Logger.getLogger(FrmGBProtocol.class.getName()).log(Level.SEVERE,
					null, ex);
		} catch (UnsupportedLookAndFeelException ex) {
			Logger.getLogger(FrmGBProtocol.class.getName()).log(Level.SEVERE,
					null, ex);
		}
		// The frame work runs later on the event dispatch thread, not on the main thread.
		java.awt.EventQueue.invokeLater(new ProtocolFrameStarter());
	}

	// Stores the entered ports in the configuration
	static void saveButtonActionPerformed(FrmGBProtocol protocol, ActionEvent event) {
		// Text is trimmed first, so " 8080 " is stored as 8080. Empty or non-numeric text makes
		// parseInt throw NumberFormatException. Both ports are parsed before either is stored, so
		// a bad one stores neither and skips the success message. Any int parseInt accepts is
		// stored, including values outside 0–65535.
		int filePort = Integer.parseInt(protocol.filePortField.getText().trim());
		AppConfig.serverMessagePort = Integer.parseInt(protocol.messagePortField.getText().trim());
		AppConfig.serverFilePort = filePort;
		JOptionPane.showMessageDialog(protocol, "Your settings have been saved successfully!");
	}

	// Called by ProtocolActionForwarder for both buttons
	final void forwardAction(ActionEvent event) {
		// This is a reference comparison with saveButton, so every other source, not only
		// defaultButton, goes to the default handler.
		if (event.getSource() == this.saveButton) {
			saveButtonActionPerformed(this, event);
		} else {
			defaultButtonActionPerformed(this, event);
		}
	}

	// Restores the default ports and shows a modal dialog
	static void defaultButtonActionPerformed(FrmGBProtocol protocol, ActionEvent event) {
		// AppConfig is updated directly here. The fields are reset afterwards so the form shows the
		// same values.
		AppConfig.serverFilePort = 9999;
		AppConfig.serverMessagePort = 8888;
		protocol.filePortField.setText("9999");
		protocol.messagePortField.setText("8888");
		// An APPLICATION_MODAL dialog blocks input to the application's other windows while it is
		// showing. setVisible(true) on it returns only once it closes, so this handler finishes
		// only then. The dialog has no content and is placed at 350,350 with a size of 200 by 200.
		JDialog dialog = new JDialog(protocol, Dialog.ModalityType.APPLICATION_MODAL);
		dialog.setBounds(350, 350, 200, 200);
		dialog.setVisible(true);
	}
}
