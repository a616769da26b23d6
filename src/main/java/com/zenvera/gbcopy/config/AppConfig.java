/*
 * Holds the program's settings as mutable static fields that the services read directly, plus
 * concurrent maps of per-transfer state keyed by a Long id. On class initialization the authen
 * file path is fixed first. The static block then creates that file if it is absent, loads it into
 * authenMap and generates a local RSA key pair. loadConfig later overwrites the defaults from
 * gbconfig.properties in the jar's directory, one key at a time in a fixed order. successMessage
 * and resultMessage are shared output that ServiceTask resets before each pass and reports after
 * it.
 */
package com.zenvera.gbcopy.config;

import com.zenvera.gbcopy.util.CryptoUtils;
import com.zenvera.gbcopy.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;

public final class AppConfig {

    public static String version = "2.1";
    public static boolean serviceRunning = false;
    //config for received connection
    public static boolean loginRequired = false;
    public static boolean encrypt = false;
    public static PublicKey publicKey = null;
    public static PrivateKey privateKey = null;
    public static String username = "", password = "";
    public static PublicKey localPublicKey = null;
    public static PrivateKey localPrivateKey = null;
    /**
     * These per-transfer maps are ConcurrentHashMaps, so several threads can update them at once,
     * but they reject null keys and null values.
     */
    public static Map<Long, Boolean> encryptedTransfers = new ConcurrentHashMap<>();
    public static Map<Long, PublicKey> clientPublicKeys = new ConcurrentHashMap<>();
    public static Map<Long, SecretKey> transferKeys = new ConcurrentHashMap<>();
    public static Map<Long, String> transferPaths = new ConcurrentHashMap<>();
    public static Map<Long, Long> transferSizes = new ConcurrentHashMap<>();
    public static Map<String, String> authenMap = new ConcurrentHashMap<>();
    /**
     * ServiceTask.execute resets this to "success" before each pass and appends it to the mail
     * subject afterwards, so any value written during the pass ends up in that subject.
     */
    public static String successMessage = "success";
    public static String resultMessage = "";
    //config for network mode
    public static NetworkMode networkMode = NetworkMode.LOCAL;
    public static SystemMode systemMode = SystemMode.C_DTD;
    public static String jobName = "GBCopy";
    public static int maxThread = 100;
    public static int bufferSize = 1024;
    public static int largeFileSize = 100000000;
    public static boolean emailNotification = false;
    //config for Copy
    public static String copySrcDir = "";
    public static String copyDstDir = "";
    public static boolean copyCheckNewerFile = false;
    public static long copyInterval = 0;
    //config for sync
    public static String syncSrcDir = "", syncDstDir = "";
    public static boolean syncDeleteFileOnDst = false;
    public static boolean stopSync = false;
    //config for Backup
    public static String backupSrcFiles = "";
    public static String backupDstDir = "";
    public static boolean backupCompressEnable = true;
    public static ArchiveType backupCompressType = ArchiveType.ZIP;
    public static String backupDateExtension = "ddMMyyyy";
    //config for Mail
    public static String smtpServerIp = "";
    public static int smtpServerPort = 25;
    public static MailProtocol smtpProtocol = MailProtocol.SMTPS;
    public static String smtpUsername = "";
    public static String smtpPassword = "";
    public static String mailFrom = "";
    public static String mailTo = "";
    //config for Communication
    public static boolean listenPortEnable = false;
    public static String pushFiles = "", pushDir = "", receiveDir = "";
    public static String serverIp = "";
    public static int serverFilePort = 9999, serverMessagePort = 8888;
    public static String trustedAddress = "";
    /**
     * Static field initializers run in textual order before the static block, so this path is
     * already set when the block below opens the file.
     */
    public static String authenFilePath = FileUtils.getJarDir() + File.separator + "authen";

    static {
        try {
            File f;
            // Creating an empty file here means readMap is handed an existing file even on the
            // first run.
            if (!(f = new File(authenFilePath)).exists()) {
                f.createNewFile();
            }
            authenMap = FileUtils.readMap(f);
            // generateRsaKeyPair leaves the new pair in CryptoUtils' static fields, so they can
            // only be copied after this call; a fresh pair is made on every start and nothing here
            // stores it.
            CryptoUtils.generateRsaKeyPair();
            localPublicKey = CryptoUtils.publicKey;
            localPrivateKey = CryptoUtils.privateKey;
        } catch (Exception ex) {
            SevenZip.archive.LzWindow.logError(ex);
        }
    }

    /**
     * A missing key makes getProperty return null and trim throw, and a bad number or enum name
     * also throws; the catch stops loading at that key. Earlier fields keep the file's values and
     * later ones keep their previous values. For example, if SMTP_SERVER_PORT is "abc", everything
     * up to SMTP_SERVER_IP is applied and nothing from SMTP_PROTOCOL on.
     */
    public static void loadConfig() {
        InputStream in = null;
        try {
            Properties prop = new Properties();
            in = new FileInputStream(FileUtils.getJarDir() + File.separator + "gbconfig.properties");
            prop.load(in);
            // These enum names must match exactly in case, unlike BACKUP_COMPRESS_TYPE, which is
            // upper-cased first; an unknown name throws IllegalArgumentException.
            networkMode = NetworkMode.valueOf(prop.getProperty("NETWORK_MODE").trim());            
            systemMode = SystemMode.valueOf(prop.getProperty("SYSTEM_MODE").trim());
            jobName = prop.getProperty("JOB_NAME").trim();
            bufferSize = Integer.parseInt(prop.getProperty("BUFFER_SIZE").trim());
            largeFileSize = Integer.parseInt(prop.getProperty("LARGE_FILE_SIZE").trim());
            maxThread = Integer.parseInt(prop.getProperty("MAX_THREAD").trim());
            // Boolean.parseBoolean gives true only for "true" in any case; any other text, such as
            // "yes", gives false rather than an error.
            emailNotification = Boolean.parseBoolean(prop.getProperty("EMAIL_NOTIFICATION").trim().toLowerCase());
            copySrcDir = prop.getProperty("COPY_SRC_DIR").trim();
            copyDstDir = prop.getProperty("COPY_DST_DIR").trim();
            copyCheckNewerFile = Boolean.parseBoolean(prop.getProperty("COPY_CHECK_NEWER_FILE").trim().toLowerCase());
            copyInterval = Long.parseLong(prop.getProperty("COPY_INTERVAL").trim());
            syncSrcDir = prop.getProperty("SYNC_SRC_DIR").trim();
            syncDstDir = prop.getProperty("SYNC_DST_DIR").trim();
            syncDeleteFileOnDst = Boolean.parseBoolean(prop.getProperty("SYNC_DELETE_FILE_ON_DST").trim());
            backupCompressEnable = Boolean.parseBoolean(prop.getProperty("BACKUP_COMPRESS_ENABLE").trim().toLowerCase());
            backupCompressType = ArchiveType.valueOf(prop.getProperty("BACKUP_COMPRESS_TYPE").trim().toUpperCase());
            backupDateExtension = prop.getProperty("BACKUP_DATE_EXTENSION").trim();
            backupDstDir = prop.getProperty("BACKUP_DST_DIR").trim();
            backupSrcFiles = prop.getProperty("BACKUP_SRC_FILES").trim();
            
            //config for Mail
            smtpServerIp = prop.getProperty("SMTP_SERVER_IP").trim();
            smtpServerPort = Integer.parseInt(prop.getProperty("SMTP_SERVER_PORT").trim());
            smtpProtocol = MailProtocol.valueOf(prop.getProperty("SMTP_PROTOCOL").trim());
            smtpUsername = prop.getProperty("SMTP_USERNAME").trim();
            smtpPassword = prop.getProperty("SMTP_PASSWORD").trim();
            mailFrom = prop.getProperty("MAIL_FROM").trim();
            mailTo = prop.getProperty("MAIL_TO").trim();
            //config for Communication
            listenPortEnable = Boolean.parseBoolean(prop.getProperty("LISTEN_PORT_ENABLE").trim());
            pushFiles = prop.getProperty("PUSH_FILES").trim();
            pushDir = prop.getProperty("PUSH_DIR").trim();
            receiveDir = prop.getProperty("RECEIVE_DIR").trim();
            serverIp = prop.getProperty("SERVER_IP").trim();
            trustedAddress = prop.getProperty("TRUSTED_ADDRESS").trim();
            serverFilePort = Integer.parseInt(prop.getProperty("SERVER_FILE_PORT").trim());
            serverMessagePort = Integer.parseInt(prop.getProperty("SERVER_MESSAGE_PORT").trim());
            loginRequired = Boolean.parseBoolean(prop.getProperty("LOGIN_REQUIRE").trim());
            username = prop.getProperty("USERNAME").trim();
            password = prop.getProperty("PASSWORD").trim();
            encrypt = Boolean.parseBoolean(prop.getProperty("ISENCRYPT").trim());
        } catch (Exception ex) {
            SevenZip.archive.LzWindow.logError(ex);
        } finally {
            // This runs whether or not loading succeeded, so the properties file stream is
            // released on every path.
            FileUtils.closeQuietly(in);
        }
    }

}
