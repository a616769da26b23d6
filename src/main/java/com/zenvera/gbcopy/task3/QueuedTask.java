package com.zenvera.gbcopy.task3;

/**
 * A step run by TaskQueue on its own thread; it leaves the queue when the step ends.
 */
public final class QueuedTask implements Runnable {
    private final String id;
    private final Runnable step;

    public QueuedTask(String id, Runnable step) {
        this.id = id;
        this.step = step;
    }

    public String getId() {
        return id;
    }

    @Override
    public void run() {
        try {
            step.run();
        } finally {
            TaskQueue.removeTask(id);
        }
    }
}
