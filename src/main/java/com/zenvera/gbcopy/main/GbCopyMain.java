package com.zenvera.gbcopy.main;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.control.Controller;

/**
 * Console mode: runs the job that gbconfig.properties beside the jar describes, logging to
 * standard output.
 */
public class GbCopyMain {

    public static void runConsole() {
        AppConfig.loadConfig();
        Controller.startProcess(AppConfig.jobName + "_" + System.currentTimeMillis());
    }
}
