/*
 * Where a job runs, local or remote; load() reads it from NETWORK_MODE.
 */
package com.zenvera.gbcopy.config;

public enum NetworkMode {
    LOCAL, REMOTE;
}
