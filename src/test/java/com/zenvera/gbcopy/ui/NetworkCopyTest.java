package com.zenvera.gbcopy.ui;

import static com.zenvera.gbcopy.TestSupport.await;
import static com.zenvera.gbcopy.TestSupport.closeDialog;
import static com.zenvera.gbcopy.TestSupport.later;
import static com.zenvera.gbcopy.TestSupport.onEdt;
import static com.zenvera.gbcopy.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.config.SystemMode;
import com.zenvera.gbcopy.control.Controller;

/** Network > Copy: a receiver started from FrmNetwork and pushes from the same window over 127.0.0.1. */
public class NetworkCopyTest {

    /**
     * Upper bound handed to every await in this class.
     */
    private static final long WAIT = 15_000;
    /**
     * Filled by the Controller listener and read with streams and contains by the test; a
     * copy-on-write list can be iterated while messages are still being added without a
     * ConcurrentModificationException.
     */
    private static final List<String> LOG = new CopyOnWriteArrayList<>();
    /**
     * Bytes of the authentication file as they were before any test ran.
     */
    private static byte[] savedAuthen;

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    @Rule public Timeout timeout = Timeout.seconds(120);

    private FrmNetwork frame;
    private Path recv;

    @BeforeClass
    public static void listenAndKeepAuthenFile() throws IOException {
        // Registered once for the whole class and never removed, so LOG must be cleared wherever
        // only fresh messages should count.
        Controller.addListener(LOG::add);
        savedAuthen = Files.readAllBytes(Paths.get(AppConfig.authenFilePath));
    }

    @AfterClass
    public static void restoreAuthenFile() throws IOException {
        Files.write(Paths.get(AppConfig.authenFilePath), savedAuthen);
    }

    @Before
    public void openWindow() throws Exception {
        recv = tmp.newFolder("recv").toPath();
        // Binding to port 0 lets the OS pick two free ports; both sockets are closed when the try
        // ends so the receiver can bind those numbers.
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
            AppConfig.serverMessagePort = a.getLocalPort();
            AppConfig.serverFilePort = b.getLocalPort();
        }
        // The window is built on the event thread, like every other Swing access here.
        onEdt(() -> frame = new FrmNetwork());
    }

    @After
    public void stopAndClose() throws Exception {
        // Only a receiver that is still running is stopped, because stop() waits for the ports and
        // asserts that Start is enabled again.
        if (frame.stopButton.isEnabled()) {
            stop();
        }
        onEdt(frame::dispose);
    }

    @Test
    public void pushesTwoFilesByteForByte() throws Exception {
        start("*", false);
        // An odd size of 100003 random bytes, repeatable because the seed is the size.
        Path big = random(tmp.getRoot().toPath().resolve("big.bin"), 100_003);
        Path small = write(tmp.getRoot().toPath().resolve("small.txt"), "small file\n");

        // A comma-separated list with a trailing comma; the exact-set check below shows the empty
        // last entry adds no file.
        push(SystemMode.PUSH_FILE, big + "," + small + ",", "", "", false);

        awaitCopy(big, recv.resolve("big.bin"));
        awaitCopy(small, recv.resolve("small.txt"));
        // Comparing the exact set proves no extra file was written.
        assertEquals(set("big.bin", "small.txt"), tree(recv));
    }

    @Test
    public void encryptedTransferArrivesIntact() throws Exception {
        start("*", false);
        Path secret = random(tmp.getRoot().toPath().resolve("secret.bin"), 100_003);

        push(SystemMode.PUSH_FILE, secret.toString(), "", "", true);

        awaitCopy(secret, recv.resolve("secret.bin"));
    }

    @Test
    public void pushesDirectoryTreesWithNestedSubfolders() throws Exception {
        start("*", false);
        Path a = tmp.newFolder("srcA").toPath();
        write(a.resolve("top.txt"), "top");
        random(a.resolve("sub/mid.bin"), 10_000);
        write(a.resolve("sub/deeper/leaf.txt"), "leaf");
        Path b = tmp.newFolder("srcB").toPath();
        write(b.resolve("other/x.txt"), "x");

        push(SystemMode.PUSH_DIR, a.toString(), "", "", false);
        // tree gives "/"-separated paths such as "sub/deeper/leaf.txt", which resolve against both
        // the source and the receive folder.
        for (String f : tree(a)) {
            awaitCopy(a.resolve(f), recv.resolve(f));
        }
        // a second, different directory in the same program run must send only its own tree
        LOG.clear();
        push(SystemMode.PUSH_DIR, b.toString(), "", "", false);
        Path x = recv.resolve("other/x.txt");
        awaitCopy(b.resolve("other/x.txt"), x);
        // Waiting for the "writed file" line for x means every "writing file" line of this push is
        // already in LOG before it is counted.
        await("x.txt finished", WAIT, () -> LOG.stream().anyMatch(m -> m.startsWith("writed file " + x + " ")));
        // Exactly one "writing file" entry shows that the second push did not resend any file from
        // srcA.
        assertEquals("files the receiver wrote", Arrays.asList("writing file " + x),
                LOG.stream().filter(m -> m.startsWith("writing file ")).collect(Collectors.toList()));
        assertEquals(set("top.txt", "sub/mid.bin", "sub/deeper/leaf.txt", "other/x.txt"), tree(recv));

        // a directory holding no file: its folders are made and the push ends
        Files.createDirectories(tmp.newFolder("srcC").toPath().resolve("empty"));
        push(SystemMode.PUSH_DIR, tmp.getRoot().toPath().resolve("srcC").toString(), "", "", false);
        assertTrue(Files.isDirectory(recv.resolve("empty")));
    }

    @Test
    public void loginRefusesUnknownUserAndWrongPasswordAndAcceptsAddedUser() throws Exception {
        // The nanoTime suffix keeps the name unique, so adding the user cannot clash with an entry
        // already in the authentication file.
        String user = "user" + System.nanoTime();
        FrmAuthentication[] auth = new FrmAuthentication[1];
        onEdt(() -> {
            auth[0] = new FrmAuthentication();
            auth[0].usernameField.setText(user);
            auth[0].passwordField.setText("s3cret pw");
        });
        // The click is queued with later rather than run through onEdt, leaving the test thread
        // free to close the dialog with closeDialog.
        later(auth[0].addButton::doClick);
        closeDialog(WAIT);
        onEdt(auth[0]::dispose);
        start("*", true);
        Path root = tmp.getRoot().toPath();

        // "nobody" is an unknown user, and the next push uses the right user with "s3cret", a
        // shortened form of the real password.
        push(SystemMode.PUSH_FILE, write(root.resolve("unknown.txt"), "u").toString(), "nobody", "s3cret pw", false);
        push(SystemMode.PUSH_FILE, write(root.resolve("wrong.txt"), "w").toString(), user, "s3cret", false);
        assertEquals(set(), tree(recv));

        Path ok = write(root.resolve("ok.txt"), "accepted");
        push(SystemMode.PUSH_FILE, ok.toString(), user, "s3cret pw", false);
        awaitCopy(ok, recv.resolve("ok.txt"));
        assertEquals(set("ok.txt"), tree(recv));
    }

    @Test
    public void refusesUnlistedAddressAndStopFreesPortsForANewStart() throws Exception {
        Path file = write(tmp.getRoot().toPath().resolve("f.txt"), "from 127.0.0.1");
        start("10.1.2.3,127.0.0.10", false); // an entry only starting with the sender's address
        push(SystemMode.PUSH_FILE, file.toString(), "", "", false);
        assertEquals(set(), tree(recv));

        stop();
        // A space after the comma, so the address list must also be read with whitespace around
        // its entries.
        start("10.1.2.3, 127.0.0.1", false);
        push(SystemMode.PUSH_FILE, file.toString(), "", "", false);
        awaitCopy(file, recv.resolve("f.txt"));
    }

    private void start(String ips, boolean requireAuth) throws Exception {
        // Cleared first so that listener messages from an earlier start cannot satisfy the wait
        // below.
        LOG.clear();
        onEdt(() -> {
            frame.receiveDirField.setText(recv.toString());
            frame.ipsField.setText(ips);
            frame.requireAuthCheck.setSelected(requireAuth);
            frame.startButton.doClick();
        });
        // The expected messages carry the ports chosen in openWindow, so only this start's
        // listeners match.
        await("both listeners", WAIT, () -> LOG.contains("message server listening on port " + AppConfig.serverMessagePort)
                && LOG.contains("file server listening on port " + AppConfig.serverFilePort));
    }

    /** Stop, then wait until both ports can be bound again. */
    private void stop() throws Exception {
        onEdt(frame.stopButton::doClick);
        // Polls until a fresh ServerSocket can bind each port.
        await("ports freed", WAIT, () -> free(AppConfig.serverMessagePort) && free(AppConfig.serverFilePort));
        assertTrue("Start enabled again", frame.startButton.isEnabled());
    }

    /** Fills the Push tab and presses Push; returns when the push has ended. */
    private void push(SystemMode mode, String path, String user, String password, boolean encrypt) throws Exception {
        onEdt(() -> {
            (mode == SystemMode.PUSH_DIR ? frame.directoryRadio : frame.filesRadio).doClick();
            frame.pushPathField.setText(path);
            frame.serverAddressField.setText("127.0.0.1");
            frame.usernameField.setText(user);
            frame.passwordField.setText(password);
            frame.encryptCheck.setSelected(encrypt);
            frame.pushButton.doClick();
        });
    }

    private static void awaitCopy(Path source, Path target) throws Exception {
        // The source is read once; the target is polled until it exists and matches, so a partly
        // written file just fails that poll and is checked again.
        byte[] want = Files.readAllBytes(source);
        await(target + " equal to " + source, WAIT,
                () -> Files.isRegularFile(target) && Arrays.equals(want, Files.readAllBytes(target)));
    }

    private static Path random(Path file, int size) throws IOException {
        byte[] bytes = new byte[size];
        // Seeded with the size, so the same size always yields the same bytes.
        new Random(size).nextBytes(bytes);
        // Creating the parents first lets nested names such as "sub/mid.bin" be written.
        Files.createDirectories(file.getParent());
        return Files.write(file, bytes);
    }

    /** Relative paths ("/"-separated) of all regular files under root. */
    private static Set<String> tree(Path root) throws IOException {
        try (Stream<Path> s = Files.walk(root)) {
            // Backslashes become "/" so that sets built on Windows compare equal to the literal
            // names in the tests.
            return s.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace('\\', '/'))
                    .collect(Collectors.toCollection(TreeSet::new));
        }
    }

    private static Set<String> set(String... items) {
        return new TreeSet<>(Arrays.asList(items));
    }

    private static boolean free(int port) {
        // True when the port can be bound; the probe socket is closed at once, which releases the
        // port again.
        try (ServerSocket s = new ServerSocket(port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
