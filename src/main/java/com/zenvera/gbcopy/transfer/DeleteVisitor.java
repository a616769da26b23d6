/*
 * Deletes a whole file tree when passed to Files.walkFileTree. Each file is removed as it is
 * visited, and each directory is removed after its contents, so it is already empty. Any delete
 * failure, or an error while listing a directory, propagates and ends the walk.
 */
package com.zenvera.gbcopy.transfer;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

public final class DeleteVisitor extends SimpleFileVisitor<Path> {

    DeleteVisitor(DirectoryWatcher wt) {
    }

    public DeleteVisitor(com.zenvera.gbcopy.task.DirectoryWatcher wt) {
    }

    @Override
    public final FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        Files.delete(file);
        return FileVisitResult.CONTINUE;
    }

    @Override
    public final FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
        if (exc == null) {
            Files.delete(dir);
            return FileVisitResult.CONTINUE;
        }
        throw exc;
    }
}
