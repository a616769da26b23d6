/*
 * Mirrors a source directory into a target and keeps the mirror current from file system events.
 * Construction copies the existing tree and registers each directory through InitialScanVisitor,
 * which fills the shared watch service and key map. processEvents then loops on the service.
 * Depending on the two flags, it copies modified or created files, walks created directories, and
 * deletes mirrored entries. It returns when waiting fails or no registered directory is left.
 */
package com.zenvera.gbcopy.transfer;

import com.zenvera.gbcopy.factory.CopierFactory;
import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.monitor.Monitor;
import com.zenvera.gbcopy.util.FileUtils;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.Map;

public final class DirectoryWatcher implements Monitor {

    final WatchService watchService;
    /**
     * Maps each key to the directory it watches, because event contexts are names relative to that
     * directory. InitialScanVisitor fills this map.
     */
    final Map<WatchKey, Path> keys;
    private final boolean copyOnCreate;
    final Path targetRoot;
    final Path sourceRoot;
    private final boolean mirrorDeletes;

    public DirectoryWatcher(Path sourceRoot, Path targetRoot, boolean copyOnCreate, boolean mirrorDeletes) throws IOException {
        this.watchService = FileSystems.getDefault().newWatchService();
        this.keys = new HashMap<>();

        this.targetRoot = targetRoot;
        this.sourceRoot = sourceRoot;
        
        this.copyOnCreate = copyOnCreate;
        this.mirrorDeletes = mirrorDeletes;

        // Copies every existing file and registers every directory.
        this.registerTree(sourceRoot);
    }

    private void registerTree(Path root) throws IOException {
        Files.walkFileTree(root, new InitialScanVisitor(this));
    }

    @Override
    public final void processEvents() {
        WatchKey key;
        Path dir;
        while (true) {
            try {
                // Blocks until some directory has events. Any failure, including interruption,
                // ends processing and closes the watch service.
                key = this.watchService.take();
            } catch (Exception ex) {
                SevenZip.archive.LzWindow.logError(ex);
                FileUtils.closeQuietly(this.watchService);
                return;
            }

            if ((dir = this.keys.get(key)) == null) {
                System.err.println("WatchKey not recognized!!");
                continue;
            }

            for (WatchEvent<?> event : key.pollEvents()) {
                // AppConfig.stopSync drops the rest of this key's events. The key is still reset
                // below, and the loop goes back to waiting.
                if (AppConfig.stopSync) {
                    break;
                }
                WatchEvent.Kind<?> kind = event.kind();
                // OVERFLOW means events were lost and carries no path, so there is nothing to
                // mirror.
                if (kind == StandardWatchEventKinds.OVERFLOW) {
                    continue;
                }
                Path child = dir.resolve((Path) event.context());
                // Example: with source /src and target /dst, an event for x.txt in /src/a gives
                // child /src/a/x.txt and targetFile /dst/a/x.txt.
                Path targetFile = this.targetRoot.resolve(this.sourceRoot.relativize(child));

                if (kind == StandardWatchEventKinds.ENTRY_MODIFY) {
                    try {
                        // A directory's own modify events are ignored; changes to files inside a
                        // registered subdirectory arrive on that subdirectory's key.
                        if (Files.isDirectory(child, LinkOption.NOFOLLOW_LINKS)) {
                            continue;
                        }
                        CopierFactory.createCopier(child, targetFile).sync();
                    } catch (Exception e) {
                        // Copy failures on modify are dropped without logging.
                        continue;
                    }
                } else if (kind == StandardWatchEventKinds.ENTRY_CREATE) {
                    if (!this.copyOnCreate) {
                        continue;
                    }
                    try {
                        if (Files.isDirectory(child, LinkOption.NOFOLLOW_LINKS)) {
                            // A new directory is walked like the initial scan, which copies files
                            // already in it and registers it and every subdirectory.
                            this.registerTree(child);
                            continue;
                        }
                        CopierFactory.createCopier(child, targetFile).sync();
                    } catch (IOException e) {
                        SevenZip.archive.LzWindow.logError(e);
                    }
                } else if (kind == StandardWatchEventKinds.ENTRY_DELETE) {
                    if (!this.mirrorDeletes) {
                        continue;
                    }
                    try {
                        // The source entry no longer exists, so the target is checked instead.
                        // DeleteVisitor handles both a single file and a whole directory.
                        if (Files.exists(targetFile, LinkOption.NOFOLLOW_LINKS)) {
                            try {
                                Files.walkFileTree(targetFile, new DeleteVisitor(this));
                            } catch (IOException ex) {
                                SevenZip.archive.LzWindow.logError(ex);
                            }
                        }
                    } catch (Exception ex) {
                        SevenZip.archive.LzWindow.logError(ex);
                    }
                }
            }

            // A key must be reset to report further events. It becomes invalid once its directory
            // can no longer be watched, for example after the directory is deleted.
            boolean valid = key.reset();
            if (!valid) {
                keys.remove(key);
                if (keys.isEmpty()) {
                    break;
                }
            }
        }
        FileUtils.closeQuietly(this.watchService);
    }

}
