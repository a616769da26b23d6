package com.zenvera.gbcopy.factory;

import com.zenvera.gbcopy.job.CipherJob;
import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.config.CompressType;
import com.zenvera.gbcopy.task.GzipTask;
import com.zenvera.gbcopy.job.task.SevenZipTask;

public final class ArchiverFactory {
	private static final ArchiverFactory instance;

	static {
		instance = new ArchiverFactory();
	}

	public static ArchiverFactory getInstance() {
		return instance;
	}

	/**
	 * When target equals source, an extension is appended so the archive does not overwrite its
	 * source. Unknown types fall back to the zip branch.
	 */
	public static CipherJob createArchiver(String source, String target, CompressType type) {
		switch (type) {
		case SEVENZIP:
			if (source.equals(target)) {
				target = source + ".7z";
			}
			return new SevenZipTask(source, target);
		case ZIP:
			if (source.equals(target)) {
				target = source + ".zip";
			}
			return new GzipTask(source, target, AppConfig.bufferSize);
		default:
			if (source.equals(target)) {
				target = source + ".zip";
			}
			return new GzipTask(source, target, AppConfig.bufferSize);
		}
	}
}
