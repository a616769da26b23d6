/*
 * Takes a username and password, hashes them, and writes the pair as one user:password line to the
 * authen file. It then reloads AppConfig.authenMap from that file, so the users held in memory
 * match the file. The window is built and laid out once in the constructor, and its only action is
 * the Add user button.
 */
package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.util.CryptoUtils;
import com.zenvera.gbcopy.util.FileUtils;

/**
 * Form that adds a user a receiving GBCopy accepts when it requires login. The authen file holds
 * hashes only, in the form ServerProtocol checks.
 */
public class FrmAuthentication extends JFrame {

	JTextField usernameField = new JTextField();
	JPasswordField passwordField = new JPasswordField();
	JButton addButton = new JButton("Add user");

	public FrmAuthentication() {
		JLabel usernameLabel = new JLabel("Username");
		JLabel passwordLabel = new JLabel("Password");

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Authentication");
		setResizable(false);
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				addButtonActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		// The layout has two columns, labels then fields. The username field starts 200 wide and
		// may stretch, and the password field takes the width of that column.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(usernameLabel)
					.addComponent(passwordLabel))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(usernameField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
					.addComponent(passwordField)))
			.addComponent(addButton));
		layout.setVerticalGroup(layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(usernameLabel)
				.addComponent(usernameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(passwordLabel)
				.addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			.addComponent(addButton));

		// Sizes the frame from the layout set just above, so it must follow the layout calls. The
		// frame is not resizable, so this size stays.
		pack();
		SevenZip.archive.LzWindow.centerFrame(this);
		SevenZip.archive.LzWindow.setAppIcon(this);
	}

	/**
	 * Appends hashIterated(user, 4):hashIterated(hashIterated(password, 5), 5) to the authen file
	 * and reloads the users, so a running receiver accepts the new user at once.
	 */
	void addButtonActionPerformed(ActionEvent evt) {
		// The username is trimmed, so " bob " and "bob" hash alike. The password on the next line
		// is not trimmed, so its edge spaces count. Neither value is checked for being empty, so
		// an empty name still produces a line. getBytes() uses the platform default charset, so
		// non-ASCII input is hashed in that charset.
		String user = CryptoUtils.hashIterated(usernameField.getText().trim().getBytes(), 4);
		String password = CryptoUtils.hashIterated(CryptoUtils.hashIterated(new String(passwordField.getPassword()).getBytes(), 5).getBytes(), 5);
		File authenFile = new File(AppConfig.authenFilePath);
		// The append must come before the reload below, or the map read back would not hold the
		// new user.
		FileUtils.appendLine(authenFile, user + ":" + password);
		AppConfig.authenMap = FileUtils.readMap(authenFile);
		JOptionPane.showMessageDialog(this, "User has been added successfully!");
	}
}
