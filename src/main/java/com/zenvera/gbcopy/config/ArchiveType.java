/*
 * Pairs each supported archive format with the file extension its archives use.
 */
package com.zenvera.gbcopy.config;

public enum ArchiveType {
    ZIP(".zip"), SEVENZIP(".7z");

    private String extension = "";

    ArchiveType(String ext) {
        extension = ext;
    }

    public final String getExtension() {
        return extension;
    }
}
