package com.zenvera.gbcopy.task2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Steps of one pass, kept by id in the order they were added.
 */
public abstract class TaskBatch {
    protected final Map<String, Runnable> steps = new LinkedHashMap<String, Runnable>();

    public final void add(String taskId, Runnable step) {
        steps.put(taskId, step);
    }

    public abstract void start();
}
