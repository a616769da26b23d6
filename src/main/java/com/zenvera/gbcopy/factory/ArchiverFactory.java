/*
 * Picks a compressor by archive type. SEVENZIP builds an LzmaCompressor; ZIP and any other type
 * build a GzipCompressor with the configured buffer size. When source and target are equal, the
 * type's extension is appended so the output never overwrites the input path.
 */
package com.zenvera.gbcopy.factory;

import com.zenvera.gbcopy.task.CompressTask;
import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.config.ArchiveType;
import com.zenvera.gbcopy.transfer.GzipCompressor;
import com.zenvera.gbcopy.transfer.LzmaCompressor;

public final class ArchiverFactory {
	private static final ArchiverFactory instance;

	static {
		instance = new ArchiverFactory();
	}

	public static ArchiverFactory getInstance() {
		return instance;
	}

	public static CompressTask createArchiver(String source, String target, ArchiveType type) {
		switch (type) {
		case SEVENZIP:
			if (source.equals(target)) {
				target = source + ArchiveType.SEVENZIP.getExtension();
			}
			return new LzmaCompressor(source, target);
		case ZIP:
			if (source.equals(target)) {
				target = source + ArchiveType.ZIP.getExtension();
			}
			return new GzipCompressor(source, target, AppConfig.bufferSize);
		// Any other type falls back to gzip and the ZIP extension.
		default:
			if (source.equals(target)) {
				target = source + ArchiveType.ZIP.getExtension();
			}
			return new GzipCompressor(source, target, AppConfig.bufferSize);
		}
	}
}
