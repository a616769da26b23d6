/*
 * Wraps a single DirectoryCopier, built from the copy settings, in a one-item sequence. Unlike the
 * backup and sync tasks it keeps the given interval, so a positive value repeats the copy until
 * stop is called.
 */
package com.zenvera.gbcopy.service;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.transfer.DirectoryCopier;
import com.zenvera.gbcopy.task2.ServiceTask;
import com.zenvera.gbcopy.task2.TaskBatch;
import com.zenvera.gbcopy.task2.TaskSequence;

public final class CopyTask extends ServiceTask {

    public CopyTask(String serviceId, long intervalMillis) {
        super(serviceId, intervalMillis);
    }

    @Override
    protected final TaskBatch buildTasks() {
        final TaskBatch taskGroup = new TaskSequence();
        DirectoryCopier copyExecutor = new DirectoryCopier(AppConfig.copySrcDir, AppConfig.copyDstDir,
                AppConfig.copyCheckNewerFile);
        taskGroup.add("copytask_" + serviceId, copyExecutor);
        return taskGroup;
    }
}
