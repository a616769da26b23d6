/*
 * Builds a two-tab Swing window for copying data over the network. One tab configures, starts and
 * stops a receiving service, and the other picks files or a directory and pushes them to a server.
 * The handlers do no transfer themselves: they copy form values into static AppConfig fields and
 * then call Controller.startProcess with this frame's sessionName, so every setting must be
 * written before that call. The frame registers itself with the Controller as a LogListener, and
 * log picks the receive or push output area from AppConfig.listenPortEnable, which Start sets true
 * and Push sets false.
 */
package com.zenvera.gbcopy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.Socket;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.UnsupportedLookAndFeelException;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.config.NetworkMode;
import com.zenvera.gbcopy.config.SystemMode;
import com.zenvera.gbcopy.control.Controller;
import com.zenvera.gbcopy.control.LogListener;

/**
 * The frame acts both as the form that fills AppConfig and as the sink for Controller log
 * messages, through the LogListener.log override.
 */
public class FrmNetwork extends javax.swing.JFrame implements LogListener{

    /**
     * Holds the Files and Directory radios so only one can be selected at a time; Files is
     * selected at construction, so one of the two stays selected.
     */
    private javax.swing.ButtonGroup fileModeGroup;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JPanel receivePanel;
    private javax.swing.JLabel receiveDirLabel;
    /**
     * Fields declared without private are package-visible, so classes in the same package can read
     * or change these components directly.
     */
    JTextField receiveDirField;
    private javax.swing.JButton receiveBrowseButton;
    private javax.swing.JLabel ipsLabel;
    JTextField ipsField;
    JButton startButton;
    JButton stopButton;
    private javax.swing.JLabel receiveOutputLabel;
    private javax.swing.JScrollPane receiveScrollPane;
    private javax.swing.JTextArea receiveOutputArea;
    JCheckBox requireAuthCheck;
    private javax.swing.JPanel pushPanel;
    private javax.swing.JLabel serverAddressLabel;
    JTextField serverAddressField;
    JRadioButton filesRadio;
    JRadioButton directoryRadio;
    private javax.swing.JButton pushBrowseButton;
    JTextField pushPathField;
    JButton pushButton;
    private javax.swing.JLabel pushOutputLabel;
    private javax.swing.JScrollPane pushScrollPane;
    private javax.swing.JTextArea pushOutputArea;
    private javax.swing.JLabel usernameLabel;
    private javax.swing.JLabel passwordLabel;
    JPasswordField passwordField;
    JCheckBox encryptCheck;
    JTextField usernameField;
    /**
     * Set once in the constructor; each Start and Push from the same window passes this same name
     * to Controller.startProcess.
     */
    String sessionName;

    public FrmNetwork() {
        fileModeGroup = new javax.swing.ButtonGroup();
        tabbedPane = new JTabbedPane();
        receivePanel = new JPanel();
        receiveDirLabel = new JLabel();
        receiveDirField = new JTextField();
        receiveBrowseButton = new JButton();
        ipsLabel = new JLabel();
        ipsField = new JTextField();
        startButton = new JButton();
        receiveOutputLabel = new JLabel();
        receiveScrollPane = new JScrollPane();
        receiveOutputArea = new JTextArea();
        requireAuthCheck = new JCheckBox();
        stopButton = new JButton();
        pushPanel = new JPanel();
        serverAddressLabel = new JLabel();
        filesRadio = new JRadioButton();
        directoryRadio = new JRadioButton();
        pushPathField = new JTextField();
        pushBrowseButton = new JButton();
        serverAddressField = new JTextField();
        pushButton = new JButton();
        pushScrollPane = new JScrollPane();
        pushOutputArea = new JTextArea();
        pushOutputLabel = new JLabel();
        usernameLabel = new JLabel();
        passwordLabel = new JLabel();
        encryptCheck = new JCheckBox();
        usernameField = new JTextField();
        passwordField = new JPasswordField();

        // Closing disposes only this frame instead of exiting the JVM, so the window can be opened
        // from a larger application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Copy over Network");
        setResizable(false);

        receiveDirLabel.setText("Receive Data Directory");

        receiveBrowseButton.setText("Browse");
        receiveBrowseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                receiveBrowseButtonActionPerformed(evt);
            }
        });

        ipsLabel.setText("IPs accepted");

        // Start copies this text into AppConfig.trustedAddress unchanged apart from trimming, so
        // the default "*" is what gets published if the user never edits it.
        ipsField.setText("*");
        ipsField.setToolTipText("* for accept all; each ip(s) separate by comma (  , )");

        startButton.setText("Start Service Receive Data");
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                startButtonActionPerformed(evt);
            }
        });

        receiveOutputLabel.setText("Output");

        receiveOutputArea.setColumns(20);
        receiveOutputArea.setRows(5);
        receiveScrollPane.setViewportView(receiveOutputArea);

        requireAuthCheck.setText("Require Authentication");

        stopButton.setText("Stop Service");
        // Stop starts disabled, and the Start and Stop handlers flip both buttons, so only one of
        // the pair is clickable at a time.
        stopButton.setEnabled(false);
        stopButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                stopButtonActionPerformed(evt);
            }
        });

        GroupLayout receivePanelLayout = new GroupLayout(receivePanel);
        receivePanel.setLayout(receivePanelLayout);
        // Labels share a left column and inputs a second column 18 pixels to the right; the
        // directory field prefers 250 pixels and the Browse button takes the rest of the row,
        // while the output pane spans the full width.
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
                                .addComponent(receiveBrowseButton, GroupLayout.DEFAULT_SIZE, 82, Short.MAX_VALUE))
                            .addComponent(ipsField)))
                    .addComponent(receiveScrollPane)
                    .addGroup(receivePanelLayout.createSequentialGroup()
                        .addGroup(receivePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(receiveOutputLabel)
                            .addComponent(requireAuthCheck)
                            .addGroup(receivePanelLayout.createSequentialGroup()
                                .addComponent(startButton)
                                .addGap(18, 18, 18)
                                .addComponent(stopButton)))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Rows stack top to bottom, with the directory field and its label baseline-aligned; the
        // output scroll pane starts at 204 pixels and is the only row allowed to grow.
        receivePanelLayout.setVerticalGroup(
            receivePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(receivePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(receivePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(receiveBrowseButton)
                    .addGroup(receivePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(receiveDirField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(receiveDirLabel)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(receivePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ipsLabel)
                    .addComponent(ipsField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(requireAuthCheck)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(receivePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(startButton)
                    .addComponent(stopButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(receiveOutputLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(receiveScrollPane, GroupLayout.DEFAULT_SIZE, 204, Short.MAX_VALUE))
        );

        tabbedPane.addTab("Receive Data", receivePanel);

        serverAddressLabel.setText("Server Address (IP)");

        // Because Files is pre-selected, a push made without touching the radios publishes
        // SystemMode.PUSH_FILE.
        fileModeGroup.add(filesRadio);
        filesRadio.setSelected(true);
        filesRadio.setText("Files");
        filesRadio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                filesRadioActionPerformed(evt);
            }
        });

        fileModeGroup.add(directoryRadio);
        directoryRadio.setText("Directory");
        directoryRadio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                directoryRadioActionPerformed(evt);
            }
        });

        // Matches the browse handler: Files mode allows multi-selection and appends paths,
        // Directory mode replaces the text with one directory.
        pushPathField.setToolTipText("you can browse multiple files but only one directory");

        pushBrowseButton.setText("Browse");
        pushBrowseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                pushBrowseButtonActionPerformed(evt);
            }
        });

        pushButton.setText("Push data");
        pushButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                pushButtonActionPerformed(evt);
            }
        });

        pushOutputArea.setColumns(20);
        pushOutputArea.setRows(5);
        pushScrollPane.setViewportView(pushOutputArea);

        pushOutputLabel.setText("Output");

        usernameLabel.setText("Username");

        passwordLabel.setText("Password");

        encryptCheck.setText("Encrypt transfer data");

        GroupLayout pushPanelLayout = new GroupLayout(pushPanel);
        pushPanel.setLayout(pushPanelLayout);
        // The output pane prefers 513 pixels of width and so sets the panel width; the path,
        // username and password fields share one column whose width follows the 259-pixel path
        // field, with Browse to the right.
        pushPanelLayout.setHorizontalGroup(
            pushPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pushPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pushPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(pushScrollPane, GroupLayout.DEFAULT_SIZE, 513, Short.MAX_VALUE)
                    .addGroup(pushPanelLayout.createSequentialGroup()
                        .addGroup(pushPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(pushOutputLabel)
                            .addComponent(encryptCheck)
                            .addComponent(pushButton))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(pushPanelLayout.createSequentialGroup()
                        .addGroup(pushPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(pushPanelLayout.createSequentialGroup()
                                .addComponent(filesRadio)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(directoryRadio))
                            .addComponent(serverAddressLabel)
                            .addComponent(usernameLabel)
                            .addComponent(passwordLabel))
                        .addGap(18, 18, 18)
                        .addGroup(pushPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(serverAddressField)
                            .addGroup(pushPanelLayout.createSequentialGroup()
                                .addGroup(pushPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                    .addComponent(passwordField, GroupLayout.Alignment.LEADING)
                                    .addComponent(usernameField, GroupLayout.Alignment.LEADING)
                                    .addComponent(pushPathField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 259, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(pushBrowseButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        // The output pane is fixed at 137 pixels tall, and the only stretchable gap is the one
        // above the encrypt checkbox, minimum 11.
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
                        .addComponent(pushBrowseButton)
                        .addComponent(pushPathField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(directoryRadio)
                    .addComponent(filesRadio))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pushPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(usernameLabel)
                    .addComponent(usernameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addGroup(pushPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(passwordLabel)
                    .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 11, Short.MAX_VALUE)
                .addComponent(encryptCheck)
                .addGap(12, 12, 12)
                .addComponent(pushButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pushOutputLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pushScrollPane, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE))
        );

        tabbedPane.addTab("Push Data", pushPanel);

        GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tabbedPane))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tabbedPane))
        );

        // pack sizes the frame to its layouts' preferred sizes before the LzWindow helper receives
        // the frame, so that helper sees the final size.
        pack();
        SevenZip.archive.LzWindow.centerFrame(this);
        // Registered once per frame, so every message the Controller sends to its listeners
        // reaches log below.
        Controller.getInstance().addListener(this);
        // Example: a window created at 1700000000000 ms gets the name
        // "Network_Copy_1700000000000".
        sessionName = "Network_Copy_" + System.currentTimeMillis();
        SevenZip.archive.LzWindow.setAppIcon(this);
    }

    /**
     * Clears only the field text; AppConfig.pushFiles keeps its last value until Push is pressed
     * again.
     */
    final void clearPushPath(){
        this.pushPathField.setText("");
    }
    
    /**
     * Standalone entry point that tries Nimbus and otherwise keeps the default look and feel
     * before opening the window.
     */
    public static void main(String args[]) {
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                // Compared by display name; if no installed look and feel is called Nimbus the
                // loop ends without changing anything.
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each look-and-feel failure is only logged at SEVERE; execution continues and the
            // window still opens with the current look and feel.
            java.util.logging.Logger.getLogger(FrmNetwork.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(FrmNetwork.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(FrmNetwork.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(FrmNetwork.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        // The frame is created and shown on the event dispatch thread, as Swing requires for
        // building components.
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new FrmNetwork().setVisible(true);
            }
        });
    }

    /**
     * Output goes to the area of whichever action last set AppConfig.listenPortEnable: after Start
     * it is true and messages go to the receive area, after Push it is false and they go to the
     * push area.
     */
    @Override
    public final void log(String message) {
        if(AppConfig.listenPortEnable){
            // Each message is preceded by a newline, so the area's first line stays empty and
            // every message occupies its own line.
            receiveOutputArea.append("\n" + message);
        } else {
            pushOutputArea.append("\n" + message);
        }
    }

    private void receiveBrowseButtonActionPerformed(ActionEvent evt) {
        // Only one directory can be picked here, since multi-selection is passed as false.
        JFileChooser chooser = SevenZip.archive.LzWindow.createFileChooser("Choose one directory", "Select", JFileChooser.DIRECTORIES_ONLY, false);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // The field is filled only on approval; cancelling keeps the previous text.
            receiveDirField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * Publishes the receive settings to AppConfig before starting the session, since the session
     * reads them from there.
     */
    private void startButtonActionPerformed(ActionEvent evt) {
        AppConfig.networkMode = NetworkMode.REMOTE;
        AppConfig.listenPortEnable = true;
        // Trimmed but not validated, so an empty field publishes an empty receiveDir.
        AppConfig.receiveDir = receiveDirField.getText().trim();
        AppConfig.trustedAddress = ipsField.getText().trim();
        AppConfig.loginRequired = requireAuthCheck.isSelected();
        // Set before startProcess so the started service already sees itself as running; the stop
        // handler clears it again.
        AppConfig.serviceRunning = true;
        // Flipped before the call so Start cannot be pressed twice while the service is running.
        startButton.setEnabled(false);
        stopButton.setEnabled(true);
        Controller.startProcess(sessionName);
    }

    /**
     * Clears the running flag before the wake-up connections below, so a listener woken by them
     * sees the service as stopped. If the data port connect throws, the command port is not
     * touched; the buttons flip back either way, so Start can be pressed again.
     */
    private void stopButtonActionPerformed(ActionEvent evt) {
        // Cleared first so that when the wake-up connections below release the listeners, the flag
        // they read is already false.
        AppConfig.serviceRunning = false;
        try {
            // connect to the local service ports so the waiting listeners return and see the stop flag
            new Socket("localhost", AppConfig.serverFilePort).close();
            new Socket("localhost", AppConfig.serverMessagePort).close();
        } catch (Exception ex) {
            SevenZip.archive.LzWindow.logError(ex);
        } finally {
            startButton.setEnabled(true);
            stopButton.setEnabled(false);
        }
    }

    /**
     * Clearing on every mode switch keeps file paths out of Directory mode and a directory path
     * out of Files mode.
     */
    private void filesRadioActionPerformed(ActionEvent evt) {
        clearPushPath();
    }

    private void directoryRadioActionPerformed(ActionEvent evt) {
        clearPushPath();
    }

    /**
     * Fills the push path field in the form the selected radio expects and records the matching
     * SystemMode.
     */
    private void pushBrowseButtonActionPerformed(ActionEvent evt) {
        if (filesRadio.isSelected()) {
            JFileChooser chooser = SevenZip.archive.LzWindow.createFileChooser("Choose one or multiple files", "Select", JFileChooser.FILES_ONLY, true);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                File[] selectedFiles = chooser.getSelectedFiles();
                StringBuilder builder = new StringBuilder();
                // Selections are added to whatever is already in the field, and each path is
                // followed by a comma. Example: empty field, pick /d/a and /d/b, giving
                // "/d/a,/d/b,"; a second browse picking /d/c makes it "/d/a,/d/b,/d/c,".
                builder.append(pushPathField.getText());
                for (File file : selectedFiles) {
                    builder.append(file.getAbsolutePath());
                    builder.append(",");
                }
                pushPathField.setText(builder.toString());
            }
            // Set even when the dialog is cancelled; the push handler recomputes the mode from the
            // radios anyway.
            AppConfig.systemMode = SystemMode.PUSH_FILE;
        } else if (directoryRadio.isSelected()) {
            // A plain chooser opened in the working directory; multi-selection is left at its
            // default, so one directory is returned.
            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(new File("."));
            chooser.setDialogTitle("Choose one directory");
            chooser.setApproveButtonText("Select");
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                // Replaces rather than appends, so the field holds exactly one directory path.
                pushPathField.setText(chooser.getSelectedFile().getAbsolutePath());
            }
            AppConfig.systemMode = SystemMode.PUSH_DIR;
        }
    }

    /**
     * Publishes the form values to the shared AppConfig statics before starting the session.
     * Everything must be assigned first, since the session reads its settings from there. The same
     * trimmed path goes into both pushDir and pushFiles.
     */
    private void pushButtonActionPerformed(ActionEvent evt) {
        // Setting listenPortEnable to false here also sends later log output to the push area.
        AppConfig.networkMode = NetworkMode.REMOTE;
        AppConfig.listenPortEnable = false;
        // In Files mode this string is the comma-separated list built by Browse, trailing comma
        // included, since trim removes only whitespace.
        String path = pushPathField.getText().trim();
        AppConfig.pushDir = path;
        AppConfig.pushFiles = path;
        AppConfig.serverIp = serverAddressField.getText().trim();
        AppConfig.username = usernameField.getText().trim();
        // getPassword returns a char array; it is turned into a String for AppConfig.password.
        AppConfig.password = new String(passwordField.getPassword());
        AppConfig.encrypt = encryptCheck.isSelected();
        // Derived from the radio rather than from the last Browse, so the mode matches what the
        // user sees even if Browse was never pressed.
        AppConfig.systemMode = directoryRadio.isSelected() ? SystemMode.PUSH_DIR : SystemMode.PUSH_FILE;
        // Reuses the frame's sessionName, so repeated pushes from one window share a single
        // session name.
        Controller.startProcess(sessionName);
    }

}
