/*
 * Keeps a sliding byte window over an input stream for LZ-style match finding, and also holds
 * static helpers for coder state numbers, error logging and Swing frame setup. Callers set the
 * stream, call init to fill the buffer, then step forward with moveWindow. Each step past
 * bufferLimit slides old bytes down and reads more input. Positions are relative to bufferOffset,
 * so the current byte sits at buffer index bufferOffset + pos, and skip moves that base without
 * copying data.
 */
package SevenZip.archive;

import com.zenvera.gbcopy.config.AppConfig;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class LzWindow {
    public byte[] buffer;

    private InputStream stream;
    private int bufferLimit;
    private boolean streamEnded;

    int windowSize;

    public int bufferOffset;
    public int streamLimit;
    public int pos;

    int keepSizeBefore;
    int keepSizeAfter;

    public int streamPos;

    /**
     * Reads until the buffer is filled up to streamLimit or the stream ends. bufferLimit marks how
     * far pos may advance before more input is needed. While data flows it stays keepSizeAfter
     * bytes short of streamPos. At end of stream it is streamPos itself, capped so that
     * bufferOffset + bufferLimit never exceeds windowSize.
     */
    private void readBlock() throws IOException {
        if (streamEnded) {
            return;
        }
        while (true) {
            // Free space from the current fill point up to streamLimit; zero means the buffer is
            // full.
            int size = streamLimit - bufferOffset - streamPos;
            if (size == 0) {
                return;
            }
            int numReadBytes = this.stream.read(buffer, bufferOffset + streamPos, size);
            if (numReadBytes == -1) {
                bufferLimit = streamPos;
                int absolutePos = (bufferOffset + bufferLimit);
                if (absolutePos > windowSize) {
                    bufferLimit = windowSize - bufferOffset;
                }
                streamEnded = true;
                return;
            }
            streamPos += numReadBytes;
            // Example: pos 0, keepSizeAfter 273 and streamPos 300 give bufferLimit 27.
            if (streamPos >= pos + keepSizeAfter) {
                bufferLimit = streamPos - keepSizeAfter;
            }
        }
    }

    public final void setStream(InputStream inputStream) {
        this.stream = inputStream;
    }

    public final void releaseStream() {
        stream = null;
    }

    public void init() throws IOException {
        bufferOffset = 0;
        pos = 0;
        streamPos = 0;
        streamEnded = false;
        readBlock();
    }

    public void moveWindow() throws IOException {
        int shift = 0;
        pos++;
        if (pos > bufferLimit) {
            int absolutePos = bufferOffset + pos;
            if (absolutePos > windowSize) {
                // Example: bufferOffset 0, pos 110, keepSizeBefore 10 and windowSize 100 give
                // historyStart 100 and shift 99. Bytes from index 99 on move to index 0, and once
                // bufferOffset becomes -99 the current byte is found at index 11.
                int historyStart = bufferOffset + pos - keepSizeBefore;
                if (historyStart > 0) {
                    shift = historyStart - 1;
                } else {
                    shift = historyStart;
                }
                // Number of bytes from the shift point up to the read position, all of which must
                // survive the move.
                int i = bufferOffset + streamPos - shift;
                for (int j = 0; j < i; j++) {
                    buffer[j] = buffer[shift + j];
                }
                bufferOffset -= shift;
            }
            readBlock();
        }
    }

    public final byte getByte(int index) {
        return buffer[(pos + bufferOffset) + index];
    }

    /**
     * Once the stream has ended, limit is cut so the comparison never reads past streamPos.
     * distance is incremented, so 0 means the byte just before; with distance 1 each byte is
     * compared with the one two places back, so "abab" matches.
     */
    public final int getMatchLen(int index, int distance, int limit) {
        if (streamEnded) {
            if (pos + index + limit > streamPos) {
                limit = streamPos - (pos + index);
            }
        }
        distance++;
        int pby = bufferOffset + pos + index;
        int i = 0;
        while (i < limit && buffer[pby + i] == buffer[(pby + i) - distance]) {
            i++;
        }
        return i;
    }

    public final int getAvailable() {
        return streamPos - pos;
    }

    /**
     * Moves the base forward while pulling the relative counters back by the same amount, so
     * bufferOffset + pos and bufferOffset + streamPos still point at the same buffer indices.
     */
    public final void skip(int num) {
        bufferOffset += num;
        bufferLimit -= num;
        pos -= num;
        streamPos -= num;
    }

    /**
     * Example: len 3 gives 0, len 5 gives 2, len 12 gives 6.
     */
    public static int getLenState(int len) {
        if (len < 4) {
            return 0;
        }
        if (len < 10) {
            return len - 3;
        }
        return len - 6;
    }

    /**
     * States below 7 are the ones isLiteralState reports as literal, and that test alone picks the
     * new state.
     */
    public static int getMatchStateUpdate(int oldState) {
        if (oldState < 7) {
            return 7;
        }
        return 10;
    }

    public static int getRepStateUpdate(int oldState) {
        if (oldState < 7) {
            return 8;
        }
        return 11;
    }

    public static int getShortRepStateUpdate(int oldState) {
        if (oldState < 7) {
            return 9;
        }
        return 11;
    }

    public static boolean isLiteralState(int state) {
        if (state < 7) {
            return true;
        }
        return false;
    }

    /**
     * posLen 2 to 5 maps to 0 to 3; every larger value maps to 3.
     */
    public static int getPosSlotState(int posLen) {
        int pos = posLen - 2;
        if (pos < 4) {
            return pos;
        }
        return 3;
    }

    /**
     * Marks the run as failed, prints the trace to stderr and appends it to resultMessage. Because
     * the method is synchronized on the class, concurrent callers append whole traces one after
     * another.
     */
    public static synchronized void logError(Throwable ex) {
    	AppConfig.successMessage = "fail";
        ex.printStackTrace();
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		AppConfig.resultMessage += sw.toString()+"\n";
		
    }

    public static void centerFrame(JFrame frame) {
        Dimension dimensionScreen = new Dimension(Toolkit.getDefaultToolkit().getScreenSize());
        Dimension dimensionWindow = new Dimension(frame.getPreferredSize());
        // The preferred size is read before pack; example: a 1920x1080 screen and an 800x600 frame
        // give location 560, 240.
        int xLocation = (dimensionScreen.width / 2) - (dimensionWindow.width / 2);
        int yLocation = (dimensionScreen.height / 2) - (dimensionWindow.height / 2);
        frame.pack();
        frame.setLocation(xLocation, yLocation);
    }

    public static JFileChooser createFileChooser(String dialogTitle, String approveButtonText, int fileSelectionMode, boolean enabledMultiSelection) {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle(dialogTitle);
        fc.setApproveButtonText(approveButtonText);
        fc.setFileSelectionMode(fileSelectionMode);
        fc.setMultiSelectionEnabled(enabledMultiSelection);
        return fc;
    }

    public static void setAppIcon(JFrame frame) {
        // The image name is resolved relative to the package of the frame's runtime class, not of
        // this class.
        frame.setIconImage(new ImageIcon(frame.getClass().getResource("gbcopy_100x100.png")).getImage());
    }
}
