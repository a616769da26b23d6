package com.zenvera.gbcopy.transfer;

import com.zenvera.gbcopy.task.SyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Copies one file when the source and destination timestamps or lengths differ. A missing
 * destination reports 0, so it is copied.
 */
public final class FileSyncer implements SyncTask {

    private Path source;
    private Path destination;
    private final StandardCopyOption[] copyOptions;
    
    public FileSyncer(Path src, Path dst) {
        this.source = src;
        this.destination = dst;
        this.copyOptions = new StandardCopyOption[]{ 
            StandardCopyOption.REPLACE_EXISTING,
            StandardCopyOption.COPY_ATTRIBUTES
        };
    }
    
    @Override
    public final void sync() {
        try {
            File f1 = this.source.toFile();
            File f2 = this.destination.toFile();
            
            if (f1.lastModified() != f2.lastModified() || f1.length() != f2.length()) {
                // COPY_ATTRIBUTES makes the timestamps equal, so repeat calls skip the copy. A copy
                // taken between two writes in the same millisecond differs in length, so it is redone.
                // Failures, such as a missing parent directory, are caught below.
                Files.copy(this.source, this.destination, this.copyOptions);
            }
        } catch (Exception ex) {
            SevenZip.archive.LzWindow.logError(ex);
        }
    }

    @Override
    public void run() {
        this.sync();
    }
    
}
