/*
 * Wraps one DirectoryWatcher over the sync source and destination in a one-item sequence, with the
 * interval forced to 0 so each run makes a single pass.
 */
package com.zenvera.gbcopy.service;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.task.DirectoryWatcher;
import com.zenvera.gbcopy.task2.ServiceTask;
import com.zenvera.gbcopy.task2.TaskBatch;
import com.zenvera.gbcopy.task2.TaskSequence;

import java.nio.file.Paths;

public final class SyncTask extends ServiceTask {

    public SyncTask(String serviceId, long intervalMillis) {
        super(serviceId, 0);
    }

    @Override
    protected final TaskBatch buildTasks() {
        final TaskBatch taskGroup = new TaskSequence();
        try {
            DirectoryWatcher syncExecutor = new DirectoryWatcher(Paths.get(AppConfig.syncSrcDir),
                    Paths.get(AppConfig.syncDstDir), true, AppConfig.syncDeleteFileOnDst);
            taskGroup.add("SyncTask_" + serviceId, syncExecutor);
        } catch (Exception ex) {
            SevenZip.archive.LzWindow.logError(ex);
        }
        return taskGroup;
    }
}
