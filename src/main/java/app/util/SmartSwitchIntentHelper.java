package app.util;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import app.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The URIs that the backup app hands over with a backup or restore request (the intent's clip
 * data), and the copies between them and this app's working folders.
 */
public class SmartSwitchIntentHelper {

    /**
     * The request's URIs; empty when it names only a path.
     */
    public static List<Uri> getIntentUris(Context context, Intent intent) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = intent.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        LogUtils.logInfo("SmartSwitchIntentHelper", "getIntentUris: %s", uris.size());
        return uris;
    }

    public static String getBackupDirPath(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/smartswitch_backup";
    }

    public static String getRestoreDirPath(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/smartswitch_restore";
    }

    /**
     * An empty folder at the path: what was there before is deleted.
     */
    public static void prepareDirectory(String path) {
        File dir = FileUtil.deleteDirectory(path);
        if (!dir.mkdirs()) {
            LogUtils.logInfo("SmartSwitchIntentHelper", "prepareDirectory: mkdirs failed");
        }
    }

    /**
     * Copies each URI's content into the folder under its name; returns how many were copied.
     */
    public static int copyFromUris(Context context, Uri first, List<Uri> others, File targetDir) {
        List<Uri> uris = new ArrayList<>();
        uris.add(first);
        uris.addAll(others);
        ContentResolver resolver = context.getContentResolver();
        int count = 0;
        for (Uri uri : uris) {
            try (InputStream in = resolver.openInputStream(uri);
                 OutputStream out = new FileOutputStream(new File(targetDir, new File(getName(resolver, uri)).getName()))) {
                copy(in, out);
                count++;
            } catch (IOException | RuntimeException e) {
                LogUtils.logErrorWithThrowable("SmartSwitchIntentHelper", e, "copyFromUris: %s", uri);
            }
        }
        return count;
    }

    /**
     * Copies the file into the folder that the URI names (a file folder or a document tree);
     * returns 1 when it was copied, else 0.
     */
    public static int copyToUri(Context context, File file, Uri dirUri) {
        ContentResolver resolver = context.getContentResolver();
        try {
            Uri target;
            if (ContentResolver.SCHEME_FILE.equals(dirUri.getScheme())) {
                target = Uri.fromFile(new File(dirUri.getPath(), file.getName()));
            } else {
                Uri parent = DocumentsContract.buildDocumentUriUsingTree(dirUri, DocumentsContract.getTreeDocumentId(dirUri));
                target = DocumentsContract.createDocument(resolver, parent, "application/octet-stream", file.getName());
            }
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(target)) {
                copy(in, out);
                return 1;
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.logErrorWithThrowable("SmartSwitchIntentHelper", e, "copyToUri: %s", file.getName());
            return 0;
        }
    }

    private static String getName(ContentResolver resolver, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
        }
        return uri.getLastPathSegment();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
    }
}
