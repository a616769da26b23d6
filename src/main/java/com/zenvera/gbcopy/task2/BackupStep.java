package com.zenvera.gbcopy.task2;

/**
 * One step of a service pass; running it executes it.
 */
public interface BackupStep extends Runnable {
    void execute();

    @Override
    default void run() {
        execute();
    }
}
