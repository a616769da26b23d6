/*
 * Builds a fixed-size Swing form for outgoing-mail settings and copies what the user enters into
 * static AppConfig fields. The constructor creates the components and fills in defaults. It gives
 * this form to a SaveMailListener on the save button and to a MailProtocolChangeListener on the
 * protocol combo box, then lays everything out with GroupLayout. saveButtonActionPerformed is
 * static and takes the form as an argument, reading its package-private fields directly. It parses
 * the port, maps the combo label to a MailProtocol, writes every setting and shows a confirmation.
 * main sets the look and feel, then passes creation of the form to MailFrameStarter on the event
 * thread.
 */
package com.zenvera.gbcopy.ui;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.config.MailProtocol;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

/**
 * Form to config receive mail notice when task is complete.
 * 
 */

public class FrmMail extends JFrame {
	private JButton saveButton;
	/**
	 * Package-private, like the other input fields below, so other classes in this package can
	 * reach it through a form reference. The labels and the button stay private because only the
	 * constructor touches them.
	 */
	JComboBox protocolComboBox;
	JCheckBox notifyCheckBox;
	private JLabel smtpAddressLabel;
	private JLabel smtpProtocolLabel;
	private JLabel smtpPortLabel;
	private JLabel smtpUsernameLabel;
	private JLabel smtpPasswordLabel;
	private JLabel mailFromLabel;
	private JLabel mailToLabel;
	private JLabel subjectLabel;
	/**
	 * Despite its label, this field's text is saved as AppConfig.jobName, not as a separate
	 * subject setting.
	 */
	JTextField subjectField;
	JTextField mailFromField;
	JTextField mailToField;
	JPasswordField passwordField;
	JTextField smtpServerField;
	JTextField smtpPortField;
	JTextField smtpUsernameField;
		
	/**
	 * Default constructor, init form fields
	 */
	public FrmMail() {
		// Every component is created before any is configured, so none is null when the texts,
		// listeners and layout groups below refer to it.
		this.smtpAddressLabel = new JLabel();
		this.smtpProtocolLabel = new JLabel();
		this.smtpPortLabel = new JLabel();
		this.smtpUsernameLabel = new JLabel();
		this.smtpPasswordLabel = new JLabel();
		this.mailFromLabel = new JLabel();
		this.mailToLabel = new JLabel();
		this.saveButton = new JButton();
		this.smtpServerField = new JTextField();
		this.smtpPortField = new JTextField();
		this.smtpUsernameField = new JTextField();
		this.mailFromField = new JTextField();
		this.mailToField = new JTextField();
		this.protocolComboBox = new JComboBox();
		this.notifyCheckBox = new JCheckBox();
		this.passwordField = new JPasswordField();
		this.subjectLabel = new JLabel();
		this.subjectField = new JTextField();
		// Closing only disposes this window, so the main application keeps running.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle("Email Configuration");
		// With resizing off, the size that pack sets at the end of the constructor is the size the
		// window keeps.
		this.setResizable(false);
		this.smtpAddressLabel.setText("SMTP SERVER ADDRESS");
		this.smtpProtocolLabel.setText("SMTP PROTOCOL");
		this.smtpPortLabel.setText("SMTP SERVER PORT");
		this.smtpUsernameLabel.setText("SMTP USERNAME");
		this.smtpPasswordLabel.setText("SMTP PASSWORD");
		this.mailFromLabel.setText("MAIL FROM");
		this.mailToLabel.setText("MAIL TO");
		this.saveButton.setText("Save");
		
		this.saveButton.addActionListener(new SaveMailListener(this));
		// If the user changes nothing, saving stores this server, port 465 and the first combo
		// item, SSL. DefaultComboBoxModel selects its first element when built from a non-empty
		// array.
		this.smtpServerField.setText("smtp.gmail.com");
		this.smtpServerField.setToolTipText("you can type domain name or ip address");
		
		this.smtpPortField.setText("465");
		this.smtpPortField.setToolTipText("port of smtp server");
		// The username, sender, recipient and subject fields start with no text. Saving without
		// typing in them stores empty strings for those settings.
		this.smtpUsernameField.setToolTipText("your username login in to email");
		this.mailFromField.setToolTipText("enter full your email");
		this.mailToField.setToolTipText("enter email which you want to send");
		// These three strings are compared verbatim in saveButtonActionPerformed. If one is
		// renamed here but not there, saving that choice no longer updates AppConfig.smtpProtocol.
		this.protocolComboBox.setModel(new DefaultComboBoxModel(new String[] { "SSL", "TLS", "SMTP"}));
		// Added after setModel, so this listener is not yet attached while the three items are
		// being installed.
		this.protocolComboBox.addActionListener(new MailProtocolChangeListener(this));
		this.notifyCheckBox.setText("Enable send email notification when task complete");
		// Only the password is preloaded from AppConfig. Server and port show the fixed defaults,
		// and the other fields start blank, so a reopened form shows a previously saved value only
		// here.
		this.passwordField.setText(AppConfig.smtpPassword);
		this.subjectLabel.setText("SUBJECT");
		final GroupLayout layout = new GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);
		// Forms two columns, labels on the left and inputs on the right. The save button shares a
		// non-resizable group with the mail-from label, so both take the wider one's width. The
		// input column is also non-resizable, and the server field's preferred width of 220 sets
		// its minimum width.
		layout.setHorizontalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												Alignment.LEADING)
												.addComponent(this.notifyCheckBox)
												.addGroup(
														layout.createSequentialGroup()
																.addGroup(
																		layout.createParallelGroup(
																				Alignment.LEADING)
																				.addComponent(
																						this.smtpAddressLabel)
																				.addComponent(
																						this.smtpPortLabel)
																				.addComponent(
																						this.smtpUsernameLabel)
																				.addComponent(
																						this.smtpPasswordLabel)
																				.addGroup(
																						layout.createParallelGroup(
																								Alignment.TRAILING,
																								false)
																								.addComponent(
																										this.saveButton,
																										Alignment.LEADING,
																										GroupLayout.DEFAULT_SIZE,
																										GroupLayout.DEFAULT_SIZE,
																										Short.MAX_VALUE)
																								.addComponent(
																										this.mailFromLabel,
																										Alignment.LEADING,
																										GroupLayout.DEFAULT_SIZE,
																										GroupLayout.DEFAULT_SIZE,
																										Short.MAX_VALUE))
																				.addComponent(
																						this.mailToLabel)
																				.addComponent(
																						this.smtpProtocolLabel)
																				.addComponent(
																						this.subjectLabel))
																.addPreferredGap(
																		ComponentPlacement.RELATED)
																.addGroup(
																		layout.createParallelGroup(
																				Alignment.LEADING,
																				false)
																				.addComponent(
																						this.smtpServerField,
																						GroupLayout.DEFAULT_SIZE,
																						220,
																						Short.MAX_VALUE)
																				.addComponent(
																						this.smtpUsernameField)
																				.addComponent(
																						this.mailFromField)
																				.addComponent(
																						this.mailToField)
																				.addComponent(
																						this.smtpPortField)
																				.addComponent(
																						this.protocolComboBox,
																						0,
																						GroupLayout.DEFAULT_SIZE,
																						Short.MAX_VALUE)
																				.addComponent(
																						this.passwordField)
																				.addComponent(
																						this.subjectField)))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		// Rows run top to bottom: server, protocol, port, username, password, sender, recipient,
		// subject, then the checkbox and the save button. Each label is baseline-aligned with its
		// input, and only the gap above the subject row is flexible, starting at 12.
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(this.smtpAddressLabel).addComponent(this.smtpServerField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(
				ComponentPlacement.RELATED).addGroup(
				layout.createParallelGroup(Alignment.BASELINE).addComponent(this.smtpProtocolLabel).addComponent(this.protocolComboBox,
						GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(
				ComponentPlacement.RELATED).addGroup(
				layout.createParallelGroup(Alignment.BASELINE).addComponent(this.smtpPortLabel).addComponent(this.smtpPortField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(this.smtpUsernameLabel).addComponent(this.smtpUsernameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(
						ComponentPlacement.RELATED).addGroup(
						layout.createParallelGroup(Alignment.BASELINE).addComponent(this.smtpPasswordLabel).addComponent(this.passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(this.mailFromLabel).addComponent(this.mailFromField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(this.mailToLabel).addComponent(this.mailToField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED,
								12, Short.MAX_VALUE).addGroup(
								layout.createParallelGroup(Alignment.BASELINE).addComponent(this.subjectField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.subjectLabel)).addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(this.notifyCheckBox).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.saveButton).addContainerGap()));
		// pack sizes the frame from the layout's preferred sizes before the frame is passed to the
		// LzWindow calls, so they receive it at its final size.
		this.pack();
		SevenZip.archive.LzWindow.centerFrame(this);
		SevenZip.archive.LzWindow.setAppIcon(this);
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(final String[] args) {
		// The look and feel is set before invokeLater queues the form, so the form is built with
		// Nimbus when it is installed. If no installed entry matches, the loop ends and the
		// default stays.
		try {
			for (final LookAndFeelInfo info : UIManager
					.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			// All four failure types are logged the same way, at SEVERE with no message text. None
			// of them stops main from reaching invokeLater.
			Logger.getLogger(FrmMail.class.getName()).log(Level.SEVERE, null,
					ex);
		} catch (InstantiationException ex) {
			Logger.getLogger(FrmMail.class.getName()).log(Level.SEVERE, null,
					ex);
		} catch (IllegalAccessException ex) {
			Logger.getLogger(FrmMail.class.getName()).log(Level.SEVERE, null,
					ex);
		} catch (UnsupportedLookAndFeelException ex) {
			Logger.getLogger(FrmMail.class.getName()).log(Level.SEVERE, null,
					ex);
		}
		/*Create and display the form */
		java.awt.EventQueue.invokeLater(new MailFrameStarter());
	}

	// Stores the entered mail settings in the configuration
	static void saveButtonActionPerformed(FrmMail mail, ActionEvent event) {
		// Combo labels map to the enum: SSL saves MailProtocol.SMTPS, TLS saves TLS and SMTP saves
		// SMTP. A string matching none of them leaves AppConfig.smtpProtocol as it was.
		String protocol = mail.protocolComboBox.getModel().getSelectedItem().toString();
		// An empty or non-numeric port makes parseInt throw NumberFormatException here, before any
		// setting is stored, and no confirmation appears.
		int port = Integer.parseInt(mail.smtpPortField.getText().trim());
		if (protocol.equals("SSL")) {
			AppConfig.smtpProtocol = MailProtocol.SMTPS;
		} else if (protocol.equals("TLS")) {
			AppConfig.smtpProtocol = MailProtocol.TLS;
		} else if (protocol.equals("SMTP")) {
			AppConfig.smtpProtocol = MailProtocol.SMTP;
		}
		// Stored trimmed but otherwise unchecked, so a host name, an IP address or an empty string
		// are all kept as entered.
		AppConfig.smtpServerIp = mail.smtpServerField.getText().trim();
		// The port was parsed earlier, so any int that parseInt accepts ends up here, such as -1
		// or 70000, because nothing checks the 0–65535 range.
		AppConfig.smtpServerPort = port;
		AppConfig.smtpUsername = mail.smtpUsernameField.getText().trim();
		// getPassword returns a char array, which is turned into a String here. Unlike the other
		// fields, the password is not trimmed, so leading and trailing spaces are kept.
		AppConfig.smtpPassword = new String(mail.passwordField.getPassword());
		// Sender and recipient are trimmed but not checked for address form; any text, including
		// an empty string, is stored.
		AppConfig.mailFrom = mail.mailFromField.getText().trim();
		AppConfig.mailTo = mail.mailToField.getText().trim();
		// The checkbox state is stored as it is. The other settings are saved whether or not
		// notification is enabled.
		AppConfig.emailNotification = mail.notifyCheckBox.isSelected();
		// A blank subject stores an empty job name. This is the last setting written, so every
		// AppConfig field above is already updated before the confirmation dialog opens.
		AppConfig.jobName = mail.subjectField.getText().trim();
		// Values go only into static AppConfig fields; this method writes nothing else.
		JOptionPane.showMessageDialog(mail, "Mail configurations have been saved successfully!");
	}
}
