package com.zenvera.gbcopy.dto;

import java.io.Serializable;

/**
 * One Snappy-compressed chunk of a file, as ObjectFileServer reads it.
 */
public final class FileDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private byte[] data;

    public byte[] getData() {
        return data;
    }
}
