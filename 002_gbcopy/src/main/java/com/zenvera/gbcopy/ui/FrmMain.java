package com.zenvera.gbcopy.ui;

import com.zenvera.gbcopy.config.Config;
import com.zenvera.gbcopy.main.GbCopyMain;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

/**
 * Main form of App
 */
public class FrmMain extends JFrame {
    private JLabel contactLabel;
    private JMenu localMenu;
    private JMenu networkMenu;
    private JMenu configurationMenu;
    private JMenuBar menuBar;
    private JMenuItem mailMenuItem;
    private JMenuItem protocolMenuItem;
    private JPanel contentPanel;
    private JScrollPane scrollPane;
    private JTextArea descriptionArea;
    private JLabel logoLabel;
    private JMenuItem backupMenuItem;
    private JMenuItem copyMenuItem;
    private JMenuItem networkCopyMenuItem;
    private JMenuItem synchronizeMenuItem;
   
    /**
     * Main form constructor
     */
    public FrmMain() {
        this.contentPanel = new JPanel();
        // getResource with a relative name looks in this class's package, so the GIF has to be
        // packaged next to FrmMain.
        this.logoLabel = new JLabel(new ImageIcon(this.getClass().getResource("softpedia_clean_award_f.gif")));
        this.contactLabel = new JLabel();
        this.scrollPane = new JScrollPane();
        this.descriptionArea = new JTextArea();
        this.menuBar = new JMenuBar();
        this.localMenu = new JMenu();
        this.copyMenuItem = new JMenuItem();
        this.backupMenuItem = new JMenuItem();
        this.synchronizeMenuItem = new JMenuItem();
        this.networkMenu = new JMenu();
        this.networkCopyMenuItem = new JMenuItem();
        this.configurationMenu = new JMenu();
        this.protocolMenuItem = new JMenuItem();
        this.mailMenuItem = new JMenuItem();
        // EXIT_ON_CLOSE: closing this window ends the JVM. The configuration forms use
        // DISPOSE_ON_CLOSE and only close themselves.
        this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        this.setTitle("GBCopy");
        this.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        this.setResizable(false);
        // JLabel renders this HTML, including the links as styled text, but it does not open them
        // when clicked.
        this.contactLabel.setText("<html>\n<table>\n<tr>\n<td><b>Website</b>: </td>\n<td><a href=http://app.example>http://app.example</a><td>\n</tr>\n<tr>\n<td><b>Email</>: </td>\n<td><a href=\"mailto:author@mail.example?Subject=GBCopy\">author@mail.example</a></td>\n</tr>\n</table>\n</html>");
        
        // The text is read-only. The scroll pane handles text taller than the 248-pixel height the
        // panel layout gives it.
        this.descriptionArea.setEditable(false);
        this.descriptionArea.setColumns(18);
        this.descriptionArea.setRows(5);
        this.descriptionArea.setText("GBCopy is free software for copying. It can be run on diverse platforms.\n\nGBCopy has been developed by John Doe. It's written in pure Java.\n\nGBCopy is free and always free. That is GBCopy passion. \n\nKey features:\n- Copy files or folder over network (can utilize 99% network card load) using GBProtocol.\n- Copy files faster than FTP 4 - 5 times depend on file compression ratio on transferring.\n- Fastly synchronize data between 2 locations.\n- Backup, support compress file and rename.\n- Notified by email when task complete.\n- Platform independent (can run on Window, Mac, Linux)\n- No require installation, just config and run.");
        this.scrollPane.setViewportView(this.descriptionArea);
        final GroupLayout contentPanelLayout = new GroupLayout(this.contentPanel);
        this.contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(contentPanelLayout.createParallelGroup(Alignment.LEADING).addComponent(this.scrollPane).addGroup(contentPanelLayout.createSequentialGroup().addContainerGap().addComponent(this.contactLabel, GroupLayout.PREFERRED_SIZE, 313, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED, 72, Short.MAX_VALUE).addComponent(this.logoLabel, GroupLayout.PREFERRED_SIZE, 212, GroupLayout.PREFERRED_SIZE)));
        contentPanelLayout.setVerticalGroup(contentPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(contentPanelLayout.createSequentialGroup().addComponent(this.scrollPane, GroupLayout.PREFERRED_SIZE, 248, GroupLayout.PREFERRED_SIZE).addGroup(contentPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(contentPanelLayout.createSequentialGroup().addGap(18, 18, Short.MAX_VALUE).addComponent(this.logoLabel, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)).addGroup(contentPanelLayout.createSequentialGroup().addGap(41, 41, 41).addComponent(this.contactLabel, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE).addGap(0, 0, Short.MAX_VALUE)))));
        this.localMenu.setText("Local");
        // Each menu item gets an Alt shortcut: Alt+C copy, Alt+B backup, Alt+S synchronize, Alt+N
        // network copy, Alt+G GBProtocol and Alt+M mail. Keep the letters distinct so no two items
        // share one key.
        this.copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.ALT_MASK));
        this.copyMenuItem.setText("Copy");
        this.copyMenuItem.addActionListener(new CopyMenuListener(this));
        this.localMenu.add(this.copyMenuItem);
        this.backupMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.ALT_MASK));
        this.backupMenuItem.setText("Backup");
        this.backupMenuItem.addActionListener(new BackupMenuListener(this));
        this.localMenu.add(this.backupMenuItem);
        this.synchronizeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.ALT_MASK));
        this.synchronizeMenuItem.setText("Synchronize");
        this.synchronizeMenuItem.addActionListener(new SynchronizeMenuListener(this));
        this.localMenu.add(this.synchronizeMenuItem);
        this.menuBar.add(this.localMenu);
        this.networkMenu.setText("Network");
        this.networkCopyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.ALT_MASK));
        this.networkCopyMenuItem.setText("Copy");
        this.networkCopyMenuItem.addActionListener(new NetworkCopyMenuListener(this));
        this.networkMenu.add(this.networkCopyMenuItem);
        this.menuBar.add(this.networkMenu);
        this.configurationMenu.setText("Configuration");
        this.protocolMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.ALT_MASK));
        this.protocolMenuItem.setText("GBProtocol");
        this.protocolMenuItem.addActionListener(new ProtocolMenuListener(this));
        this.configurationMenu.add(this.protocolMenuItem);
        this.mailMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.ALT_MASK));
        this.mailMenuItem.setText("Mail");
        this.mailMenuItem.addActionListener(new MailMenuListener(this));
        this.configurationMenu.add(this.mailMenuItem);
        this.menuBar.add(this.configurationMenu);
        this.setJMenuBar(this.menuBar);
        final GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(this.contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(this.contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
        this.pack();
        SevenZip.a.a.b.a(this);
		SevenZip.a.a.b.b(this);
		// This runs after pack() and replaces the plain "GBCopy" title set earlier. The frame was
		// already sized by pack(), so a longer title does not resize it.
		this.setTitle("GBCopy version " + Config.version);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(final String args[]) {
        // The look and feel is set before any frame is created, so every component built later
        // uses it. If Nimbus is absent the default stays, and switching failures are only logged,
        // not rethrown.
        try {
            for (final LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(FrmMain.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(FrmMain.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(FrmMain.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(FrmMain.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Console mode is chosen only by an exact, case-sensitive first argument "console". The
        // length check stops an empty args array from throwing. In console mode no frame is
        // created, though the look and feel has already been set.
        if (args.length > 0 && args[0].equals("console")) // check start with console or gui
        {
        	new GbCopyMain(); // create Main class to init object
        	GbCopyMain.runConsole();
        } else
        {
        	java.awt.EventQueue.invokeLater(new FrmMainLauncher());
        }
    }

    /**
     * Each menu handler opens its form through invokeLater, so the menu action finishes before the
     * new window is built.
     */
    static void copyMenuItemActionPerformed(FrmMain main, ActionEvent event) {
        EventQueue.invokeLater(new CopyFrameOpener(main));
    }

    static void backupMenuItemActionPerformed(FrmMain main, ActionEvent event) {
        EventQueue.invokeLater(new BackupFrameOpener(main));
    }

    static void synchronizeMenuItemActionPerformed(FrmMain main, ActionEvent event) {
        EventQueue.invokeLater(new SynchronizeFrameOpener(main));
    }

    static void networkCopyMenuItemActionPerformed(FrmMain main, ActionEvent event) {
        EventQueue.invokeLater(new NetworkCopyFrameOpener(main));
    }

    static void protocolMenuItemActionPerformed(FrmMain main, ActionEvent event) {
        EventQueue.invokeLater(new ProtocolFrameOpener(main));
    }

    static void mailMenuItemActionPerformed(FrmMain main, ActionEvent event) {
        EventQueue.invokeLater(new MailFrameOpener(main));
    }
}
