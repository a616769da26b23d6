/*
 * Runnable that exposes send as its own entry point.
 */
package com.zenvera.gbcopy.task;

public interface Notifier extends Runnable {
    void send();
}
