/*
 * Shows a fixed-size Swing window where the user picks a source and a destination directory,
 * chooses whether files are deleted on the destination, and starts a local directory-to-directory
 * sync. The Browse buttons fill the two text fields from a directory chooser. Start copies the
 * field and checkbox values into static AppConfig fields and then calls Controller.startProcess
 * with this window's sessionName. Closing the window sets AppConfig.stopSync and passes the same
 * sessionName to SyncRunner.close. Text sent to log is appended to the output area.
 */
package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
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
import com.zenvera.gbcopy.config.SystemMode;
import com.zenvera.gbcopy.config.NetworkMode;
import com.zenvera.gbcopy.control.Controller;
import com.zenvera.gbcopy.control.LogListener;
import com.zenvera.gbcopy.task2.SyncRunner;

/**
 * Window that synchronizes a source directory to a destination directory. It shows log output in
 * its single output area.
 */
public class FrmSync extends JFrame implements LogListener {

	/**
	 * Every component is created before the GroupLayout below refers to it, and the layout is set
	 * before pack, which sizes the frame from it.
	 */
	public FrmSync() {
		sourceLabel = new JLabel();
		destLabel = new JLabel();
		sourceField = new JTextField();
		destField = new JTextField();
		sourceBrowseButton = new JButton();
		destBrowseButton = new JButton();
		deleteCheckBox = new JCheckBox();
		startButton = new JButton();
		outputLabel = new JLabel();
		outputScroll = new JScrollPane();
		outputArea = new JTextArea();

		// DISPOSE_ON_CLOSE releases only this frame and does not end the JVM; Swing fires
		// windowClosing before disposal, so the closing listener added below still runs.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Synchronize directory");
		// With resizing off, the frame keeps the size pack computes from preferred sizes, such as
		// the 575 by 109 output area, so the Short.MAX_VALUE stretch limits in the layout never
		// come into play.
		setResizable(false);
		
		// When the window closes, the listener calls formWindowClosing, which stops the sync and
		// closes this window's session.
		addWindowListener(new WindowClosingListener(this));

		sourceLabel.setText("Source Directory");

		destLabel.setText("Destination Directory");

		sourceBrowseButton.setText("Browse");
		sourceBrowseButton.addActionListener(new BrowseSourceListener(this));

		destBrowseButton.setText("Browse");
		destBrowseButton.addActionListener(new BrowseDestinationListener(this));

		// The checkbox is read only when Start is pressed, into AppConfig.syncDeleteFileOnDst.
		deleteCheckBox.setText("Delete files on destination");

		startButton.setText("Start Synchronize Service");
		startButton.addActionListener(new StartSyncListener(this));

		outputLabel.setText("Output");

		// The 20 columns and 5 rows give the text area a preferred size, but the scroll pane
		// holding it is sized by the layout's own values.
		outputArea.setColumns(20);
		outputArea.setRows(5);
		outputScroll.setViewportView(outputArea);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Horizontally, a label column, a field column and a Browse column sit side by side. The
		// field group is not resizable, so both fields take one shared width with a preferred 300.
		// The gaps of 18 after the destination label and 49 after the source label make up for the
		// different label widths, so the two fields start at the same x.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(deleteCheckBox)
							.addComponent(startButton)
							.addComponent(outputLabel))
						.addGap(0, 0, Short.MAX_VALUE))
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(outputScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 575, Short.MAX_VALUE)
							.addGroup(layout.createSequentialGroup()
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
									.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
										.addComponent(destLabel)
										.addGap(18, 18, 18))
									.addGroup(layout.createSequentialGroup()
										.addComponent(sourceLabel)
										.addGap(49, 49, 49)))
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
									.addComponent(sourceField)
									.addComponent(destField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
									.addComponent(sourceBrowseButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addComponent(destBrowseButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
						.addContainerGap())))
		);
		// Vertically, each label, field and Browse button are aligned on their text baseline.
		// Fields are held at their preferred height, and only the output scroll pane can grow.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(sourceLabel)
					.addComponent(sourceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(sourceBrowseButton))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(destField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(destLabel)
					.addComponent(destBrowseButton))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(deleteCheckBox)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(startButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(outputLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(outputScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE)
				.addContainerGap())
		);

		pack();
		
		SevenZip.archive.LzWindow.centerFrame(this);
		
		// Registers this frame as a LogListener with Controller, so whatever Controller passes to
		// its listeners reaches log.
		Controller.addListener(this);
		
		// The name is fixed at construction, so formWindowClosing closes the same session that
		// startSyncActionPerformed started.
		sessionName = "Sync_" + System.currentTimeMillis();
		
		SevenZip.archive.LzWindow.setAppIcon(this);
	}

    /**
     * Launches this window on its own. If Nimbus cannot be applied, the default look and feel
     * stays and the error is only logged.
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        try {
            // Picks the first installed look and feel named Nimbus; if none is installed, the loop
            // ends without a change and without an exception.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each of the four failures is logged at SEVERE with a null message, and startup then
            // goes on.
            java.util.logging.Logger.getLogger(FrmSync.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(FrmSync.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(FrmSync.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(FrmSync.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new FrmSyncLauncher());
    }

    /**
     * The path text is read only when Start is pressed, so a path typed by hand is used just like
     * one picked with Browse.
     */
    JTextField sourceField;
    JTextField destField;
    JCheckBox deleteCheckBox;
    JButton startButton;
    private JButton destBrowseButton;
    private JButton sourceBrowseButton;
    private JLabel sourceLabel;
    private JLabel destLabel;
    private JLabel outputLabel;
    private JScrollPane outputScroll;
    private JTextArea outputArea;
    
    /**
     * Stays fixed for the life of the window and is used by both startSyncActionPerformed and
     * formWindowClosing.
     */
    String sessionName;
    
	@Override
	public final void log(String logText) {
		// Every entry is preceded by a newline, so the area starts with an empty line; for
		// example, log("a") then log("b") gives "\na\nb".
		outputArea.append("\n" + logText);
	}

	// Stops the synchronization session when the window closes
	void formWindowClosing(WindowEvent evt) {
		// AppConfig.stopSync is a shared static flag, so setting it is not limited to this window's
		// session.
		AppConfig.stopSync = true;
		// Passes the name created in the constructor, the same one handed to
		// Controller.startProcess.
		SyncRunner.close(sessionName);
	}

	void browseSourceActionPerformed(ActionEvent evt) {
		// Only single directories can be chosen; if the dialog is cancelled or closed, the field
		// keeps its old text.
		JFileChooser chooser = SevenZip.archive.LzWindow.createFileChooser("Choose one directory", "Select", JFileChooser.DIRECTORIES_ONLY, false);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			sourceField.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	/**
	 * Works the same way as the source chooser but writes into destField.
	 */
	void browseDestActionPerformed(ActionEvent evt) {
		JFileChooser chooser = SevenZip.archive.LzWindow.createFileChooser("Choose one directory", "Select", JFileChooser.DIRECTORIES_ONLY, false);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			destField.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	/**
	 * Sets AppConfig for a local directory-to-directory sync, then starts the session. Start is
	 * disabled afterwards so a second run cannot begin from this window; nothing here enables it
	 * again.
	 */
	void startSyncActionPerformed(ActionEvent evt) {
		// These settings are static and shared, so they are written on every start, replacing any
		// values set elsewhere in the program.
		AppConfig.networkMode = NetworkMode.LOCAL;
		AppConfig.systemMode = SystemMode.S_DTD;
		// Both paths are trimmed; an empty field is passed as an empty string.
		AppConfig.syncSrcDir = sourceField.getText().trim();
		AppConfig.syncDstDir = destField.getText().trim();
		AppConfig.syncDeleteFileOnDst = deleteCheckBox.isSelected();
		// Closing a window sets stopSync to true, and it stays true until reset, so it is cleared
		// here before the new session starts.
		AppConfig.stopSync = false;
		Controller.startProcess(sessionName);
		// Start is disabled only after startProcess returns, so if that call throws, the button
		// stays enabled.
		startButton.setEnabled(false);
	}
}
