/*
 * Drives the GBProtocol, Mail and Authentication windows on the event thread and checks what each
 * saves: AppConfig fields, the authentication file, and mail received by a local GreenMail server.
 * Save and Add show a modal dialog, so those clicks are posted with later, and the test thread
 * waits for the dialog and disposes it through closeMessage. Mail settings are tested by running
 * FrmCopy passes and counting what GreenMail received. After each test GreenMail is stopped and
 * every window is disposed.
 */
package com.zenvera.gbcopy.ui;

import static com.zenvera.gbcopy.TestSupport.await;
import static com.zenvera.gbcopy.TestSupport.awaitSessionEnd;
import static com.zenvera.gbcopy.TestSupport.closeDialog;
import static com.zenvera.gbcopy.TestSupport.later;
import static com.zenvera.gbcopy.TestSupport.onEdt;
import static com.zenvera.gbcopy.TestSupport.read;
import static com.zenvera.gbcopy.TestSupport.showingDialog;
import static com.zenvera.gbcopy.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.mail.internet.MimeMessage;
import javax.swing.AbstractButton;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.config.MailProtocol;
import com.zenvera.gbcopy.util.CryptoUtils;

/** Configuration > GBProtocol, Mail and Authentication, each checked through the code that uses what it saves. */
public class ConfigurationWindowsTest {

    /**
     * Time allowed for a dialog to appear before closeDialog fails.
     */
    private static final long TIMEOUT = 20_000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set only by the mail test; tearDown stops it only when it is not null.
     */
    private GreenMail greenMail;

    /** SMTPS is checked with GreenMail's own certificate as the JVM trust store; the product trusts nothing extra. */
    @BeforeClass
    public static void trustGreenMailCertificate() throws Exception {
        // The trustStore property needs a file path, so GreenMail's bundled PKCS12 store is copied
        // out of its jar first. The properties are JVM-wide and must be set before anything in the
        // JVM first sets up SSL.
        Path store = Files.createTempFile("greenmail", ".p12");
        try (InputStream in = GreenMail.class.getResourceAsStream("/greenmail.p12")) {
            Files.copy(in, store, StandardCopyOption.REPLACE_EXISTING);
        }
        store.toFile().deleteOnExit();
        System.setProperty("javax.net.ssl.trustStore", store.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @After
    public void tearDown() throws Exception {
        if (greenMail != null) {
            greenMail.stop();
        }
        // Every open window is disposed, including dialogs and frames opened by the windows under
        // test, so none of them leaks into the next test's dialog search.
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    public void gbProtocolSaveAndDefaultSetThePortsAndABadPortSavesNothing() throws Exception {
        FrmGBProtocol frm = create(FrmGBProtocol::new);
        onEdt(() -> {
            // The spaces around 18888 check that the saved port is trimmed before parsing.
            frm.messagePortField.setText(" 18888 ");
            frm.filePortField.setText("19999");
        });
        // A modal dialog would block invokeAndWait, so the click is only queued and closeMessage
        // waits for the dialog on this thread.
        later(button(frm, "Save")::doClick);
        closeMessage();
        assertEquals(18888, AppConfig.serverMessagePort);
        assertEquals(19999, AppConfig.serverFilePort);

        later(button(frm, "Default")::doClick);
        // The Default button's confirmation has an empty title, unlike a JOptionPane message; both
        // ports and both fields are reset to 8888 and 9999.
        assertEquals("", closeDialog(TIMEOUT).getTitle());
        assertEquals(8888, AppConfig.serverMessagePort);
        assertEquals(9999, AppConfig.serverFilePort);
        assertEquals("8888", frm.messagePortField.getText());
        assertEquals("9999", frm.filePortField.getText());

        onEdt(() -> frm.filePortField.setText("99x"));
        later(button(frm, "Save")::doClick); // throws NumberFormatException on the event thread
        // The empty task runs only after the queued click has been handled, because the event
        // thread runs tasks in order. If the click had opened a modal dialog, it would already be
        // showing.
        onEdt(() -> { }); // the click has been handled (a modal dialog would already be showing)
        assertNull("no success message for a non-numeric port", showingDialog());
        assertEquals(9999, AppConfig.serverFilePort);
    }

    @Test
    public void mailSettingsSendOneReportPerCopyPassWhenNotificationIsOn() throws Exception {
        // Port 0 lets each server take a free port; the real ports are read back from getSmtp and
        // getSmtps.
        greenMail = new GreenMail(new ServerSetup[] { // port 0: each server takes a free port
                new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
                new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS) });
        greenMail.start();
        // The mailbox address admin@localhost logs in as gbuser with password secret, which is
        // what the window is filled with below.
        greenMail.setUser("admin@localhost", "gbuser", "secret");
        FrmMail mail = create(FrmMail::new);
        FrmCopy copy = copyWindow();

        // each protocol choice puts its usual port in the field and is saved as its MailProtocol
        Object[][] protocols = { { "SSL", "465", MailProtocol.SMTPS }, { "TLS", "587", MailProtocol.TLS },
                { "SMTP", "25", MailProtocol.SMTP } };
        // Each saveMail closes one message dialog. The loop ends with SMTP selected, so the next
        // save sends plain SMTP to the getSmtp port.
        for (Object[] p : protocols) {
            onEdt(() -> mail.protocolComboBox.setSelectedItem(p[0]));
            assertEquals(p[1], mail.smtpPortField.getText());
            saveMail(mail, () -> { });
            assertEquals(p[2], AppConfig.smtpProtocol);
        }

        saveMail(mail, () -> {
            mail.smtpServerField.setText("127.0.0.1");
            mail.smtpPortField.setText(String.valueOf(greenMail.getSmtp().getPort()));
            mail.smtpUsernameField.setText("gbuser");
            mail.passwordField.setText("secret");
            mail.mailFromField.setText("gbcopy@localhost");
            mail.mailToField.setText("admin@localhost");
            mail.subjectField.setText("Nightly job");
            mail.notifyCheckBox.setSelected(true);
        });
        // copyPass waits for the session thread to end, so the report mail has been attempted
        // before the count is read.
        copyPass(copy);
        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(1, received.length);
        assertTrue(received[0].getSubject(), received[0].getSubject().contains("Nightly job"));
        String body = GreenMailUtil.getBody(received[0]);
        assertTrue(body, body.contains("serviceid: " + copy.sessionName));
        // The body must carry a timing line of the form "processed on :<digits> ms".
        assertTrue(body, body.matches("(?s).*processed on :\\d+ ms.*"));

        // With a wrong password GreenMail refuses the login; the count staying at 1 shows no
        // message got through, while the pass still ended.
        saveMail(mail, () -> mail.passwordField.setText("wrong"));
        copyPass(copy);
        assertEquals("GreenMail refuses a wrong password", 1, greenMail.getReceivedMessages().length);

        saveMail(mail, () -> {
            mail.passwordField.setText("secret");
            mail.notifyCheckBox.setSelected(false);
        });
        copyPass(copy);
        assertEquals("no report with notification off", 1, greenMail.getReceivedMessages().length);

        // Switching to SSL on the SMTPS port relies on the trust store set up in
        // trustGreenMailCertificate.
        saveMail(mail, () -> {
            mail.protocolComboBox.setSelectedItem("SSL");
            mail.smtpPortField.setText(String.valueOf(greenMail.getSmtps().getPort()));
            mail.notifyCheckBox.setSelected(true);
        });
        copyPass(copy);
        assertEquals("report over SMTPS", 2, greenMail.getReceivedMessages().length);
    }

    @Test
    public void authenticationAddsTheHashedUserAndReloadsTheUsers() throws Exception {
        // The real authentication file is saved first and written back in the finally block. The
        // nanoTime suffix keeps the user name from matching any existing entry.
        Path authen = Paths.get(AppConfig.authenFilePath);
        String before = read(authen);
        String user = "user" + System.nanoTime();
        try {
            FrmAuthentication frm = create(FrmAuthentication::new);
            onEdt(() -> {
                frm.usernameField.setText(user);
                frm.passwordField.setText("pa55word");
            });
            later(frm.addButton::doClick);
            closeMessage();

            // The expected line is the user hash iterated 4 times, a colon, then the password
            // hashed 5 times and that result hashed 5 more times. It must be appended with the
            // platform line separator, and authenMap must be reloaded with the new entry keyed by
            // the user hash.
            String userHash = CryptoUtils.hashIterated(user.getBytes(), 4);
            String passwordHash = CryptoUtils.hashIterated(CryptoUtils.hashIterated("pa55word".getBytes(), 5).getBytes(), 5);
            assertEquals(before + userHash + ":" + passwordHash + System.lineSeparator(), read(authen));
            assertEquals(passwordHash, AppConfig.authenMap.get(userHash));
        } finally {
            write(authen, before);
        }
    }

    // ---- helpers ----

    private FrmCopy copyWindow() throws Exception {
        // One small file and an interval of 0 give a short pass whose only visible side effect
        // here is the report mail.
        Path source = tmp.newFolder("source").toPath();
        write(source.resolve("a.txt"), "alpha");
        Path dest = tmp.newFolder("dest").toPath();
        FrmCopy copy = create(FrmCopy::new);
        onEdt(() -> {
            copy.sourceField.setText(source.toString());
            copy.destField.setText(dest.toString());
            copy.intervalField.setText("0");
        });
        return copy;
    }

    /** Clicks Execute and waits until that copy pass, mail included, has finished. */
    private static void copyPass(FrmCopy copy) throws Exception {
        // The click only starts the session; its thread, named after sessionName, is what
        // awaitSessionEnd waits for.
        onEdt(copy.executeButton::doClick);
        awaitSessionEnd(copy.sessionName);
    }

    private static void saveMail(FrmMail mail, Runnable edit) throws Exception {
        onEdt(edit);
        later(button(mail, "Save")::doClick);
        closeMessage();
    }

    /**
     * Swing components are built on the event thread; invokeAndWait has returned before ref.get
     * runs, so the reference is always set.
     */
    private static <T> T create(Supplier<T> factory) throws Exception {
        AtomicReference<T> ref = new AtomicReference<>();
        onEdt(() -> ref.set(factory.get()));
        return ref.get();
    }

    /**
     * Depth-first search of the component tree that returns the first button whose text matches
     * exactly, or null. A null result makes the method reference at the call site throw
     * NullPointerException on the test thread.
     */
    private static AbstractButton button(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton found = button((Container) c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Closes the next dialog, which must be a JOptionPane message (the Default button's dialog has no title). */
    private static void closeMessage() throws Exception {
        // Compares the title with the look and feel's default message-dialog title, so an untitled
        // dialog from the Default button fails this check.
        assertEquals(UIManager.getString("OptionPane.messageDialogTitle"), closeDialog(TIMEOUT).getTitle());
    }
}
