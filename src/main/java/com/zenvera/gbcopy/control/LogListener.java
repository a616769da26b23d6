package com.zenvera.gbcopy.control;

/**
 * Receives every non-blank message that Controller logs.
 */
public interface LogListener {
    void log(String message);
}
