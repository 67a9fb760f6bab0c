/*
 * Static file helpers, with no shared state between them: recursive directory deletion, extracting
 * a zip archive into a folder, and packing a list of files into a flat zip. Failures are mostly
 * logged rather than thrown. zipFiles is the exception, since it lets its I/O errors propagate.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import app.log.LogUtils;

public class FileUtil {

    /**
     * Deletes depth-first so each folder is empty before its own delete. Failures are logged and
     * the walk continues. The File is returned whether or not it was removed, and a missing path
     * is returned untouched.
     */
    public static File deleteDirectory(String file) {
        File deleteDir = new File(file);
        if (deleteDir.exists()) {
            File[] deleteFileList = deleteDir.listFiles();
            if (deleteFileList != null) {
                for (File deleteFile : deleteFileList) {
                    if (deleteFile.isDirectory()) {
                        deleteDirectory(deleteFile.getPath());
                    } else if (!deleteFile.delete()) {
                        LogUtils.logInfo("FileUtil" , "deleteDirectory fail file delete : %s" , deleteFile.getName());
                    }
                }
            }
            if (!deleteDir.delete()) {
                LogUtils.logInfo("FileUtil" , "deleteDirectory fail directory delete : %s" , deleteDir.getName());
            }
        }
        return deleteDir;
    }

    /**
     * Returns only the regular files actually written. Directories and skipped entries are left
     * out, and if the archive itself fails, the list built so far is returned.
     */
    public static List<File> unzipFile(String zipFilePath, String targetFolder) {
        List<File> unzippedFileList = new ArrayList<>();

        try (FileInputStream fis = new FileInputStream(zipFilePath);
             ZipInputStream zipIs = new ZipInputStream(fis)) {

            File destFolder = new File(targetFolder);
            if (!destFolder.isDirectory()) {
                if (!destFolder.mkdirs()) {
                    LogUtils.logInfo("FileUtil" , "unzip : destFile mkdirs failed");
                }
            }

            for (ZipEntry zipEntry; (zipEntry = zipIs.getNextEntry()) != null;) {
                String newFilePath = targetFolder + "/" + zipEntry.getName();

                // Skip entries that would be written outside the target folder
                if (!new File(newFilePath).getCanonicalPath().startsWith(destFolder.getCanonicalPath() + File.separator)) {
                    LogUtils.logError("FileUtil" , "unzip : entry outside target folder : %s" , zipEntry.getName());
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    File dir = new File(newFilePath);
                    if (!dir.isDirectory()) {
                        if (!dir.mkdirs()) {
                            LogUtils.logInfo("FileUtil" , "unzip : unzipFile mkdirs failed");
                        }
                    }
                } else {
                    // Overwrites existing files. The entry's parent folder must already exist,
                    // from an earlier directory entry or the target itself; otherwise opening
                    // fails, is logged, and the next entry follows.
                    try (FileOutputStream fos = new FileOutputStream(newFilePath, false)) {
                        // Reads one byte at a time until the current entry ends.
                        for (int read; (read = zipIs.read()) != -1;) {
                            fos.write(read);
                        }
                        fos.flush();
                        unzippedFileList.add(new File(newFilePath));
                    } catch (Exception e) {
                        LogUtils.logError("FileUtil" ,"Unzip fileOutputStream e : %s" , e);
                    }
                    zipIs.closeEntry();
                }
           }

        }
        catch (Exception e) {
            LogUtils.logError("FileUtil" , "Unzip exception" , e);
        }

        return unzippedFileList;
    }

    /**
     * Null paths are skipped. A missing file throws and aborts the archive. Two paths with the
     * same file name make putNextEntry throw a ZipException.
     */
    public static void zipFiles(String[] files, String zipFileName) throws IOException {
        int BUFFER_SIZE = 8192;
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFileName)))) {
            byte[] buffer = new byte[BUFFER_SIZE];

            for (String file : files) {
                if (file == null) {
                    LogUtils.logError("FileUtil", "zip file path is null");
                    continue;
                }
                try (FileInputStream fi = new FileInputStream(file);
                     BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE)) {

                    // Entry name is the file name without its folders
                    ZipEntry entry = new ZipEntry(file.substring(file.lastIndexOf("/") + 1));
                    // For example, "data/logs/a.txt" becomes "a.txt". A path with no "/" gives
                    // lastIndexOf -1, so the whole string is used.
                    out.putNextEntry(entry);
                    for (int count; (count = origin.read(buffer, 0, BUFFER_SIZE)) != -1;) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        }
    }
}
