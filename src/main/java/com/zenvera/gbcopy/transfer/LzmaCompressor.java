/*
 * Compresses one file into the LZMA format with fixed encoder settings, and can also run as a
 * task. compress configures the encoder and writes a header of coder properties followed by the
 * uncompressed size. The compressed data follows the header. Failures are logged rather than
 * thrown.
 */
package com.zenvera.gbcopy.transfer;

import com.zenvera.gbcopy.task.CompressTask;
import com.zenvera.gbcopy.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class LzmaCompressor implements CompressTask {
    
    private String inputPath;
    private String outputPath;
    
    public LzmaCompressor(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }
    
    @Override
    public final void compress() {
        // 8388608 bytes is 8 MiB.
        int dictionarySize = 8388608;
        int fastBytes = 128;
        int matchFinder = 1;
        int litContextBits = 3;
        int litPosBits = 0;
        int posStateBits = 2;


        // With eos false, the header carries the real size and no end marker is written. With
        // true, the header would store -1 and the end marker would mark the end instead.
        boolean eos = false;
        BufferedInputStream inStream = null;
        BufferedOutputStream outStream = null;
        
        try {
            File fileIn = new File(this.inputPath);
            File fileOut = new File(this.outputPath);
            
            inStream = new BufferedInputStream(new FileInputStream(fileIn));
            outStream = new BufferedOutputStream(new FileOutputStream(fileOut));

            lzma.sdk.lzma.Encoder encoder = new lzma.sdk.lzma.Encoder();

            // A rejected setting throws before any data is read. The catch below handles it, so
            // the output stays incomplete; both streams are closed either way.
            if (!encoder.setDictionarySize(dictionarySize)) {
                throw new Exception("Incorrect dictionary size");
            }

            if (!encoder.setNumFastBytes(fastBytes)) {
                throw new Exception("Incorrect -fb value");
            }

            if (!encoder.setMatchFinder(matchFinder)) {
                throw new Exception("Incorrect -mf value");
            }

            if (!encoder.setLcLpPb(litContextBits, litPosBits, posStateBits)) {
                throw new Exception("Incorrect -lc or -lp or -pb value");
            }
            
            encoder.setEndMarkerMode(eos);
            // The output layout is the properties, then the 8-byte size, then the compressed
            // stream.
            encoder.writeCoderProperties(outStream);

            long fileSize;
            if (eos) {
                fileSize = -1;
            } else {
                fileSize = fileIn.length();
            }
            
            // uncompressed size as 8 little-endian bytes
            for (int i = 0; i < 8; i++) {
                // Example: a 1000-byte file (0x3E8) writes E8 03 00 00 00 00 00 00; a size of -1
                // would write eight 0xFF bytes.
                outStream.write((int) (fileSize >>> (8 * i)) & 0xFF);
            }

            // The -1 sizes leave the encoder to read until the input ends.
            encoder.code(inStream, outStream, -1, -1, null);
            outStream.flush();

        } catch (Exception ex) {
            SevenZip.archive.LzWindow.logError(ex);
        } finally {
            // The output stream is closed first, which flushes its buffered bytes even when coding
            // failed. A stream is still null here if opening it failed.
            FileUtils.closeQuietly(outStream);
            FileUtils.closeQuietly(inStream);
        }
    }

    @Override
    public void run() {
        this.compress();
    }
    
}
