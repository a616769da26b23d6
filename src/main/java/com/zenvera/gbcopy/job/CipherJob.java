/*
 * Job contract with process and start; implementations decide what each does.
 */
package com.zenvera.gbcopy.job;

public interface CipherJob {
    void process();

    void start();
}
