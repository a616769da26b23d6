/*
 * Builds FileSyncer copiers for a source and a destination, given either as strings or as Path
 * values. The string form looks up the source size first.
 */
package com.zenvera.gbcopy.factory;

import com.zenvera.gbcopy.task.SyncTask;
import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.transfer.FileSyncer;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class CopierFactory {

    private final static CopierFactory instance;

    static {
        instance = new CopierFactory();
    }

    public static CopierFactory getInstance() {
        return instance;
    }

    public static SyncTask createCopier(String source, String destination) {
        // File.length returns 0 for a missing source, so such a source takes the second branch.
        long sourceFileSize = new File(source).length();
        // large and small files currently use the same copier
        if (sourceFileSize > AppConfig.largeFileSize) {
            return new FileSyncer(Paths.get(source), Paths.get(destination));
        } else {
            return new FileSyncer(Paths.get(source), Paths.get(destination));
        }
    }

    /**
     * No size check here; this always returns a FileSyncer.
     */
    public static SyncTask createCopier(Path sourcePath, Path destinationPath) {
        return new FileSyncer(sourcePath, destinationPath);
    }
}
