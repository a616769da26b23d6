/*
 * Holds the application settings as public static fields that other code reads directly, starting
 * from the defaults written here. load() reads gbconfig.properties from the jar's directory and
 * overwrites the fields one key at a time, in the order shown. Callers must run load() before
 * reading the fields if they want the configured values. If loading stops partway, the fields
 * already assigned keep their new values and the rest keep their defaults.
 */
package com.zenvera.gbcopy.config;

import SevenZip.archive.LzWindow;
import com.zenvera.gbcopy.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public final class Config {

    // ################# Application information ####################
    // application version
    public static String version = "2.0";
    public static String successMessage = "success";

    // ############## basis ##############
    public static String defaultValue = "";
    public static NetworkMode networkMode = NetworkMode.LOCAL;
    public static SystemMode systemMode = SystemMode.C_DTD;

    public static String jobName = "GBCopy";
    public static int maxThread = 100;
    public static int bufferSize = 1024;// 1kb
    /**
     * This is an int, so a configured size above 2147483647 makes Integer.parseInt throw and stops
     * load() at this key.
     */
    public static int largeFileSize = 100000000; // 100Mb -> large file
    public static boolean emailNotification = false;

    // ########## for copy config file ##################
    public static String copySrcDir = defaultValue;
    public static String copyDstDir = defaultValue;
    public static boolean copyCheckNewerFile = false;
    public static long copyInterval = 0;

    // ########## for synchronize config file ############
    public static String syncSrcDir = defaultValue;
    public static String syncDstDir = defaultValue;
    public static boolean syncDeleteFileOnDst = false;

    // ##################### debug config #################
    public static boolean debugEnabled = false;

    // ########### backup ###########
    public static String backupSrcFiles = "";
    public static String backupDstDir = "";
    public static boolean backupCompressEnable = true;
    public static ArchiveType backupCompressType = ArchiveType.ZIP;
    public static String backupDateExtension = "ddMMyyyy";

    // ############### mail config
    public static String smtpServerIp = "";
    public static int smtpServerPort = 25;
    public static MailProtocol smtpProtocol = MailProtocol.SMTPS;
    public static String smtpUsername = "";
    public static String smtpPassword = "";
    public static String mailFrom = "";
    public static String mailTo = "";
    
    // ############## for server config
    public static boolean listenPortEnable = false;

    // it would be same list of files or list of dirs
    public static String pushFiles = defaultValue;
    public static String pushDir = defaultValue;
    public static String receiveDir = defaultValue;

    // ############## for client config
    public static String serverIp = defaultValue;
    public static String trustedAddress = defaultValue; // list of IPs which request connect to server // can set * to trust all
    public static int serverFilePort = 9999; // for receiving file
    public static int serverMessagePort = 8888; // for sending messages

    /**
     * Each key goes through getProperty then trim, so a missing key gives null and a
     * NullPointerException; that lands in the catch below and skips every later key.
     */
    public static void load() {
        InputStream input = null;
        try {
            Properties prop = new Properties();
            // The file must sit beside the jar; if it is missing, FileInputStream throws before
            // any key is read, so every field keeps its default.
            input = new FileInputStream(FileUtils.getJarDir() + File.separator + "gbconfig.properties");

            // load a properties file
            prop.load(input);

            // get the property value and load to config
            networkMode = NetworkMode.valueOf(prop.getProperty("NETWORK_MODE").trim());

            // valueOf is case-sensitive with no case conversion here, so the text must match a
            // constant exactly, e.g. "C_DTD", or IllegalArgumentException ends loading.
            systemMode = SystemMode.valueOf(prop.getProperty("SYSTEM_MODE").trim());

            jobName = prop.getProperty("JOB_NAME").trim();

            // Plain decimal text only: "4096" gives 4096, while "4 KB" throws
            // NumberFormatException.
            bufferSize = Integer.parseInt(prop.getProperty("BUFFER_SIZE").trim());

            largeFileSize = Integer.parseInt(prop.getProperty("LARGE_FILE_SIZE").trim());

            maxThread = Integer.parseInt(prop.getProperty("MAX_THREAD").trim());

            // parseBoolean never throws: only "true" in any case gives true, and anything else,
            // such as "yes", quietly gives false.
            emailNotification = Boolean.parseBoolean(prop.getProperty("EMAIL_NOTIFICATION").trim().toLowerCase());

            // for copy
            copySrcDir = prop.getProperty("COPY_SRC_DIR").trim();
            copyDstDir = prop.getProperty("COPY_DST_DIR").trim();
            copyCheckNewerFile = Boolean.parseBoolean(prop.getProperty("COPY_CHECK_NEWER_FILE").trim().toLowerCase());
            copyInterval = Long.parseLong(prop.getProperty("COPY_INTERVAL").trim());
            
            // for sync
            syncSrcDir = prop.getProperty("SYNC_SRC_DIR").trim();
            syncDstDir = prop.getProperty("SYNC_DST_DIR").trim();
            // parseBoolean ignores case itself, so "TRUE" here still gives true without
            // toLowerCase.
            syncDeleteFileOnDst = Boolean.parseBoolean(prop.getProperty("SYNC_DELETE_FILE_ON_DST").trim());

            // for backup
            backupCompressEnable = Boolean.parseBoolean(prop.getProperty("BACKUP_COMPRESS_ENABLE").trim().toLowerCase());
            // The upper-casing lets "zip" or "sevenzip" match, but "7z" throws because the
            // constant is named SEVENZIP.
            backupCompressType = ArchiveType.valueOf(prop.getProperty("BACKUP_COMPRESS_TYPE").trim().toUpperCase());
            backupDateExtension = prop.getProperty("BACKUP_DATE_EXTENSION").trim();
            backupDstDir = prop.getProperty("BACKUP_DST_DIR").trim();
            backupSrcFiles = prop.getProperty("BACKUP_SRC_FILES").trim();

            // for mail
            smtpServerIp = prop.getProperty("SMTP_SERVER_IP").trim();
            smtpServerPort = Integer.parseInt(prop.getProperty("SMTP_SERVER_PORT").trim());

            // No case conversion here, so "smtps" throws and leaves every later mail, server and
            // push field at its default.
            smtpProtocol = MailProtocol.valueOf(prop.getProperty("SMTP_PROTOCOL").trim());
            smtpUsername = prop.getProperty("SMTP_USERNAME").trim();
            smtpPassword = prop.getProperty("SMTP_PASSWORD").trim();
            mailFrom = prop.getProperty("MAIL_FROM").trim();
            mailTo = prop.getProperty("MAIL_TO").trim();

            // for server
            listenPortEnable = Boolean.parseBoolean(prop.getProperty("LISTEN_PORT_ENABLE").trim());
            
            // for push
            pushFiles = prop.getProperty("PUSH_FILES").trim();
            pushDir = prop.getProperty("PUSH_DIR").trim();
            receiveDir = prop.getProperty("RECEIVE_DIR").trim();

            serverIp = prop.getProperty("SERVER_IP").trim();
            trustedAddress = prop.getProperty("TRUSTED_ADDRESS").trim();
            serverFilePort = Integer.parseInt(prop.getProperty("SERVER_FILE_PORT").trim());
            serverMessagePort = Integer.parseInt(prop.getProperty("SERVER_MESSAGE_PORT").trim());
        } catch (Exception ex) {
            // Any failure is only logged; fields set before the failing key keep their loaded
            // values.
            LzWindow.logError(ex);
        } finally {
            // Runs whether loading finished or failed, so the stream is released even after a
            // partial read.
            FileUtils.closeQuietly(input);
        }
    }
}
