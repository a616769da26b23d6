/*
 * Compresses one file into a gzip file by streaming it through a buffer of the given size. start
 * runs the whole job on the caller's thread, and failures are logged through LzWindow.logError
 * rather than thrown.
 */
package com.zenvera.gbcopy.task;

import SevenZip.archive.LzWindow;
import com.zenvera.gbcopy.job.CipherJob;
import com.zenvera.gbcopy.util.FileUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipTask implements CipherJob {

    private String sourcePath;
    private String targetPath;
    private int bufferSize;

    public GzipTask(String sourcePath, String targetPath, int bufferSize) {
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.bufferSize = bufferSize;
    }

	@Override
	public final void process() {
		FileInputStream in = null;
		GZIPOutputStream out = null;
		try {
			in = new FileInputStream(sourcePath);
			out = new GZIPOutputStream(new FileOutputStream(targetPath));

			byte[] buffer = new byte[bufferSize];
			int len;
			while ((len = in.read(buffer)) != -1) {
				// Each read may return fewer bytes than the buffer holds, so only len bytes are
				// written.
				out.write(buffer, 0, len);
			}
		} catch (Exception ex) {
			LzWindow.logError(ex);
		} finally {
			// Both streams are closed whether or not copying failed. Closing the gzip stream
			// writes its trailer, so the target is only complete after this.
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(out);
		}
	}

	@Override
	public final void start() {
		process();
	}
}
