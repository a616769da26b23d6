/*
 * Copies a source directory tree into a target directory, keeping each entry's relative path, and
 * can also run as a task. sync walks the source with a fresh copier that takes the source root
 * from its first directory visit. Each target directory is created before the files inside it are
 * visited. Files are copied with their attributes, optionally skipping those whose modification
 * times already match.
 */
package com.zenvera.gbcopy.transfer;

import com.zenvera.gbcopy.task.SyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

public final class DirectoryCopier extends SimpleFileVisitor<Path> implements SyncTask {

    private final Path target;
    private Path sourceRoot = null;
    private final StandardCopyOption[] copyOptions = new StandardCopyOption[]{ 
        StandardCopyOption.REPLACE_EXISTING,
        StandardCopyOption.COPY_ATTRIBUTES
    };
    /**
     * When true, a file whose source and target modification times are equal is not copied.
     */
    private boolean skipUnchanged = false;

    private DirectoryCopier(Path target, boolean skipUnchanged) {
        this.target = target;
        this.skipUnchanged = skipUnchanged;
    }

    public DirectoryCopier(String src, String dst, boolean skipUnchanged) {
        this.target = Paths.get(dst);
        this.sourceRoot = Paths.get(src);
        this.skipUnchanged = skipUnchanged;
    }

    @Override
    public final void sync() {
        try {
            // The walking instance is built with the private constructor, so its sourceRoot starts
            // null; its first directory visit sets the root.
            Files.walkFileTree(sourceRoot, new DirectoryCopier(target, skipUnchanged));
        } catch (Exception ex) {
            // A failure thrown from any visitor method ends the walk part-way; copies already made
            // stay in place.
            SevenZip.archive.LzWindow.logError(ex);
        }
    }

    @Override
    public final void run() {
        this.sync();
    }

    @Override
    public final FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        // File.lastModified returns 0 for a missing target, so a new file is still copied unless
        // its source also reports 0. File sizes are not compared.
        if (this.skipUnchanged) {
            File src = file.toFile();
            File dst = this.target.resolve(this.sourceRoot.relativize(file)).toFile();

            if (src.lastModified() == dst.lastModified()) {
                return FileVisitResult.CONTINUE;
            }
        }
        
        // Example: with root /src, file /src/a/b.txt and target /dst, the copy goes to
        // /dst/a/b.txt. COPY_ATTRIBUTES carries the timestamp over, so a later skipUnchanged run
        // skips the file.
        Files.copy(file, target.resolve(this.sourceRoot.relativize(file)), this.copyOptions);
        return FileVisitResult.CONTINUE;
    }

    @Override
    public final FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
        // without a known root, the first directory visited becomes the source root, and the
        // target root is created for the files directly under it
        if (sourceRoot == null) {
            this.sourceRoot = dir;
            Files.createDirectories(target);
        } else {
            Files.createDirectories(target.resolve(this.sourceRoot.relativize(dir)));
        }
        return FileVisitResult.CONTINUE;
    }
}
