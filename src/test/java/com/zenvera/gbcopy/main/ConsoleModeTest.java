/*
 * Tests console start-up and configuration loading against the gbconfig.properties file in the jar
 * directory. Before each test the file is copied aside, and after each test the copy is moved back
 * over it. Each test rewrites the file through writeConfig, which always starts from that saved
 * copy. The console test captures standard output and waits for the pass to log its end. The load
 * test checks the static AppConfig fields after each loadConfig call.
 */
package com.zenvera.gbcopy.main;

import static com.zenvera.gbcopy.TestSupport.await;
import static com.zenvera.gbcopy.TestSupport.read;
import static com.zenvera.gbcopy.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.config.NetworkMode;
import com.zenvera.gbcopy.config.SystemMode;
import com.zenvera.gbcopy.ui.FrmMain;
import com.zenvera.gbcopy.util.FileUtils;

public class ConsoleModeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Path config = Paths.get(FileUtils.getJarDir(), "gbconfig.properties");
    private final Path saved = Paths.get(FileUtils.getJarDir(), "gbconfig.properties.saved");

    @Before
    public void keepTheShippedConfig() throws Exception {
        // writeConfig reads from this copy rather than from config, so a second writeConfig in the
        // same test starts again from the shipped values and earlier edits do not pile up.
        Files.copy(config, saved, StandardCopyOption.REPLACE_EXISTING);
    }

    @After
    public void restoreIt() throws Exception {
        // The move also removes the saved copy, and it still works after a test has deleted
        // config.
        Files.move(saved, config, StandardCopyOption.REPLACE_EXISTING);
    }

    /** The shipped file with some keys set to other values (a null value drops the key). */
    private void writeConfig(String... keysAndValues) throws Exception {
        // Each line is checked against every key; a line starting with "KEY=" is replaced. For
        // example, ("COPY_INTERVAL", "0") turns that line into COPY_INTERVAL=0. A null value
        // leaves an empty line, which drops the key. A key missing from the shipped file is not
        // added.
        List<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(saved)) {
            // Arguments are read as key and value pairs, so an odd count throws
            // ArrayIndexOutOfBoundsException on the final key.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                if (line.startsWith(keysAndValues[i] + "=")) {
                    line = keysAndValues[i + 1] == null ? "" : keysAndValues[i] + "=" + keysAndValues[i + 1];
                }
            }
            lines.add(line);
        }
        Files.write(config, lines);
    }

    @Test
    public void consoleRunsTheConfiguredCopyWithTheLogOnStandardOutput() throws Exception {
        Path src = tmp.newFolder("src").toPath(), dst = tmp.newFolder("dst").toPath();
        write(src.resolve("sub/a.txt"), "console copy");
        writeConfig("NETWORK_MODE", "LOCAL", "SYSTEM_MODE", "C_DTD", "COPY_SRC_DIR", src.toString(),
                "COPY_DST_DIR", dst.toString(), "COPY_INTERVAL", "0", "EMAIL_NOTIFICATION", "false");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Standard output is swapped for a buffer so the pass's log can be searched, and the
        // finally block puts it back even if the wait times out.
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            // The "console" argument runs the configured copy without the window; its end is
            // detected by the "service processed on" log text.
            FrmMain.main(new String[] { "console" });
            await("the copy pass", 10000, () -> out.toString().contains("service processed on"));
        } finally {
            System.setOut(stdout);
        }
        assertTrue(out.toString().contains("start process mode: C_DTD"));
        assertEquals("console copy", read(dst.resolve("sub/a.txt")));
    }

    @Test
    public void loadReadsEveryModeAndStopsAtTheFirstMissingKey() throws Exception {
        // The test expects "TRUE" to read as true and "yes" to read as false for the boolean keys.
        writeConfig("NETWORK_MODE", "REMOTE", "SYSTEM_MODE", "PUSH_DIR", "LISTEN_PORT_ENABLE", "TRUE",
                "SERVER_MESSAGE_PORT", "7001", "ISENCRYPT", "true", "COPY_CHECK_NEWER_FILE", "yes");
        AppConfig.loadConfig();
        assertEquals(NetworkMode.REMOTE, AppConfig.networkMode);
        assertEquals(SystemMode.PUSH_DIR, AppConfig.systemMode);
        assertTrue(AppConfig.listenPortEnable);
        assertFalse(AppConfig.copyCheckNewerFile);
        assertEquals(7001, AppConfig.serverMessagePort);
        assertTrue(AppConfig.encrypt);

        // With BACKUP_DST_DIR dropped, loading is expected to stop there. BACKUP_SRC_FILES keeps
        // the value from the previous load instead of /elsewhere, and successMessage becomes
        // "fail". SYSTEM_MODE, read earlier, still changes to B_FTD.
        writeConfig("SYSTEM_MODE", "B_FTD", "BACKUP_DST_DIR", null, "BACKUP_SRC_FILES", "/elsewhere");
        AppConfig.loadConfig();
        assertEquals(SystemMode.B_FTD, AppConfig.systemMode);
        assertEquals("/tmp/gbcopy/source/a.txt", AppConfig.backupSrcFiles);
        assertEquals("fail", AppConfig.successMessage);

        Files.delete(config);
        // resultMessage is cleared first so the check sees only the message from this failing
        // load.
        AppConfig.resultMessage = "";
        AppConfig.loadConfig();
        assertTrue(AppConfig.resultMessage.contains("gbconfig.properties (No such file or directory)"));
    }
}
