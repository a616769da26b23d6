/*
 * Starts the configured service from static AppConfig settings. In local mode it builds one copy,
 * sync or backup task and hands it to SyncRunner. In remote mode it either starts a message server
 * and a file server on their own threads, or pushes files or a directory to a server as a client.
 * Exceptions from any of these paths go to LzWindow.logError. Log messages are fanned out to
 * registered listeners through one static instance.
 */
package com.zenvera.gbcopy.control;

import SevenZip.archive.LzWindow;
import com.zenvera.gbcopy.config.AppConfig;
import com.zenvera.gbcopy.config.SystemMode;
import com.zenvera.gbcopy.config.NetworkMode;
import com.zenvera.gbcopy.service.BackupTask;
import com.zenvera.gbcopy.service.CopyTask;
import com.zenvera.gbcopy.service.SyncTask;
import com.zenvera.gbcopy.task2.ServiceTask;
import com.zenvera.gbcopy.task2.SyncRunner;
import com.zenvera.gbcopy.server.FileServer;
import com.zenvera.gbcopy.server.MessageServer;
import com.zenvera.gbcopy.server.PushClient;

import java.util.ArrayList;
import java.util.List;

public final class Controller {

    private static final Controller instance;
    /**
     * Shared static list: each log call goes to every listener in registration order, and a
     * listener added twice receives each message twice.
     */
    private static List<LogListener> listeners = new ArrayList<LogListener>();
    
    static{
        instance = new Controller();
    }

    public static Controller getInstance() {
        return instance;
    }

    public static void startProcess(String serviceId) {
        try {
            // Modes are compared by their string forms.
            if(AppConfig.networkMode.toString().equals(NetworkMode.LOCAL.toString())) {
                instance.log("start process mode: "+ AppConfig.systemMode.toString());
                ServiceTask task = null;
				switch (AppConfig.systemMode) {
        		case C_DTD:
                    // The interval is in seconds; the long literal keeps the product in long, so
                    // 30 becomes 30000 ms.
                    long delayInMillis = AppConfig.copyInterval * 1000L;
                    task = new CopyTask(serviceId, delayInMillis);
        			break;
        		case S_DTD:
                    task = new SyncTask(serviceId, 0L);
        			break;
        		case B_FTD:
                    task = new BackupTask(serviceId, 0L);
        			break;
        			default: break;
				}
				SyncRunner.runTask(task); 
            } else if(AppConfig.networkMode.toString().equals(NetworkMode.REMOTE.toString())) {
                if(AppConfig.listenPortEnable) {
                    // The flag is set before the servers start; each server runs on its own
                    // thread, so this call returns without waiting for them.
                    AppConfig.serviceRunning = true;
                    MessageServer ms = new MessageServer(AppConfig.serverMessagePort, AppConfig.receiveDir, AppConfig.trustedAddress, AppConfig.loginRequired);
                    new Thread(ms).start();
                    FileServer fs = new FileServer(AppConfig.serverFilePort);
                    new Thread(fs).start();
                } else {
               	
                	switch (AppConfig.systemMode) {
	            		case PUSH_FILE:
	                        // Example: "a.txt,b.txt" gives two sources; nothing is trimmed, so a
	                        // space after a comma stays in the name.
	                        String[] sources = AppConfig.pushFiles.split(",");
	                        PushClient clientFile = new PushClient(SystemMode.PUSH_FILE, sources, AppConfig.encrypt);
	                        clientFile.setUsername(AppConfig.username);
	                        clientFile.setPassword(AppConfig.password);
	                        clientFile.setPort(AppConfig.serverFilePort);
	                        // The file port is set beforehand through setPort, while connect uses
	                        // the message port.
	                        clientFile.connect(AppConfig.serverIp, AppConfig.serverMessagePort);
	                        break;
	            		case PUSH_DIR:
	            			PushClient clientDir = new PushClient(SystemMode.PUSH_DIR, AppConfig.pushDir, AppConfig.encrypt);
	            			clientDir.setUsername(AppConfig.username);
	                        clientDir.setPassword(AppConfig.password);
	                        clientDir.setPort(AppConfig.serverFilePort);
	                        clientDir.connect(AppConfig.serverIp, AppConfig.serverMessagePort);
	            			break;
	            			default: break;
                	}
                	
                }
            }
          
        } catch (Exception ex) {
			LzWindow.logError(ex);
        }
    }
    
    /**
     * Every message, blank or not, goes to standard output first; only messages with
     * non-whitespace content reach the listeners. Synchronization on the instance delivers one
     * message at a time.
     */
    public synchronized void log(String message) {
        System.out.println(message);
        if (message.trim().equals("")) return;
        for (LogListener listener : listeners) {
            listener.log(message);
        }
    }

    public static void addListener(LogListener listener) {
        listeners.add(listener);
    }

}
