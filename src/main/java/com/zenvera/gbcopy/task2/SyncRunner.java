package com.zenvera.gbcopy.task2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the running services: each runs on its own thread, kept by its service id until it
 * finishes or is closed.
 */
public final class SyncRunner {
    private static final SyncRunner instance = new SyncRunner();
    private static Map<String, ServiceTask> tasks = new ConcurrentHashMap<String, ServiceTask>();
    private static Map<String, Thread> threads = new ConcurrentHashMap<String, Thread>();

    public static SyncRunner getInstance() {
        return instance;
    }

    public static void runTask(ServiceTask task) {
        Thread thread = new Thread(task, task.getServiceId());
        tasks.put(task.getServiceId(), task);
        threads.put(task.getServiceId(), thread);
        thread.start();
    }

    public static void finish(String serviceId) {
        tasks.remove(serviceId);
        threads.remove(serviceId);
    }

    // Stops the service after its current pass and wakes its thread from a sleep or a wait.
    public static void close(String serviceId) {
        ServiceTask task = tasks.get(serviceId);
        Thread thread = threads.get(serviceId);
        if (task != null) {
            task.stop();
        }
        if (thread != null) {
            thread.interrupt();
        }
    }
}
