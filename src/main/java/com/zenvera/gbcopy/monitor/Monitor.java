/*
 * Event monitor; the transfer DirectoryWatcher's processEvents blocks until no directory remains
 * watched.
 */
package com.zenvera.gbcopy.monitor;

public interface Monitor {
    void processEvents();
}
