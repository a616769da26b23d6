package com.zenvera.gbcopy.task2;

/**
 * Runs the steps one after another in the caller's thread.
 */
public final class TaskSequence extends TaskBatch {

    @Override
    public final void start() {
        for (Runnable step : steps.values()) {
            step.run();
        }
    }
}
