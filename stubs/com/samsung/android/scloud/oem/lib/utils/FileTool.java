// Stand-in for the cloud backup SDK's file helper: copies a file of a known size to a stream, or
// a stream of a known size to a file, telling a listener how much has been copied.
package com.samsung.android.scloud.oem.lib.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileTool {

    public interface ProgressListener {
        void onProgress(long transferred, long total);
    }

    public static void writeToFile(String sourcePath, long size, OutputStream out, ProgressListener listener)
            throws IOException {
        try (InputStream in = new FileInputStream(sourcePath)) {
            copy(in, size, out, listener);
        }
    }

    public static void writeToFile(InputStream in, long size, String targetPath, ProgressListener listener)
            throws IOException {
        try (OutputStream out = new FileOutputStream(targetPath)) {
            copy(in, size, out, listener);
        }
    }

    /** Copies at most size bytes; a stream that ends sooner is an error. */
    private static void copy(InputStream in, long size, OutputStream out, ProgressListener listener)
            throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        while (done < size) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, size - done));
            if (read < 0) {
                throw new IOException("stream ended after " + done + " of " + size + " bytes");
            }
            out.write(buffer, 0, read);
            done += read;
            listener.onProgress(done, size);
        }
        out.flush();
    }
}
