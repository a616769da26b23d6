/*
 * Compresses one file into gzip format by streaming it through a fixed-size buffer, and can also
 * run as a task. Failures are logged rather than thrown.
 */
package com.zenvera.gbcopy.transfer;

import com.zenvera.gbcopy.task.CompressTask;
import com.zenvera.gbcopy.util.FileUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipCompressor implements CompressTask {
    
    private String inputPath;
    private String outputPath;
    /**
     * Must be positive. A negative size throws when the buffer is allocated; with zero, each read
     * returns 0, so the loop never sees -1.
     */
    private int bufferSize;
    
    public GzipCompressor(String src, String dst, int bufferSize) {
        this.inputPath = src;
        this.outputPath = dst;
        this.bufferSize = bufferSize;
    }
    
    @Override
    public final void compress() {
        FileInputStream inputStream = null;
        GZIPOutputStream outputStream = null;
        
        try {
            inputStream = new FileInputStream(this.inputPath);
            outputStream = new GZIPOutputStream(new FileOutputStream(this.outputPath));
            
            byte[] buffer = new byte[this.bufferSize];
            int bytes_read;
            while ((bytes_read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytes_read);
            }
        } catch (Exception ex) {
            SevenZip.archive.LzWindow.logError(ex);
        } finally {
            FileUtils.closeQuietly(inputStream);
            // Closing the gzip stream writes its remaining data and trailer, so the output is
            // complete only after this close.
            FileUtils.closeQuietly(outputStream);
        }
        
    }

    @Override
    public void run() {
        this.compress();
    }
    
}
