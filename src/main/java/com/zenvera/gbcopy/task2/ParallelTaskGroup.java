package com.zenvera.gbcopy.task2;

import com.zenvera.gbcopy.task3.QueuedTask;
import com.zenvera.gbcopy.task3.TaskQueue;

import java.util.Map;

/**
 * Submits every step to TaskQueue, so each runs on its own thread; callers wait on TaskQueue.
 */
public final class ParallelTaskGroup extends TaskBatch {

    @Override
    public final void start() {
        for (Map.Entry<String, Runnable> step : steps.entrySet()) {
            TaskQueue.submit(new QueuedTask(step.getKey(), step.getValue()));
        }
    }
}
