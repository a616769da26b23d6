/*
 * Turns backupSrcFiles into one FileBackupJob per comma-separated entry, all run side by side in a
 * parallel group; the interval is replaced by 0, so each run is a single pass.
 */
package com.zenvera.gbcopy.service;

import com.zenvera.gbcopy.job.FileBackupJob;
import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.config.SystemMode;
import com.zenvera.gbcopy.task2.ParallelTaskGroup;
import com.zenvera.gbcopy.task2.ServiceTask;
import com.zenvera.gbcopy.task2.TaskBatch;

public final class BackupTask extends ServiceTask {

    public BackupTask(String serviceId, long intervalMillis) {
        super(serviceId, 0);
    }

    @Override
    protected final TaskBatch buildTasks() {
        final TaskBatch taskGroup = new ParallelTaskGroup();
        String taskId;
        for (String srcDir : AppConfig.backupSrcFiles.split(",")) {
            FileBackupJob backupJob = new FileBackupJob(srcDir.trim());
            // The id uses the untrimmed entry, so " b" gives an id ending in " b" while its job
            // gets "b".
            taskId = SystemMode.B_FTD + "_" + srcDir;
            taskGroup.add(taskId, backupJob);
        }
        return taskGroup;
    }
}
