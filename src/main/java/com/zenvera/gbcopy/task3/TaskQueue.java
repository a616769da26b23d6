/*
 * Limits how many tasks run at once: up to AppConfig.maxThread tasks each get their own thread and
 * are tracked by id in activeTasks, and the rest wait in pendingTasks. A slot frees only when
 * removeTask drops an id, either called for a finished task or by interruptDeadTasks for threads
 * that ended or were interrupted. hasTaskWithPrefix lets callers wait for a group of tasks that
 * share an id prefix. All state is static and shared by the whole process.
 */
package com.zenvera.gbcopy.task3;

import com.zenvera.gbcopy.config.AppConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TaskQueue {
    // each active task's own thread
    private static Map<String, Thread> activeTasks = new ConcurrentHashMap<String, Thread>();
    /**
     * Keyed by task id, so a second waiting task with the same id replaces the first.
     */
    private static Map<String, QueuedTask> pendingTasks = new ConcurrentHashMap<String, QueuedTask>();
    private static boolean draining = false;

    /**
     * drainPending runs on the submitting thread under the same class lock, so a submit that finds
     * all slots busy blocks until every pending task has been started.
     */
    public static synchronized void submit(QueuedTask task) {
        if (activeTasks.size() < AppConfig.maxThread) {
            startTask(task);
        } else {
            pendingTasks.put(task.getId(), task);
            if (!draining) {
                drainPending();
            }
        }
    }

    private static void startTask(QueuedTask task) {
        // A task whose id is already active is not started; when reached from drainPending it is
        // still removed from pending, so it is dropped.
        if (!activeTasks.containsKey(task.getId())) {
            Thread t = new Thread(task);
            activeTasks.put(task.getId(), t);
            t.start();
        }
    }

    // Starts pending tasks one by one as soon as the active count drops below the thread limit
    private static synchronized void drainPending() {
        try {
            draining = true;
            while (pendingTasks.size() > 0) {
                for (Map.Entry<String, QueuedTask> entry : pendingTasks.entrySet()) {
                    String name = entry.getKey();
                    QueuedTask task = entry.getValue();
                    while (true) {
                        // removeTask is not synchronized, so running tasks can free slots while
                        // this loop holds the class lock and sleeps 1 ms between checks.
                        if (activeTasks.size() < AppConfig.maxThread) {
                            startTask(task);
                            pendingTasks.remove(name);
                            break;
                        } else {
                            Thread.sleep(1);
                        }
                    }
                }
                Thread.sleep(1);
            }
            draining = false;
        } catch (Exception e) {
            SevenZip.archive.LzWindow.logError(e);
        }
    }

    public static void removeTask(String taskId) {
        activeTasks.remove(taskId);
    }

    public static int activeCount() {
        return activeTasks.size();
    }

    /**
     * Frees the slots of threads that are interrupted or have ended without removing their own id.
     */
    public static void interruptDeadTasks() {
        for (Map.Entry<String, Thread> entry : activeTasks.entrySet()) {
            String name = entry.getKey();
            Thread t = entry.getValue();
            // interrupted, or ended without removing its task
            if (t.isInterrupted() || t.getState() == Thread.State.TERMINATED) {
                removeTask(name);
            }
        }
    }

    /**
     * Checks active tasks only, not those still pending.
     */
    public static boolean hasTaskWithPrefix(String keyword) {
        for (Map.Entry<String, Thread> entry : activeTasks.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(keyword)) {
                return true;
            }
        }
        return false;
    }

}
