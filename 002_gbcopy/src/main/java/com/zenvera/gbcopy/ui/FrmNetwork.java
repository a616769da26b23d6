package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import com.zenvera.gbcopy.config.Config;
import com.zenvera.gbcopy.config.CopyAction;
import com.zenvera.gbcopy.config.CopyScope;
import com.zenvera.gbcopy.log.Logger2;
import com.zenvera.gbcopy.log.OutputSink;

/**
 * Window with two tabs, one for receiving and one for pushing data over the network. It registers
 * itself as an output sink, so log lines appear in one of its two output areas.
 */
public class FrmNetwork extends JFrame implements OutputSink {

	/**
	 * All widgets are created first because the layouts below refer to every field. The window is
	 * then packed once both tabs are added.
	 */
	public FrmNetwork() {
		modeGroup = new ButtonGroup();
		tabbedPane = new JTabbedPane();
		receivePanel = new JPanel();
		receiveDirLabel = new JLabel();
		receiveDirField = new JTextField();
		browseReceiveButton = new JButton();
		ipsLabel = new JLabel();
		ipsField = new JTextField();
		executeReceiveButton = new JButton();
		receiveOutputLabel = new JLabel();
		receiveOutputScroll = new JScrollPane();
		receiveOutputArea = new JTextArea();
		pushPanel = new JPanel();
		serverAddressLabel = new JLabel();
		filesRadio = new JRadioButton();
		directoryRadio = new JRadioButton();
		pushPathField = new JTextField();
		browsePushButton = new JButton();
		serverAddressField = new JTextField();
		executePushButton = new JButton();
		pushOutputScroll = new JScrollPane();
		pushOutputArea = new JTextArea();
		pushOutputLabel = new JLabel();

		// DISPOSE_ON_CLOSE closes only this window and leaves the rest of the application running.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Copy over Network");
		// The window is not resizable because the layouts fix several sizes, such as the tab pane
		// height of 341.
		setResizable(false);

		receiveDirLabel.setText("Receive Data Directory");

		browseReceiveButton.setText("Browse");
		browseReceiveButton.addActionListener(new BrowseReceiveListener(this));

		ipsLabel.setText("IPs accepted");

		// The default "*" accepts every address. Otherwise a comma separated list is expected, as
		// the tooltip says. The text is trimmed and stored in Config.acceptedIps only when
		// receiving is executed.
		ipsField.setText("*");
		ipsField.setToolTipText("* for accept all; each ip(s) separate by comma (  , )");

		executeReceiveButton.setText("Execute for data Receiving");
		executeReceiveButton.addActionListener(new ExecuteReceiveListener(this));

		receiveOutputLabel.setText("Output");

		receiveOutputArea.setColumns(20);
		receiveOutputArea.setRows(5);
		receiveOutputScroll.setViewportView(receiveOutputArea);

		GroupLayout receivePanelLayout = new GroupLayout(receivePanel);
		receivePanel.setLayout(receivePanelLayout);
		receivePanelLayout.setHorizontalGroup(
			receivePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(receivePanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(receivePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(receivePanelLayout.createSequentialGroup()
						.addGroup(receivePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(receiveDirLabel)
							.addComponent(ipsLabel))
						.addGap(18, 18, 18)
						.addGroup(receivePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(receivePanelLayout.createSequentialGroup()
								.addComponent(receiveDirField, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(browseReceiveButton, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE))
							.addComponent(ipsField)))
					.addGroup(receivePanelLayout.createSequentialGroup()
						.addGroup(receivePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(executeReceiveButton)
							.addComponent(receiveOutputLabel))
						.addGap(0, 0, Short.MAX_VALUE))
					.addComponent(receiveOutputScroll))
				.addContainerGap())
		);
		receivePanelLayout.setVerticalGroup(
			receivePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(receivePanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(receivePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(browseReceiveButton)
					.addGroup(receivePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(receiveDirField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(receiveDirLabel)))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(receivePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(ipsLabel)
					.addComponent(ipsField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGap(18, 18, 18)
				.addComponent(executeReceiveButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(receiveOutputLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(receiveOutputScroll, GroupLayout.DEFAULT_SIZE, 143, Short.MAX_VALUE))
		);

		tabbedPane.addTab("Receive Data", receivePanel);

		serverAddressLabel.setText("Server Address (IP)");

		// Both radio buttons share modeGroup, so exactly one is selected at a time, starting with
		// Files. Switching mode clears the path field because a file list and a single directory
		// path are built differently.
		modeGroup.add(filesRadio);
		filesRadio.setSelected(true);
		filesRadio.setText("Files");
		filesRadio.addActionListener(new FilesRadioListener(this));

		modeGroup.add(directoryRadio);
		directoryRadio.setText("Directory");
		directoryRadio.addActionListener(new DirectoryRadioListener(this));

		pushPathField.setToolTipText("you can browse multiple files but only one directory");

		browsePushButton.setText("Browse");
		browsePushButton.addActionListener(new BrowsePushListener(this));

		executePushButton.setText("Execute for data pushing");
		executePushButton.addActionListener(new ExecutePushListener(this));

		pushOutputArea.setColumns(20);
		pushOutputArea.setRows(5);
		pushOutputScroll.setViewportView(pushOutputArea);

		pushOutputLabel.setText("Output");

		GroupLayout pushPanelLayout = new GroupLayout(pushPanel);
		pushPanel.setLayout(pushPanelLayout);
		pushPanelLayout.setHorizontalGroup(
			pushPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(pushPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(pushPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(pushPanelLayout.createSequentialGroup()
						.addGroup(pushPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(pushPanelLayout.createSequentialGroup()
								.addComponent(filesRadio)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(directoryRadio))
							.addComponent(serverAddressLabel))
						.addGap(18, 18, 18)
						.addGroup(pushPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(pushPanelLayout.createSequentialGroup()
								.addComponent(pushPathField, GroupLayout.PREFERRED_SIZE, 259, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(browsePushButton, GroupLayout.DEFAULT_SIZE, 74, Short.MAX_VALUE))
							.addComponent(serverAddressField)))
					.addComponent(pushOutputScroll, GroupLayout.DEFAULT_SIZE, 511, Short.MAX_VALUE)
					.addGroup(pushPanelLayout.createSequentialGroup()
						.addGroup(pushPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(executePushButton)
							.addComponent(pushOutputLabel))
						.addGap(0, 0, Short.MAX_VALUE)))
				.addContainerGap())
		);
		pushPanelLayout.setVerticalGroup(
			pushPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(pushPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(pushPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(serverAddressLabel)
					.addComponent(serverAddressField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(pushPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(pushPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(browsePushButton)
						.addComponent(pushPathField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addComponent(directoryRadio)
					.addComponent(filesRadio))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(executePushButton)
				.addGap(12, 12, 12)
				.addComponent(pushOutputLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(pushOutputScroll, GroupLayout.DEFAULT_SIZE, 143, Short.MAX_VALUE))
		);

		tabbedPane.addTab("Push Data", pushPanel);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(tabbedPane)
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(tabbedPane, GroupLayout.PREFERRED_SIZE, 341, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		// pack() sizes the window from the preferred sizes given in the layouts, so it must come
		// after both tabs are added.
		pack();
		
		SevenZip.a.a.b.a(this);
		
		Logger2.init();
		// This window is registered once, so appendLog receives output from both receive and push
		// runs.
		Logger2.register(this);
		
		// The name is fixed at construction, "Network_Copy_" followed by the current time in
		// milliseconds. Every receive or push run from this window reuses it.
		sessionName = "Network_Copy_" + System.currentTimeMillis();
		
		SevenZip.a.a.b.b(this);
	}
	
	/**
	 * Called whenever the mode radio buttons change, so paths from the other mode are not kept.
	 */
	final void clearPushPath() {
		this.pushPathField.setText("");
	}
	
    /**
     * Launches this window on its own. Nimbus is used when installed; otherwise the default look
     * and feel stays and any failure is only logged.
     */
    public static void main(String args[]) {
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(FrmNetwork.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(FrmNetwork.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(FrmNetwork.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(FrmNetwork.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        // The window is created on the event dispatch thread, as Swing requires.
        java.awt.EventQueue.invokeLater(new FrmNetworkLauncher());
    }

    String sessionName;
    
    JRadioButton directoryRadio;
    JRadioButton filesRadio;
    private JButton browseReceiveButton;
    private JButton browsePushButton;
    private JButton executePushButton;
    private JButton executeReceiveButton;
    private ButtonGroup modeGroup;
    private JLabel receiveDirLabel;
    private JLabel ipsLabel;
    private JLabel serverAddressLabel;
    private JLabel receiveOutputLabel;
    private JLabel pushOutputLabel;
    private JPanel receivePanel;
    private JPanel pushPanel;
    private JScrollPane receiveOutputScroll;
    private JScrollPane pushOutputScroll;
    private JTabbedPane tabbedPane;
    private JTextArea pushOutputArea;
    JTextField pushPathField;
    private JTextArea receiveOutputArea;
    JTextField receiveDirField;
    JTextField serverAddressField;
    JTextField ipsField;

	// Output goes to the tab of the mode that is running (receiving or pushing)
	@Override
	public final void appendLog(String logString) {
		// Config.listenPortEnable is set by whichever execute button was pressed last, so output
		// follows the most recently started mode.
		if (Config.listenPortEnable) {
			receiveOutputArea.append("\n" + logString);
		} else {
			pushOutputArea.append("\n" + logString);
		}
	}

	void browseReceiveActionPerformed(ActionEvent evt) {
		JFileChooser chooser = SevenZip.a.a.b.a("Choose one directory", "Select", JFileChooser.DIRECTORIES_ONLY, false);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			receiveDirField.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	/**
	 * Writes the receive settings into the static Config, then calls Logger2.execute with this
	 * window's session name. All Config fields are set before that call.
	 */
	void executeReceiveActionPerformed(ActionEvent evt) {
		Config.copyScope = CopyScope.REMOTE;
		// Setting this flag also sends later log output to the receive tab.
		Config.listenPortEnable = true;
		// Surrounding spaces are dropped. An empty field is stored as an empty string, not null.
		Config.receiveDirectory = receiveDirField.getText().trim();
		Config.acceptedIps = ipsField.getText().trim();
		Logger2.init();
		Logger2.execute(sessionName);
	}

	void filesRadioActionPerformed(ActionEvent evt) {
		clearPushPath();
	}

	void directoryRadioActionPerformed(ActionEvent evt) {
		clearPushPath();
	}

	/**
	 * Files mode lets the user pick several files, and Directory mode exactly one directory.
	 * Config.copyAction is set after the dialog closes, whether or not a selection was approved.
	 */
	void browsePushActionPerformed(ActionEvent evt) {
		if (filesRadio.isSelected()) {
			JFileChooser chooser = SevenZip.a.a.b.a("Choose one or multiple files", "Select", JFileChooser.FILES_ONLY, true);
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				File[] selectedFiles = chooser.getSelectedFiles();
				// Selected files are appended to the field as a comma separated list
				StringBuilder builder = new StringBuilder();
				// Earlier text is kept, so repeated browsing accumulates paths. Each path is
				// followed by a comma; choosing x.txt and then y.txt gives "x.txt,y.txt," with
				// full paths.
				builder.append(pushPathField.getText());
				for (File file : selectedFiles) {
					builder.append(file.getAbsolutePath());
					builder.append(",");
				}
				pushPathField.setText(builder.toString());
			}
			Config.copyAction = CopyAction.PUSH_FILE;
			return;
		}
		if (directoryRadio.isSelected()) {
			JFileChooser chooser = new JFileChooser();
			// The dialog opens in the process working directory.
			chooser.setCurrentDirectory(new File("."));
			chooser.setDialogTitle("Choose one directory");
			chooser.setApproveButtonText("Select");
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				pushPathField.setText(chooser.getSelectedFile().getAbsolutePath());
			}
			Config.copyAction = CopyAction.PUSH_DIR;
		}
	}

	void executePushActionPerformed(ActionEvent evt) {
		Config.copyScope = CopyScope.REMOTE;
		// Setting this flag to false routes later log output to the push tab.
		Config.listenPortEnable = false;
		String pushPath = pushPathField.getText().trim();
		// The same trimmed text is stored in both pushFiles and pushSource, whichever mode is
		// selected.
		Config.pushFiles = pushPath;
		Config.pushSource = pushPath;
		Config.serverAddress = serverAddressField.getText().trim();
		Logger2.init();
		Logger2.execute(sessionName);
	}
}
