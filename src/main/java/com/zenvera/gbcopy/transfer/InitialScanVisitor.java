/*
 * Performs the watcher's initial pass over a tree. Each directory gets a matching target directory
 * and a watch registration, which is recorded in the watcher's key map. Each file is copied to its
 * mirrored target path. The visitor writes into DirectoryWatcher's package-private fields, so the
 * two classes share that state.
 */
package com.zenvera.gbcopy.transfer;

import com.zenvera.gbcopy.factory.CopierFactory;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.attribute.BasicFileAttributes;

final class InitialScanVisitor extends SimpleFileVisitor<Path> {

    private DirectoryWatcher watcher;

    InitialScanVisitor(DirectoryWatcher watcher) {
        super();
        this.watcher = watcher;
    }

    @Override
    public final FileVisitResult visitFile(Path file, BasicFileAttributes attributes) {
        // Runs after the enclosing directory's preVisitDirectory, so the target parent directory
        // already exists.
        CopierFactory.createCopier(file, this.watcher.targetRoot.resolve(this.watcher.sourceRoot.relativize(file))).sync();
        return FileVisitResult.CONTINUE;
    }

    @Override
    public final FileVisitResult preVisitDirectory(Path path, BasicFileAttributes attributes) throws IOException {
        Files.createDirectories(this.watcher.targetRoot.resolve(this.watcher.sourceRoot.relativize(path)));
        // register the directory with the watcher's service
        WatchKey key = path.register(this.watcher.watchService,
                StandardWatchEventKinds.ENTRY_CREATE,
                StandardWatchEventKinds.ENTRY_DELETE,
                StandardWatchEventKinds.ENTRY_MODIFY);
        // processEvents looks up this entry to turn an event's file name back into a full path.
        this.watcher.keys.put(key, path);
        return FileVisitResult.CONTINUE;
    }
}
