/*
 * Tests local copying through FrmCopy and DirectoryCopier. The cases cover copying a tree with
 * modification times kept, creating a missing destination, newer-only skipping, repeating at an
 * interval until the window closes, and reporting a missing source. Each window pass runs on a
 * thread named by the frame's sessionName. Tests wait for that thread to end before they change
 * fields and click Execute again on the same frame.
 */
package com.zenvera.gbcopy.ui;

import static com.zenvera.gbcopy.TestSupport.await;
import static com.zenvera.gbcopy.TestSupport.awaitSessionEnd;
import static com.zenvera.gbcopy.TestSupport.onEdt;
import static com.zenvera.gbcopy.TestSupport.read;
import static com.zenvera.gbcopy.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.transfer.DirectoryCopier;

public class CopyWindowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds, fills and clicks on the event thread, then returns at once; the copy is still
     * running, so callers must wait on the log, on files or on the session thread.
     */
    private FrmCopy execute(Path src, Path dst, boolean newerOnly, String interval) throws Exception {
        final FrmCopy[] frame = new FrmCopy[1];
        onEdt(() -> {
            frame[0] = new FrmCopy();
            frame[0].setVisible(true);
            frame[0].sourceField.setText(src.toString());
            frame[0].destField.setText(dst.toString());
            frame[0].newerCheckBox.setSelected(newerOnly);
            frame[0].intervalField.setText(interval);
            frame[0].executeButton.doClick();
        });
        return frame[0];
    }

    @Test
    public void executeCopiesTheTreeKeepingTimestamps() throws Exception {
        Path src = tmp.newFolder("src").toPath(), dst = tmp.newFolder("dst").toPath();
        write(src.resolve("a.txt"), "alpha");
        write(src.resolve("sub/deep/b.txt"), "beta");
        // A fixed time of 1,500,000,000,000 ms lets the test check that the destination copy gets
        // exactly the same modification time.
        Files.setLastModifiedTime(src.resolve("a.txt"), FileTime.fromMillis(1_500_000_000_000L));

        FrmCopy frame = execute(src, dst, false, "0");

        await("the service log", 10000, () -> frame.outputArea.getText().contains("service processed on"));
        assertEquals("alpha", read(dst.resolve("a.txt")));
        assertEquals("beta", read(dst.resolve("sub/deep/b.txt")));
        assertEquals(1_500_000_000_000L, Files.getLastModifiedTime(dst.resolve("a.txt")).toMillis());

        // a destination that isn't there yet is made for the files at the top of the source
        Path flat = write(tmp.getRoot().toPath().resolve("flat/c.txt"), "gamma").getParent();
        // Both new and new/dst are absent, so the pass must create the whole destination path.
        Path fresh = tmp.getRoot().toPath().resolve("new/dst");
        // The frame is reused only after its first session has ended.
        awaitSessionEnd(frame.sessionName);
        onEdt(() -> {
            frame.sourceField.setText(flat.toString());
            frame.destField.setText(fresh.toString());
            frame.executeButton.doClick();
        });
        awaitSessionEnd(frame.sessionName);
        assertEquals("gamma", read(fresh.resolve("c.txt")));
    }

    @Test
    public void newerOnlySkipsUnchangedFilesAndCopiesChangedOnes() throws Exception {
        Path src = tmp.newFolder("src").toPath(), dst = tmp.newFolder("dst").toPath();
        write(src.resolve("same.txt"), "source");
        write(src.resolve("sub/changed.txt"), "old");
        // On an empty destination a newer-only pass copies everything, which gives the starting
        // state.
        new DirectoryCopier(src.toString(), dst.toString(), true).sync();
        // The destination copy is altered but keeps the source's timestamp: only a skipped file stays so.
        FileTime stamp = Files.getLastModifiedTime(dst.resolve("same.txt"));
        // The destination file's content changes but its time equals the source's. Only a skipped
        // file can still read "kept" afterwards.
        Files.setLastModifiedTime(write(dst.resolve("same.txt"), "kept"), stamp);
        // The changed source file is stamped 5,000 ms later than the copy, so a newer-only pass
        // must copy it.
        Files.setLastModifiedTime(write(src.resolve("sub/changed.txt"), "new"), FileTime.fromMillis(stamp.toMillis() + 5000));

        new DirectoryCopier(src.toString(), dst.toString(), true).sync();
        assertEquals("kept", read(dst.resolve("same.txt")));
        assertEquals("new", read(dst.resolve("sub/changed.txt")));

        // With newer-only off, the same-timestamp file is overwritten anyway.
        new DirectoryCopier(src.toString(), dst.toString(), false).sync();
        assertEquals("source", read(dst.resolve("same.txt")));
    }

    @Test
    public void intervalRepeatsUntilTheWindowCloses() throws Exception {
        Path src = tmp.newFolder("src").toPath(), dst = tmp.newFolder("dst").toPath();
        write(src.resolve("first.txt"), "1");
        FrmCopy frame = execute(src, dst, true, "1");
        onEdt(frame.executeButton::doClick); // a second Execute starts no second repeating copy
        await("the first pass", 10000, () -> Files.exists(dst.resolve("first.txt")));

        write(src.resolve("second.txt"), "2");
        // A file added after the first pass appears only if the copy repeats on its own.
        await("a later pass", 10000, () -> Files.exists(dst.resolve("second.txt")));

        // The closing event goes through the frame's normal window-closing handling, which must
        // end the repeating session.
        onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        awaitSessionEnd(frame.sessionName);
        write(src.resolve("third.txt"), "3");
        // After the session thread is gone, a new source file must still be absent 2.5 s later, so
        // no pass ran after closing.
        Thread.sleep(2500);
        assertFalse(Files.exists(dst.resolve("third.txt")));
    }

    @Test
    public void missingSourceShowsItsErrorAndTheNextGoodPassReportsOnlyItself() throws Exception {
        Path src = tmp.newFolder("src").toPath();
        FrmCopy frame = execute(src.resolve("absent"), tmp.newFolder("dst").toPath(), false, "0");
        // The missing source must show NoSuchFileException in the output area.
        await("the error in the output", 10000, () -> frame.outputArea.getText().contains("NoSuchFileException"));
        awaitSessionEnd(frame.sessionName);

        write(src.resolve("a.txt"), "a");
        onEdt(() -> {
            frame.sourceField.setText(src.toString());
            frame.executeButton.doClick();
        });
        awaitSessionEnd(frame.sessionName);
        String output = frame.outputArea.getText();
        // Only the text from the last "service processed on" onward is checked, so an earlier
        // pass's exception must not be repeated in the good pass's report, and successMessage must
        // read "success".
        String goodPass = output.substring(output.lastIndexOf("service processed on"));
        assertFalse(goodPass, goodPass.contains("Exception"));
        assertEquals("success", AppConfig.successMessage);
    }
}
