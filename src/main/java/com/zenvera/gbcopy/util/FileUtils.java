/*
 * File and path helpers: a recursive directory scan, timestamped names, quiet closing, locating
 * the code's own directory, appending a line, and reading colon-separated pairs. collectPaths
 * fills the static arrays relativeDirs and filePaths, which callers read afterwards; the scan
 * state and the results are static fields shared by every caller. Failures are logged rather than
 * thrown.
 */
package com.zenvera.gbcopy.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FileUtils {
    /**
     * Absolute path to file name; map order is undefined, so the order of filePaths is too.
     */
    private static Map<String, Object> fileNames = new ConcurrentHashMap<String, Object>();
    private static List<String> directories = new ArrayList<String>();
    public static String relativeDirs[] = null;
    public static String filePaths[] = null;

    /**
     * Each directory is recorded before its contents are scanned, so a parent comes before its
     * subdirectories; a srcDir that is not a directory adds nothing.
     */
    private static void scanFiles(String srcDir) {
        File baseDir = new File(srcDir);
        if (baseDir.isDirectory()) {
            File mainDir = baseDir;
            File childfiles[] = mainDir.listFiles();
            // an unreadable directory lists null; the scan goes on without its entries
            if (childfiles == null) {
                return;
            }
            for (File childfile : childfiles) {
                if (childfile.isDirectory()) {
                    directories.add(childfile.getAbsolutePath());
                    scanFiles(childfile.getAbsolutePath());
                } else {
                    fileNames.put(childfile.getAbsolutePath(), childfile.getName());
                }
            }
        }
    }

    public static void collectPaths(String sourceDir) {
        // Clearing first keeps entries from an earlier scan out of this one.
        directories.clear();
        fileNames.clear();
        scanFiles(sourceDir);
        Path basePath = Paths.get(sourceDir);
        int dirSize = directories.size();
        relativeDirs = new String[dirSize];
        for (int i = 0; i < dirSize; i++) {
            Path currentPath = Paths.get(directories.get(i));
            // relativize needs both paths of the same kind, and the scanned paths are absolute;
            // base /data and /data/a/b give "a/b", with backslashes turned into slashes.
            Path relativePath = basePath.relativize(currentPath);
            relativeDirs[i] = relativePath.toString().replace("\\", "/");
        }

        int j = 0;
        // Sized from the map and then filled in its iteration order, one absolute path per slot.
        filePaths = new String[fileNames.size()];
        for (Map.Entry<String, Object> entry : fileNames.entrySet()) {
            String src = entry.getKey();
            filePaths[j] = src;
            j++;
        }
    }

    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                SevenZip.archive.LzWindow.logError(e);
            }
        }
    }

    public static String getJarDir() {
        String path = "";
        try {
            // The location is the jar file or class directory; toURI().getPath() decodes escapes
            // such as %20, and the empty string is returned on failure.
            File jarFile = new File(FileUtils.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
            path = jarFile.getParentFile().getPath();
        } catch (Exception e) {
            SevenZip.archive.LzWindow.logError(e);
        }
        return path;
    }

    public static String addTimestamp(String filePath, String timeFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
        String timestamp = sdf.format(new Date());
        // Split at the last dot of the file name so the timestamp goes before the extension
        String fileArr[] = filePath.split("\\.(?=[^\\./\\\\]+$)");
        // "/b/data.tar.gz" splits into "/b/data.tar" and "gz", giving "/b/data.tar_<time>.gz";
        // "/b.d/file" has no dot after its last slash, so it stays whole and becomes
        // "/b.d/file_<time>".
        String path = fileArr[0] + "_" + timestamp;
        if (fileArr.length < 2) {
            return path;
        }
        return path + "." + fileArr[1];
    }

    public static void appendLine(File file, String content) {
        try {
            // FileWriter in append mode creates the file if needed and uses the platform charset.
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
            out.println(content);
            out.close();
        } catch (Exception ex) {
            SevenZip.archive.LzWindow.logError(ex);
        }
    }

    public static Map<String, String> readMap(File file) {
        Map<String, String> map = new ConcurrentHashMap<>();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                // Only the first two fields count, so "a:b:c" maps a to b; split drops trailing
                // empty strings, so "a:" yields one field and is skipped. A later duplicate key
                // overwrites an earlier one, and on a failure the entries read so far are
                // returned.
                String[] arr = line.split(":");
                // a line without a colon, such as an empty one, holds no user
                if (arr.length > 1) {
                    map.put(arr[0], arr[1]);
                }
            }
            br.close();

        } catch (Exception ex) {
            SevenZip.archive.LzWindow.logError(ex);
        }
        return map;
    }

}
