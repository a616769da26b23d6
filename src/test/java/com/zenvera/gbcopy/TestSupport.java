package com.zenvera.gbcopy;

import static org.junit.Assert.fail;

import java.awt.Window;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Helpers shared by the tests: waiting for a condition, acting on the event thread, files. */
public final class TestSupport {

    /**
     * Polls the condition every 50 ms until it holds, failing after the timeout. A condition that
     * reads a file while a copy replaces it may throw an IOException; that round counts as not yet.
     */
    public static void await(String what, long timeoutMillis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (IOException ex) {
                // the file is being replaced; try again
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the thread that SyncRunner runs the session on has ended. */
    public static void awaitSessionEnd(String sessionName) throws Exception {
        await("session " + sessionName + " to end", 20000, () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals(sessionName)));
    }

    /** Runs the action on the event thread and waits for it. */
    public static void onEdt(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }

    /** Starts the action on the event thread without waiting (for actions that open a modal dialog). */
    public static void later(Runnable action) {
        SwingUtilities.invokeLater(action);
    }

    /** The dialog showing now, or null. */
    public static JDialog showingDialog() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                return (JDialog) w;
            }
        }
        return null;
    }

    /** Waits for a visible dialog, closes it and returns it. */
    public static JDialog closeDialog(long timeoutMillis) throws Exception {
        await("a dialog", timeoutMillis, () -> showingDialog() != null);
        JDialog dialog = showingDialog();
        onEdt(dialog::dispose);
        return dialog;
    }

    public static Path write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        return Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    public static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }
}
