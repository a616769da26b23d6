/*
 * Tests FrmSync, the window that mirrors a source folder into a destination folder. start() opens
 * a window on the event thread, fills the source, destination and delete option, and presses
 * Start. The tests then change the source and poll the destination with await, allowing 10000 per
 * step. A second test calls the copier from CopierFactory directly to check when a file with the
 * same timestamp is copied again. The last test shows deletes left in place when the option is
 * off, closing the window ending its session, and a new window catching up.
 */
package com.zenvera.gbcopy.ui;

import static com.zenvera.gbcopy.TestSupport.await;
import static com.zenvera.gbcopy.TestSupport.awaitSessionEnd;
import static com.zenvera.gbcopy.TestSupport.onEdt;
import static com.zenvera.gbcopy.TestSupport.read;
import static com.zenvera.gbcopy.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zenvera.gbcopy.factory.CopierFactory;

public class SyncWindowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FrmSync start(Path src, Path dst, boolean deleteOnDestination) throws Exception {
        // A one-element array because the lambda run on the event thread cannot assign a local
        // variable.
        final FrmSync[] frame = new FrmSync[1];
        onEdt(() -> {
            frame[0] = new FrmSync();
            frame[0].setVisible(true);
            frame[0].sourceField.setText(src.toString());
            frame[0].destField.setText(dst.toString());
            frame[0].deleteCheckBox.setSelected(deleteOnDestination);
            frame[0].startButton.doClick();
        });
        return frame[0];
    }

    private static void close(FrmSync frame) throws Exception {
        // A WINDOW_CLOSING event is dispatched, as a click on the close box would be, so the
        // window's own close handling runs.
        onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    }

    @Test
    public void mirrorsTheTreeThenFollowsCreatesChangesNewFoldersAndDeletes() throws Exception {
        Path src = tmp.newFolder("src").toPath(), dst = tmp.newFolder("dst").toPath();
        write(src.resolve("old/nested/a.txt"), "a");
        write(src.resolve("gone/x.txt"), "x");
        FrmSync frame = start(src, dst, true);
        // Both files existed before Start, so they can only reach the destination through the
        // initial mirror.
        await("the initial mirror", 10000, () -> Files.exists(dst.resolve("old/nested/a.txt")) && Files.exists(dst.resolve("gone/x.txt")));

        write(src.resolve("b.txt"), "first");
        await("the created file", 10000, () -> Files.exists(dst.resolve("b.txt")));
        write(src.resolve("b.txt"), "second");
        await("the changed content", 10000, () -> read(dst.resolve("b.txt")).equals("second"));
        write(src.resolve("fresh/c.txt"), "c");
        await("the new folder", 10000, () -> Files.exists(dst.resolve("fresh/c.txt")));
        write(src.resolve("fresh/d.txt"), "d");
        // d.txt is written after the fresh folder was mirrored, so its copy shows that the new
        // folder is now being followed.
        await("a file in the followed new folder", 10000, () -> Files.exists(dst.resolve("fresh/d.txt")));

        Files.delete(src.resolve("old/nested/a.txt"));
        Files.delete(src.resolve("gone/x.txt"));
        Files.delete(src.resolve("gone"));
        // Deleting "gone" in the source must also remove the folder, not just its file, from the
        // destination.
        await("the deletes", 10000, () -> !Files.exists(dst.resolve("old/nested/a.txt")) && !Files.exists(dst.resolve("gone")));
        close(frame);
    }

    @Test
    public void aMirrorWithTheSourceTimestampIsCopiedAgainOnlyWhenItsLengthDiffers() throws Exception {
        Path src = write(tmp.getRoot().toPath().resolve("src.txt"), "second");
        // "firsts" and "second" both have six characters, while "sec" on the next line has three;
        // with the timestamps made equal, length is the only difference.
        Path sameLength = write(tmp.getRoot().toPath().resolve("same.txt"), "firsts");
        Path cutShort = write(tmp.getRoot().toPath().resolve("short.txt"), "sec");
        FileTime stamp = Files.getLastModifiedTime(src);
        Files.setLastModifiedTime(sameLength, stamp);
        Files.setLastModifiedTime(cutShort, stamp);
        CopierFactory.createCopier(src, sameLength).sync();
        CopierFactory.createCopier(src, cutShort).sync();
        // Same length and same timestamp, so sync leaves the old content in place.
        assertEquals("firsts", read(sameLength));
        assertEquals("second", read(cutShort));
    }

    @Test
    public void deletesStayUnlessAskedAndClosingStopsTheMirrorUntilANewWindowStarts() throws Exception {
        Path src = tmp.newFolder("src").toPath(), dst = tmp.newFolder("dst").toPath();
        write(src.resolve("keep.txt"), "k");
        FrmSync frame = start(src, dst, false);
        await("the initial mirror", 10000, () -> Files.exists(dst.resolve("keep.txt")));
        Files.delete(src.resolve("keep.txt"));
        // Once marker.txt arrives, the delete event before it has also been handled, which makes
        // the keep.txt check meaningful.
        write(src.resolve("marker.txt"), "m");
        await("the marker", 10000, () -> Files.exists(dst.resolve("marker.txt")));
        assertTrue(Files.exists(dst.resolve("keep.txt")));

        close(frame);
        awaitSessionEnd(frame.sessionName);
        write(src.resolve("late.txt"), "l");
        // A fixed pause gives a mirror that was still running time to copy late.txt; its absence
        // shows closing stopped the session.
        Thread.sleep(1500);
        assertFalse(Files.exists(dst.resolve("late.txt")));

        FrmSync second = start(src, dst, false);
        // late.txt was written while no window was running, so it reaches the destination only
        // through the second window's initial mirror.
        await("the second window's mirror", 10000, () -> Files.exists(dst.resolve("late.txt")));
        write(src.resolve("after.txt"), "after");
        await("a change followed by the second window", 10000,
                () -> Files.exists(dst.resolve("after.txt")) && read(dst.resolve("after.txt")).equals("after"));
        close(second);
    }
}
