/*
 * Base class for the services: a subclass supplies a fresh task batch through buildTasks. With
 * interval 0, run makes one pass; with a positive interval it repeats passes, sleeping between
 * them, until stop clears the running flag. A pass resets the shared AppConfig messages, starts
 * the batch and polls TaskQueue until no task is active. It then logs the elapsed time and the
 * result and, if enabled, mails them. On exit run reports the service id to SyncRunner.
 */
package com.zenvera.gbcopy.task2;

import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.control.Controller;
import com.zenvera.gbcopy.transfer.EmailNotifier;
import com.zenvera.gbcopy.task3.TaskQueue;

public abstract class ServiceTask implements Runnable {

    private TaskBatch taskGroup;
    protected String serviceId = "";
    /**
     * volatile so that a stop call from another thread is seen by run's loop; the flag is checked
     * only between passes, so a pass in progress and its sleep finish first.
     */
    private volatile boolean running = true;
    private long intervalMillis = 0;

    public ServiceTask(String serviceId, long intervalMillis) {
        this.serviceId = serviceId;
        this.intervalMillis = intervalMillis;
    }

    //****************************************************
    //abstract method must be override
    //****************************************************
    protected abstract TaskBatch buildTasks();

    //****************************************************
    //execute a taskGroup and wait for all task completed
    //****************************************************
    private void execute() {
        long beginTime = System.currentTimeMillis();
        long timeProcess;
        // Each pass reports only its own result.
        AppConfig.successMessage = "success";
        AppConfig.resultMessage = "";
        try {
            // A new batch is built on every pass, so settings changed between passes take effect
            // on the next one.
            taskGroup = buildTasks();
            taskGroup.start();
            // Polls every 10 ms while TaskQueue reports active tasks, asking it to interrupt dead
            // ones each time; if none are active right after start, the loop ends at once.
            do {
                if (TaskQueue.activeCount() > 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ex) {
                        SevenZip.archive.LzWindow.logError(ex);
                    }                
                    TaskQueue.interruptDeadTasks();
                } else {
                    break;
                }
            } while (TaskQueue.activeCount() != 0);
        } catch (Exception ex) {
            SevenZip.archive.LzWindow.logError(ex);
        } finally {
            // Timing, logging and mail happen even when building or starting the batch throws.
            timeProcess = System.currentTimeMillis() - beginTime;
            Controller.getInstance().log("service processed on :" + timeProcess + " ms");
            Controller.getInstance().log(AppConfig.resultMessage);
            if (AppConfig.emailNotification) {
                StringBuilder resultString = new StringBuilder();
                resultString.append("serviceid: ").append(serviceId).append("\n");
                resultString.append("processed on :").append(timeProcess).append(" ms");
                resultString.append("\n").append(AppConfig.resultMessage);
                EmailNotifier mailSender = new EmailNotifier(AppConfig.smtpServerIp, AppConfig.smtpServerPort,
                        AppConfig.smtpProtocol, AppConfig.smtpUsername, AppConfig.smtpPassword, AppConfig.mailFrom, AppConfig.mailTo, AppConfig.jobName
                                + " " + AppConfig.successMessage, resultString.toString());
                mailSender.send();
            }
        }
    }

    //****************************************************
    // Stop this service task
    //****************************************************
    public final void stop() {
        running = false;
    }

    //****************************************************
    // Override run method
    // create & run taskGroup
    //****************************************************
    @Override
    public void run() {
        try {
            if (intervalMillis == 0) {
                execute();
            } else {
                // A negative interval matches neither branch, so run goes straight to its finally
                // block.
                if (intervalMillis > 0) {
                    while (running) {
                        execute();
                        try {
                            Thread.sleep(intervalMillis);
                        } catch (InterruptedException ex) {
                            SevenZip.archive.LzWindow.logError(ex);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            SevenZip.archive.LzWindow.logError(ex);
        } finally {
            // Reached on every way out of run, so SyncRunner learns this service id has finished
            // even after an error.
            SyncRunner.finish(serviceId);
            Thread.currentThread().interrupt();
        }
    }

    public final String getServiceId() {
        return serviceId;
    }

}
