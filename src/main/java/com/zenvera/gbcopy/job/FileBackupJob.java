/*
 * Runs one backup of a source path: it can rename the path with a timestamp and compress it into
 * an archive, and it then copies the result into each configured destination directory through a
 * parallel task group. After starting the copies it polls the shared TaskQueue until no active
 * task id carries the backup copy prefix. Only then does it move a renamed source back to its
 * first name and delete the temporary archive. The sourcePath field is reassigned during the run,
 * so it holds the last name used when execute returns.
 */
package com.zenvera.gbcopy.job;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.task2.BackupStep;
import com.zenvera.gbcopy.task2.ParallelTaskGroup;
import com.zenvera.gbcopy.task2.TaskBatch;
import com.zenvera.gbcopy.task3.TaskQueue;
import com.zenvera.gbcopy.task.CompressTask;
import com.zenvera.gbcopy.task.SyncTask;
import com.zenvera.gbcopy.factory.ArchiverFactory;
import com.zenvera.gbcopy.factory.CopierFactory;
import com.zenvera.gbcopy.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class FileBackupJob implements BackupStep {
    private String sourcePath;

    public FileBackupJob(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    @Override
    public final void execute() {
        // original and current differ only if the timestamp move succeeded, and that difference
        // alone decides whether the name is restored after the copies.
        String original = sourcePath;
        String current = sourcePath;
        // Renaming runs only when the configured date format is non-empty.
        if (!"".equals(AppConfig.backupDateExtension)) {
            try {
                String renamed = FileUtils.addTimestamp(sourcePath, AppConfig.backupDateExtension);
                Path dirpath = Paths.get(sourcePath);
                // resolveSibling returns renamed unchanged when it is absolute, which is the case
                // when sourcePath is absolute, because addTimestamp keeps the whole path.
                Files.move(dirpath, dirpath.resolveSibling(Paths.get(renamed)));
                sourcePath = renamed;
                current = sourcePath;
            } catch (IOException e) {
                // On a failed move sourcePath keeps the untouched name, so compression and copies
                // use it and no restore is attempted.
                SevenZip.archive.LzWindow.logError(e);
            }
        }

        if (AppConfig.backupCompressEnable) {
            String old = sourcePath;
            String suffix = AppConfig.backupCompressType.getExtension();
            // The archive is written next to the source as the source path plus the type's
            // extension, and from here on the copies take the archive instead of the source.
            sourcePath += suffix;
            CompressTask archiver = ArchiverFactory.createArchiver(old, sourcePath, AppConfig.backupCompressType);
            archiver.compress();
        }
        // Destinations are comma-separated and trimmed; each copy goes to that directory plus the
        // last name of sourcePath.
        String[] dirs = AppConfig.backupDstDir.split(",");
        TaskBatch taskBatch = new ParallelTaskGroup();
        for (String dir : dirs) {
            dir = dir.trim();
            SyncTask copytask = CopierFactory.createCopier(sourcePath, dir + File.separator + new File(sourcePath).getName());
            // Every key starts with the same prefix, and the wait loop below matches on that
            // prefix alone.
            taskBatch.add("gbbackupcopy_" + dir + sourcePath, copytask);
        }
        taskBatch.start();

        // Wait until every copy task queued under the backup prefix has finished
        while (TaskQueue.hasTaskWithPrefix("gbbackupcopy_")) {
            try {
                // Polls once a second; an interrupt is logged and the wait goes on.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                SevenZip.archive.LzWindow.logError(e);
            }
            if (!TaskQueue.hasTaskWithPrefix("gbbackupcopy_")) {
                break;
            }
        }
        // Restore the original name if the source was renamed with a timestamp
        if ((!original.equals(current))) {
            try {
                Path dirpath = Paths.get(current);
                Files.move(dirpath, dirpath.resolveSibling(original));
            } catch (IOException e) {
                SevenZip.archive.LzWindow.logError(e);
            }
        }
        if (AppConfig.backupCompressEnable) {
            // Here sourcePath is the archive path, so only the temporary archive is deleted and
            // the source itself stays.
            Path path = Paths.get(sourcePath);
            try {
                Files.deleteIfExists(path);
            } catch (IOException e) {
                SevenZip.archive.LzWindow.logError(e);
                return;
            }
        }
    }
}
