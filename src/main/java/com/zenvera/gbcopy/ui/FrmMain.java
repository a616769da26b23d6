/*
 * Builds the program's fixed-size main Swing window: a read-only description text area, an HTML
 * contact label and an image above nothing else, plus a menu bar with Local, Network and
 * Configuration menus. Each menu item gets an Alt-letter accelerator and a listener object built
 * with this frame; the static handlers at the end each queue a launcher object on the event queue.
 * main first tries to switch to the Nimbus look and feel, then either runs console mode or queues
 * FrmMainLauncher to build the window.
 */
package com.zenvera.gbcopy.ui;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.main.GbCopyMain;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class FrmMain extends JFrame {

	private JLabel contactLabel;
	private JMenu localMenu;
	private JMenu networkMenu;
	private JMenu configurationMenu;
	private JMenuBar menuBar;
	private JMenuItem mailItem;
	private JMenuItem gbProtocolItem;
	private JMenuItem authenticationItem;
	private JPanel contentPanel;
	private JScrollPane scrollPane;
	/**
	 * Placed between the Mail and Authentication items in the Configuration menu.
	 */
	private JPopupMenu.Separator separator;
	private JTextArea textArea;
	private JLabel imageLabel;
	private JMenuItem backupItem;
	private JMenuItem copyItem;
	private JMenuItem networkCopyItem;
	private JMenuItem synchronizeItem;

	public FrmMain() {
		contentPanel = new JPanel();
		// getResource resolves the file name relative to this class's package, so the gif has to
		// sit next to FrmMain on the classpath.
		imageLabel = new JLabel(new ImageIcon(getClass().getResource("softpedia_clean_award_f.gif")));
		contactLabel = new JLabel();
		scrollPane = new JScrollPane();
		textArea = new JTextArea();
		menuBar = new JMenuBar();
		localMenu = new JMenu();
		copyItem = new JMenuItem();
		backupItem = new JMenuItem();
		synchronizeItem = new JMenuItem();
		networkMenu = new JMenu();
		networkCopyItem = new JMenuItem();
		configurationMenu = new JMenu();
		gbProtocolItem = new JMenuItem();
		mailItem = new JMenuItem();
		separator = new JPopupMenu.Separator();
		authenticationItem = new JMenuItem();

		// Closing this window ends the whole process, not just the frame.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Placeholder title; the constructor's last line replaces it with one that includes
		// AppConfig.version.
		setTitle("GBCopy");
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		// The group layouts below give most parts fixed pixel sizes, so the frame is locked at its
		// packed size.
		setResizable(false);

		// A JLabel renders text that starts with "<html>" as HTML, which lets the label lay out
		// its two rows as a table.
		contactLabel.setText("<html>" + "\n" + "<table>" + "\n"
				+ "<tr>"
				+ "\n" + "<td><b>Website</b>: </td>"
				+ "\n" + "<td><a href=http://app.example>http://app.example</a><td>"
				+ "\n" + "</tr>"
				+ "\n" + "<tr>"
				+ "\n" + "<td><b>Email</>: </td>"
				+ "\n" + "<td><a href=\"mailto:contact@app.example?Subject=GBCopy\">contact@app.example</a></td>"
				+ "\n" + "</tr>"
				+ "\n" + "</table>"
				+ "\n" + "</html>");

		textArea.setEditable(false);
		// Columns and rows are only size hints; the vertical layout fixes the scroll pane's height
		// at 268 pixels anyway.
		textArea.setColumns(18);
		textArea.setRows(5);
		textArea.setText(
				  "GBCopy is free software for copying. It can be run on diverse platforms."
				  + "\n"
				  + "\nGBCopy has been developed by Jordan Smith. It's written in pure Java."
				  + "\n\nGBCopy is free and always free. That is GBCopy passion. "
				  + "\n"
				  + "\nKey features:"
				  + "\n- Copy files or folder over network (can utilize 99% network card load) using GBProtocol."
				  + "\n- Copy files faster than FTP 4 - 5 times depend on file compression ratio on transferring."
				  + "\n- Encrypt connection when transferring data (optional)"
				  + "\n- Fastly synchronize data between 2 locations."
				  + "\n- Backup, support compress file and rename."
				  + "\n- Notified by email when task complete."
				  + "\n- Platform independent (can run on Window, Mac, Linux)"
				  + "\n- Support run using GUI (Graphic User Interface) or console"
				  + "\n- No require any additional installations, just download, extract and run."
				);

		scrollPane.setViewportView(textArea);

		GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
		contentPanel.setLayout(contentPanelLayout);
		// The scroll pane spans the full width; beneath it sits a row of the 313-pixel contact
		// label, a gap that prefers 72 pixels but may stretch, and the 212-pixel image. The
		// preferred row width is therefore 313 + 72 + 212 = 597 plus the leading container gap.
		contentPanelLayout.setHorizontalGroup(
			contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(scrollPane)
			.addGroup(contentPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(contactLabel, GroupLayout.PREFERRED_SIZE, 313, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 72, Short.MAX_VALUE)
				.addComponent(imageLabel, GroupLayout.PREFERRED_SIZE, 212, GroupLayout.PREFERRED_SIZE))
		);
		// Under the 268-pixel scroll pane, the image and label share a band. The image has a
		// flexible gap above it, which pushes it to the bottom. The label starts 21 pixels down
		// and is 102 high, so its column needs 123 pixels.
		contentPanelLayout.setVerticalGroup(
			contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(contentPanelLayout.createSequentialGroup()
				.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 268, GroupLayout.PREFERRED_SIZE)
				.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(contentPanelLayout.createSequentialGroup()
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(imageLabel, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE))
					.addGroup(contentPanelLayout.createSequentialGroup()
						.addGap(21, 21, 21)
						.addComponent(contactLabel, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, Short.MAX_VALUE)))
				)
		);

		localMenu.setText("Local");

		// Both Copy items share a label, so only their accelerators tell them apart: Alt+C here
		// for the local copy and Alt+N for the network copy.
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.ALT_MASK));
		copyItem.setText("Copy");
		copyItem.addActionListener(new CopyMenuListener(this));
		localMenu.add(copyItem);

		backupItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.ALT_MASK));
		backupItem.setText("Backup");
		backupItem.addActionListener(new BackupMenuListener(this));
		localMenu.add(backupItem);

		synchronizeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.ALT_MASK));
		synchronizeItem.setText("Synchronize");
		synchronizeItem.addActionListener(new SynchronizeMenuListener(this));
		localMenu.add(synchronizeItem);

		menuBar.add(localMenu);

		networkMenu.setText("Network");

		networkCopyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.ALT_MASK));
		networkCopyItem.setText("Copy");
		networkCopyItem.addActionListener(new NetworkCopyMenuListener(this));
		networkMenu.add(networkCopyItem);

		menuBar.add(networkMenu);

		configurationMenu.setText("Configuration");

		gbProtocolItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.ALT_MASK));
		gbProtocolItem.setText("GBProtocol");
		gbProtocolItem.addActionListener(new GBProtocolMenuListener(this));
		configurationMenu.add(gbProtocolItem);

		mailItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.ALT_MASK));
		mailItem.setText("Mail");
		mailItem.addActionListener(new MailMenuListener(this));
		configurationMenu.add(mailItem);
		configurationMenu.add(separator);

		authenticationItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.ALT_MASK));
		authenticationItem.setText("Authentication");
		authenticationItem.addActionListener(new AuthenticationMenuListener(this));
		configurationMenu.add(authenticationItem);

		menuBar.add(configurationMenu);

		setJMenuBar(menuBar);

		// The content panel fills the frame's content pane, with only a container gap below it.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addContainerGap())
		);

		// Runs after both layouts and the menu bar are set, so the packed size includes the menu
		// bar's height and the fixed component sizes above.
		pack();
		
		// These two calls come after pack(), so anything they read from the frame already reflects
		// its final packed size.
		SevenZip.archive.LzWindow.centerFrame(this);
		SevenZip.archive.LzWindow.setAppIcon(this);
		setTitle("GBCopy version " + AppConfig.version);
	}

	/**
	 * Passing "console" as the first argument (exact, case-sensitive match) runs
	 * GbCopyMain.runConsole instead of opening the window. Any other argument, or none, starts the
	 * GUI.
	 */
	public static void main(String args[]) {
		try {
			// Uses the first installed look and feel named "Nimbus". If none is installed, the
			// loop ends without changing anything and the default look and feel stays.
			for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					javax.swing.UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			// Each failure to set the look and feel is logged at SEVERE, and startup carries on
			// with the look and feel already in place.
			Logger.getLogger(FrmMain.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			Logger.getLogger(FrmMain.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			Logger.getLogger(FrmMain.class.getName()).log(Level.SEVERE, null, ex);
		} catch (UnsupportedLookAndFeelException ex) {
			Logger.getLogger(FrmMain.class.getName()).log(Level.SEVERE, null, ex);
		}
		
		// The length check keeps args[0] from throwing when the program starts with no arguments.
		if (args.length > 0 && args[0].equals("console")) {
			GbCopyMain.runConsole();
		} else {
			// The window is built inside FrmMainLauncher on the event dispatch thread, not on the
			// main thread, as Swing requires.
			java.awt.EventQueue.invokeLater(new FrmMainLauncher());
		}
	}

	// Menu handlers called by the listener classes; each runs its work on the event dispatch thread.
	static void copyItemActionPerformed(FrmMain main, ActionEvent event) {
		// Copy, Backup, Network Copy and Authentication pass this frame to their launchers.
		// Synchronize, GBProtocol and Mail build theirs with no arguments.
		EventQueue.invokeLater(new CopyFrameLauncher(main));
	}

	static void backupItemActionPerformed(FrmMain main, ActionEvent event) {
		EventQueue.invokeLater(new BackupFrameLauncher(main));
	}

	static void synchronizeItemActionPerformed(FrmMain main, ActionEvent event) {
		EventQueue.invokeLater(new FrmSyncLauncher());
	}

	static void networkCopyItemActionPerformed(FrmMain main, ActionEvent event) {
		EventQueue.invokeLater(new NetworkCopyFrameLauncher(main));
	}

	static void gbProtocolItemActionPerformed(FrmMain main, ActionEvent event) {
		EventQueue.invokeLater(new ProtocolFrameStarter());
	}

	static void mailItemActionPerformed(FrmMain main, ActionEvent event) {
		EventQueue.invokeLater(new MailFrameStarter());
	}

	static void authenticationItemActionPerformed(FrmMain main, ActionEvent event) {
		EventQueue.invokeLater(new AuthenticationFrameLauncher(main));
	}
}
