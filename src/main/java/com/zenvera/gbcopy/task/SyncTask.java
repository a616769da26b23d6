/*
 * Copier made by CopierFactory; watchers call sync once per source and target pair.
 */
package com.zenvera.gbcopy.task;

public interface SyncTask extends Runnable {
    void sync();
}
