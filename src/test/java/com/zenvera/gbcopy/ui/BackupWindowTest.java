/*
 * Checks backup from three sides: the FrmBackup window end to end, ArchiverFactory's two archive
 * types decoded with standard readers, and FileBackupJob run directly against AppConfig. Output
 * names carry the current date in ddMMyyyy form before the extension. The ZIP type's output is
 * read with GZIPInputStream and the SEVENZIP type's output with an LZMA stream, so those are the
 * formats the tests rely on.
 */
package com.zenvera.gbcopy.ui;

import static com.zenvera.gbcopy.TestSupport.await;
import static com.zenvera.gbcopy.TestSupport.onEdt;
import static com.zenvera.gbcopy.TestSupport.read;
import static com.zenvera.gbcopy.TestSupport.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.config.ArchiveType;
import com.zenvera.gbcopy.factory.ArchiverFactory;
import com.zenvera.gbcopy.job.FileBackupJob;
import com.zenvera.gbcopy.util.FileUtils;

import lzma.sdk.lzma.Decoder;
import lzma.streams.LzmaInputStream;

public class BackupWindowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Formed when JUnit creates the instance for each test, and compared with the names the code
     * under test builds from the same pattern.
     */
    private final String today = new SimpleDateFormat("ddMMyyyy").format(new Date());

    @Test
    public void executeArchivesEachFileIntoEveryDestinationAndReportsAMissingOne() throws Exception {
        Path src = tmp.newFolder("src").toPath(), d1 = tmp.newFolder("d1").toPath(), d2 = tmp.newFolder("d2").toPath();
        write(src.resolve("report.txt"), "quarterly figures");
        write(src.resolve("data.csv"), "1,2,3");
        final FrmBackup[] frame = new FrmBackup[1];
        onEdt(() -> {
            frame[0] = new FrmBackup();
            frame[0].setVisible(true);
            // The list mixes ", " and "," separators and names a missing gone.txt. The two real
            // files must still be archived, and the missing one must be reported in the output.
            frame[0].sourceFilesField.setText(src.resolve("report.txt") + ", " + src.resolve("gone.txt") + "," + src.resolve("data.csv"));
            frame[0].destDirsField.setText(d1 + "," + d2);
            frame[0].compressCheckBox.setSelected(true);
            frame[0].typeComboBox.setSelectedItem("ZIP");
            frame[0].executeButton.doClick();
        });
        // The log line marks the end of the whole backup, so the archives are checked only after
        // it appears.
        await("the service log", 20000, () -> frame[0].outputArea.getText().contains("service processed on"));

        for (Path dst : new Path[] { d1, d2 }) {
            assertEquals("quarterly figures", gunzip(dst.resolve("report_" + today + ".txt.zip")));
            assertEquals("1,2,3", gunzip(dst.resolve("data_" + today + ".csv.zip")));
        }
        // The source file keeps its content, and the source folder still holds exactly its two
        // files, so no archive or renamed file is left behind there.
        assertEquals("quarterly figures", read(src.resolve("report.txt")));
        assertEquals(2, src.toFile().list().length);
        assertTrue(frame[0].outputArea.getText().contains("gone.txt"));
    }

    @Test
    public void eachArchiveTypeDecodesBack() throws Exception {
        // 200,000 bytes from a fixed seed, with the first 100,000 zeroed, give a half that
        // compresses well and a half that does not; the decoded bytes must still match exactly.
        byte[] original = new byte[200_000];
        new Random(7).nextBytes(original);
        System.arraycopy(new byte[100_000], 0, original, 0, 100_000);
        Path file = Files.write(tmp.getRoot().toPath().resolve("blob.bin"), original);

        ArchiverFactory.createArchiver(file.toString(), file + ".zip", ArchiveType.ZIP).compress();
        ArchiverFactory.createArchiver(file.toString(), file + ".7z", ArchiveType.SEVENZIP).compress();

        try (InputStream zip = new GZIPInputStream(Files.newInputStream(Path.of(file + ".zip")));
                InputStream lzma = new LzmaInputStream(new BufferedInputStream(Files.newInputStream(Path.of(file + ".7z"))), new Decoder())) {
            assertArrayEquals(original, zip.readAllBytes());
            assertArrayEquals(original, lzma.readAllBytes());
        }
    }

    @Test
    public void theDateStampGoesBeforeTheExtension() {
        // The date goes before the last dot only, so archive.tar.gz becomes archive.tar_DATE.gz,
        // and a name without a dot just gets _DATE appended.
        assertEquals("/b/archive.tar_" + today + ".gz", FileUtils.addTimestamp("/b/archive.tar.gz", "ddMMyyyy"));
        assertEquals("/b/README_" + today, FileUtils.addTimestamp("/b/README", "ddMMyyyy"));
    }

    @Test
    public void uncompressedCopiesAllArriveBeforeTheSourceGetsItsNameBack() throws Exception {
        Path src = tmp.newFolder("src").toPath();
        // A 40,000,000-byte file makes each copy take long enough that a copy still running when
        // execute returns would show a short length.
        byte[] big = new byte[40_000_000];
        new Random(3).nextBytes(big);
        Path file = Files.write(src.resolve("big.bin"), big);
        File d1 = tmp.newFolder("d1"), d2 = tmp.newFolder("d2"), d3 = tmp.newFolder("d3");
        // These AppConfig fields are static, so the values set here stay in place for any test
        // that runs later in the same JVM. The destination list again mixes both separators.
        AppConfig.backupCompressEnable = false;
        AppConfig.backupDateExtension = "ddMMyyyy";
        AppConfig.backupDstDir = d1 + ", " + d2 + "," + d3;

        new FileBackupJob(file.toString()).execute();

        for (File dst : new File[] { d1, d2, d3 }) {
            assertEquals(big.length, new File(dst, "big_" + today + ".bin").length());
        }
        // After execute the source must exist under its own name, and no dated copy may be left
        // beside it in the source folder.
        assertTrue(Files.exists(file));
        assertFalse(Files.exists(src.resolve("big_" + today + ".bin")));
    }

    private static String gunzip(Path archive) throws Exception {
        try (InputStream in = new GZIPInputStream(Files.newInputStream(archive))) {
            // Archive contents are compared as UTF-8 text, matching how TestSupport.write stored
            // them.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
