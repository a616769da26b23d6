/*
 * Mirrors changes in a source directory tree into a target tree using a WatchService. The
 * constructor registers the source tree, then execute loops: it takes each signalled key and maps
 * it back to its directory through watchKeys. For each event it copies created or modified files,
 * registers new subdirectories, or deletes the mirrored target path. Keys whose directory is no
 * longer accessible are dropped, and the loop ends once none remain.
 */
package com.zenvera.gbcopy.task;

import SevenZip.archive.LzWindow;
import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.transfer.DeleteVisitor;
import com.zenvera.gbcopy.task2.BackupStep;
import com.zenvera.gbcopy.factory.CopierFactory;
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

public final class DirectoryWatcher implements BackupStep {
	final WatchService watchService;

	// maps keys with directories
	final Map<WatchKey, Path> watchKeys;

	private final boolean recursive;

	final Path target;
	final Path source;

	private final boolean syncDeletes;

	/**
	 * The recursive argument is not stored, so the field is always true. If registering the tree
	 * fails, the watch service is closed before the exception is rethrown.
	 */
	public DirectoryWatcher(Path source, Path target, boolean recursive,
			boolean syncDeletes) throws IOException {
		this.watchService = FileSystems.getDefault().newWatchService();
		this.watchKeys = new HashMap<>();
		this.recursive = true;
		this.target = target;
		this.source = source;
		this.syncDeletes = syncDeletes;
		try {
			registerTree(source);
		} catch (IOException ex) {
			watchService.close();
			throw ex;
		}
	}

	private void registerTree(Path start) throws IOException {
		Files.walkFileTree(start, new RegisterVisitor(this));
	}

	// registers a single directory with the watch service
	void register(Path dir) throws IOException {
		// Event contexts are only names relative to this directory, so the key must map back to
		// it.
		WatchKey key = dir.register(watchService, StandardWatchEventKinds.ENTRY_CREATE,
				StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
		watchKeys.put(key, dir);
	}

	/**
	 * Blocks until every watched directory is inaccessible. An interrupted or closed watch service
	 * ends it after logging. The watch service is closed when it ends.
	 */
	@Override
	public final void execute() {
        while (true) {
            WatchKey key;
            try {
                // wait for a key to be available
            	key = watchService.take();
            } catch (Exception ex) {
    			LzWindow.logError(ex);
    			FileUtils.closeQuietly(watchService);
                return;
            }

            Path dir = watchKeys.get(key);
            if (dir == null) {
                System.err.println("WatchKey not recognized!!");
                continue;
            }

            for (WatchEvent<?> event : key.pollEvents()) {             
            	// stopSync only drops the remaining events of this key; the key is still reset and
            	// the outer loop keeps waiting.
            	if(AppConfig.stopSync) {
            		break;
            	}
                WatchEvent.Kind<?> kind = event.kind();
                if (kind == StandardWatchEventKinds.OVERFLOW) {
                    // OVERFLOW events carry no file name, so there is nothing to resolve.
                    continue;
                }
                // Context for directory entry event is the file name of entry
                Path child = dir.resolve((Path) event.context());
                // Example: source /src, target /dst, dir /src/a and event name f.txt give child
                // /src/a/f.txt and targetChild /dst/a/f.txt.
                Path targetChild = this.target.resolve(
						this.source.relativize(child));

                if (kind == StandardWatchEventKinds.ENTRY_MODIFY) {
                    try {
                        // Only regular files are copied. Modify events on directories are ignored,
                        // and the copier logs its own copy failures.
                        if (!Files.isDirectory(child, LinkOption.NOFOLLOW_LINKS)) {
                            SyncTask ct = CopierFactory.createCopier(child,
                                    targetChild);
                            ct.sync();
                        }
                    } catch (Exception ex) {
                        // PASS
                    }
                } else if (kind == StandardWatchEventKinds.ENTRY_CREATE) {
                    // Because recursive is always true, a new directory is registered with
                    // everything below it; only IOException is caught here.
                    if (recursive) {
                        try {
                            if (Files.isDirectory(child, LinkOption.NOFOLLOW_LINKS)) {
                                registerTree(child);
                            } else {
                                SyncTask ct = CopierFactory.createCopier(child,
                                        targetChild);
                                ct.sync();
                            }
                        } catch (IOException ex) {
                            LzWindow.logError(ex);
                        }
                    }
                } else if (kind == StandardWatchEventKinds.ENTRY_DELETE) {
                    if (syncDeletes) {
                        try {
                            // With NOFOLLOW_LINKS a symbolic link at the target counts as existing
                            // even if it points nowhere. The DeleteVisitor walk runs only when
                            // something is there.
                            if (Files.exists(targetChild,
                                    LinkOption.NOFOLLOW_LINKS)) {
                                Files.walkFileTree(targetChild,
                                        new DeleteVisitor(this));
                            }
                        } catch (IOException ex) {
                			LzWindow.logError(ex);
                        } catch (Exception ex) {
                			LzWindow.logError(ex);
                        }
                    }
                }
            }

            // reset key and remove from set if directory no longer accessible
            boolean valid = key.reset();
            if (!valid) {
                watchKeys.remove(key);

                // all directories are inaccessible
                if (watchKeys.isEmpty()) {
                    break;
                }
            }
        }
        // Reached only after the last key has been removed.
        FileUtils.closeQuietly(watchService);
	}
}
