/*
 * Takes comma separated source files and destination directories, a compress flag, an archive type
 * and a date extension. On Execute it copies these into the static AppConfig fields and starts a
 * Controller session under the window's name. The frame registers itself with Controller as a
 * LogListener when it is built, and log lines then appear in its output area. The Browse buttons
 * add chosen paths to the two list fields rather than replacing what is there.
 */
package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.config.ArchiveType;
import com.zenvera.gbcopy.config.NetworkMode;
import com.zenvera.gbcopy.config.SystemMode;
import com.zenvera.gbcopy.control.Controller;
import com.zenvera.gbcopy.control.LogListener;

/**
 * Window that backs up files: each is date-stamped, optionally compressed and copied into every
 * destination directory. It shows log output in its output area.
 */
public class FrmBackup extends JFrame implements LogListener {

	JTextField sourceFilesField = new JTextField();
	JTextField destDirsField = new JTextField();
	JCheckBox compressCheckBox = new JCheckBox("Compress", true);
	/**
	 * These strings must equal the ArchiveType constant names exactly, because execute converts
	 * them with ArchiveType.valueOf, which throws IllegalArgumentException for any other text. The
	 * model selects the first item, ZIP, at start.
	 */
	JComboBox<String> typeComboBox = new JComboBox<String>(new DefaultComboBoxModel<String>(new String[] { "ZIP", "SEVENZIP" }));
	/**
	 * Starts with the text ddMMyyyy. Whatever the field holds at Execute is trimmed and stored in
	 * AppConfig.backupDateExtension.
	 */
	JTextField dateField = new JTextField("ddMMyyyy");
	JButton executeButton = new JButton("Execute");
	JTextArea outputArea = new JTextArea(5, 20);
	/**
	 * Set once in the constructor from the current time. Every Execute from this window therefore
	 * starts a session under the same name, Backup_ followed by the millisecond count.
	 */
	String sessionName;

	public FrmBackup() {
		JLabel sourceLabel = new JLabel("Source Files");
		JLabel destLabel = new JLabel("Destination Directories");
		JLabel typeLabel = new JLabel("Compress Type");
		JLabel dateLabel = new JLabel("Date Extension");
		JLabel outputLabel = new JLabel("Output");
		JButton sourceBrowseButton = new JButton("Browse");
		JButton destBrowseButton = new JButton("Browse");
		JScrollPane outputScroll = new JScrollPane(outputArea);

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Backup files");
		setResizable(false);
		sourceFilesField.setToolTipText("each file separate by comma (  , )");
		destDirsField.setToolTipText("each directory separate by comma (  , )");
		sourceBrowseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				appendChosen(sourceFilesField, JFileChooser.FILES_ONLY);
			}
		});
		destBrowseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				appendChosen(destDirsField, JFileChooser.DIRECTORIES_ONLY);
			}
		});
		executeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				executeActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(sourceLabel)
					.addComponent(destLabel)
					.addComponent(typeLabel)
					.addComponent(dateLabel))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(sourceFilesField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
					.addComponent(destDirsField)
					.addComponent(typeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(dateField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(sourceBrowseButton)
					.addComponent(destBrowseButton)))
			.addComponent(compressCheckBox)
			.addComponent(executeButton)
			.addComponent(outputLabel)
			.addComponent(outputScroll, GroupLayout.DEFAULT_SIZE, 575, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(sourceLabel)
				.addComponent(sourceFilesField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(sourceBrowseButton))
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(destLabel)
				.addComponent(destDirsField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(destBrowseButton))
			.addComponent(compressCheckBox)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(typeLabel)
				.addComponent(typeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(dateLabel)
				.addComponent(dateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addComponent(executeButton)
			.addComponent(outputLabel)
			.addComponent(outputScroll, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE));

		pack();
		SevenZip.archive.LzWindow.centerFrame(this);
		// From this point the frame receives log calls. It is registered before sessionName is
		// set, but no session starts until Execute is clicked.
		Controller.addListener(this);
		sessionName = "Backup_" + System.currentTimeMillis();
		SevenZip.archive.LzWindow.setAppIcon(this);
	}

	@Override
	public final void log(String logText) {
		// Each entry is prefixed with a newline, so the first log into an empty area leaves an
		// empty first line. For example, log("a") gives "\na".
		outputArea.append("\n" + logText);
	}

	// Appends the chosen paths to the field as a comma separated list
	final void appendChosen(JTextField field, int selectionMode) {
		JFileChooser chooser = SevenZip.archive.LzWindow.createFileChooser("Choose", "Select", selectionMode, true);
		// If the dialog is not approved, the field is left as it was.
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			StringBuilder builder = new StringBuilder(field.getText());
			for (File file : chooser.getSelectedFiles()) {
				// A comma is added only when text already precedes it. A field holding "/x/a.txt"
				// plus picks /y/b and /y/c gives "/x/a.txt,/y/b,/y/c", while an empty field gets
				// no leading comma.
				builder.append(builder.length() > 0 ? "," : "").append(file.getAbsolutePath());
			}
			field.setText(builder.toString());
		}
	}

	/**
	 * Sets AppConfig for a local backup of the listed files, then starts the session.
	 */
	void executeActionPerformed(ActionEvent evt) {
		// AppConfig is static and shared, so these writes replace values that any other window
		// set. All of them are written before startProcess is called.
		AppConfig.networkMode = NetworkMode.LOCAL;
		AppConfig.systemMode = SystemMode.B_FTD;
		// Only the ends are trimmed, so spaces around the inner commas stay in the stored lists.
		AppConfig.backupSrcFiles = sourceFilesField.getText().trim();
		AppConfig.backupDstDir = destDirsField.getText().trim();
		AppConfig.backupCompressEnable = compressCheckBox.isSelected();
		AppConfig.backupCompressType = ArchiveType.valueOf(typeComboBox.getSelectedItem().toString());
		AppConfig.backupDateExtension = dateField.getText().trim();
		Controller.startProcess(sessionName);
	}
}
