/*
 * Runnable task exposing compress as its own entry point.
 */
package com.zenvera.gbcopy.task;

public interface CompressTask extends Runnable {
    void compress();
}
