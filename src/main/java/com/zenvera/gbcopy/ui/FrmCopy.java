/*
 * Takes a source and a destination directory, a newer-files-only flag and an interval. On Execute
 * it writes these into the static AppConfig fields and starts a Controller session named after the
 * window. The frame registers with Controller to receive log lines in its output area, and closing
 * it passes the same session name to SyncRunner.close. Execute goes through ExecuteCopyListener to
 * executeActionPerformed, and the button is disabled after a start with a positive interval.
 */
package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.config.NetworkMode;
import com.zenvera.gbcopy.config.SystemMode;
import com.zenvera.gbcopy.control.Controller;
import com.zenvera.gbcopy.control.LogListener;
import com.zenvera.gbcopy.task2.SyncRunner;

/**
 * Window that copies a source directory tree into a destination directory, once or every few
 * seconds until the window closes. It shows log output in its output area.
 */
public class FrmCopy extends JFrame implements LogListener {

	JTextField sourceField = new JTextField();
	JTextField destField = new JTextField();
	JCheckBox newerCheckBox = new JCheckBox("Copy newer files only");
	/**
	 * Parsed with Long.parseLong at Execute, so it must hold a plain whole number. The default 0
	 * means a single run.
	 */
	JTextField intervalField = new JTextField("0");
	JButton executeButton = new JButton("Execute");
	JTextArea outputArea = new JTextArea(5, 20);
	/**
	 * Fixed at construction as Copy_ plus the current millisecond count. Every Execute and the
	 * close handler use this same name.
	 */
	String sessionName;

	public FrmCopy() {
		JLabel sourceLabel = new JLabel("Source Directory");
		JLabel destLabel = new JLabel("Destination Directory");
		JLabel intervalLabel = new JLabel("Interval (seconds, 0 = once)");
		JLabel outputLabel = new JLabel("Output");
		JButton sourceBrowseButton = new JButton("Browse");
		JButton destBrowseButton = new JButton("Browse");
		JScrollPane outputScroll = new JScrollPane(outputArea);

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Copy directory");
		setResizable(false);
		// Closing the window stops a repeating copy session.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				// windowClosing runs before DISPOSE_ON_CLOSE disposes the frame. It calls close
				// with the session name whether or not Execute was ever clicked.
				SyncRunner.close(sessionName);
			}
		});
		sourceBrowseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				chooseDirectory(sourceField);
			}
		});
		destBrowseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				chooseDirectory(destField);
			}
		});
		// This is a named listener class rather than an inner one. It only forwards the event to
		// executeActionPerformed below.
		executeButton.addActionListener(new ExecuteCopyListener(this));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(sourceLabel)
					.addComponent(destLabel)
					.addComponent(intervalLabel))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(sourceField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
					.addComponent(destField)
					.addComponent(intervalField, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(sourceBrowseButton)
					.addComponent(destBrowseButton)))
			.addComponent(newerCheckBox)
			.addComponent(executeButton)
			.addComponent(outputLabel)
			.addComponent(outputScroll, GroupLayout.DEFAULT_SIZE, 575, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(sourceLabel)
				.addComponent(sourceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(sourceBrowseButton))
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(destLabel)
				.addComponent(destField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(destBrowseButton))
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(intervalLabel)
				.addComponent(intervalField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			.addComponent(newerCheckBox)
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addComponent(executeButton)
			.addComponent(outputLabel)
			.addComponent(outputScroll, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE));

		pack();
		SevenZip.archive.LzWindow.centerFrame(this);
		Controller.addListener(this);
		sessionName = "Copy_" + System.currentTimeMillis();
		SevenZip.archive.LzWindow.setAppIcon(this);
	}

	@Override
	public final void log(String logText) {
		outputArea.append("\n" + logText);
	}

	// Puts the chosen directory in the given field
	final void chooseDirectory(JTextField field) {
		JFileChooser chooser = SevenZip.archive.LzWindow.createFileChooser("Choose one directory", "Select", JFileChooser.DIRECTORIES_ONLY, false);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// Replaces the field text, unlike FrmBackup's appendChosen, which appends. A cancelled
			// dialog leaves the field unchanged.
			field.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	/**
	 * Sets AppConfig for a local directory-to-directory copy, then starts the session. The
	 * interval is in seconds.
	 */
	void executeActionPerformed(ActionEvent evt) {
		// AppConfig is static, so these values replace any that another open window set.
		AppConfig.networkMode = NetworkMode.LOCAL;
		AppConfig.systemMode = SystemMode.C_DTD;
		AppConfig.copySrcDir = sourceField.getText().trim();
		AppConfig.copyDstDir = destField.getText().trim();
		AppConfig.copyCheckNewerFile = newerCheckBox.isSelected();
		// Text such as "5s", or an empty field, makes parseLong throw NumberFormatException. The
		// AppConfig writes above have then already happened, and no session starts.
		AppConfig.copyInterval = Long.parseLong(intervalField.getText().trim());
		// Called only after every AppConfig value is written. The button state below is then set
		// from the interval just stored: 0 or a negative value leaves it enabled, and 10 disables
		// it.
		Controller.startProcess(sessionName);
		// A repeating copy keeps the window's session name, so only one may run from this window.
		executeButton.setEnabled(AppConfig.copyInterval <= 0);
	}
}
