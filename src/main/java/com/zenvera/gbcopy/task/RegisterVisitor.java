/*
 * Walk callbacks that DirectoryWatcher's registerTree uses to mirror and watch a subtree.
 */
package com.zenvera.gbcopy.task;

import com.zenvera.gbcopy.factory.CopierFactory;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Mirrors a tree for a DirectoryWatcher: each directory is created on the target and registered,
 * each file is copied.
 */
final class RegisterVisitor extends SimpleFileVisitor<Path> {
    private final DirectoryWatcher watcher;

    RegisterVisitor(DirectoryWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public final FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
        // The target directory is created before registering; for the root, relativize gives an
        // empty path, so the target root itself is created.
        Files.createDirectories(watcher.target.resolve(watcher.source.relativize(dir)));
        watcher.register(dir);
        return FileVisitResult.CONTINUE;
    }

    @Override
    public final FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
        // Each file present when the walk runs is copied at once, so the target starts in step
        // before any events arrive.
        CopierFactory.createCopier(file, watcher.target.resolve(watcher.source.relativize(file))).sync();
        return FileVisitResult.CONTINUE;
    }
}
