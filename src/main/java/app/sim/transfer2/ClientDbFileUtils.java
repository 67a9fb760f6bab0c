/*
 * Finds a SIM profile SQLite database in the app's private databases directory and moves it, with
 * any -wal and -shm side files, into a directory under /efs. Before the move, migrateSimProfileDb
 * opens the old file and runs a truncating WAL checkpoint, which copies logged pages into the main
 * file. The path checks stat /efs and its sub-directory and log owner ids that differ from the
 * expected pair. isNullDb runs the same check just to log storage state when a handle is null.
 */
package app.sim.transfer2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.system.ErrnoException;
import android.system.Os;
import android.system.StructStat;

import app.log.LogUtils;
import app.belralia.efs.FileUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ClientDbFileUtils {
    private static final String LOG_TAG = "ClientDbFileUtils";

    private static final String DB_NAME = "sim_profile.db";

    private static final String EFS_PATH = "/efs";

    private static final String EFS_APP_SUW_PATH = "/efs/sec_efs/";

    private static final String DB_NAME_IN_EFS = EFS_APP_SUW_PATH + DB_NAME;

    /**
     * Returns true only for a null handle; the result of isEfsAvailable is discarded, so that call
     * adds only log output.
     */
    public static boolean isNullDb(SQLiteDatabase mDb) {
        if (mDb == null) {
            LogUtils.logError(LOG_TAG, "mDb is Null");
            isEfsAvailable();

            return true;
        }
        return false;
    }

    public static void checkpointIfWalEnabled(String dbPath) {
        LogUtils.logInfo(LOG_TAG, "checkpointIfWALEnabled (%s)", dbPath);

        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null,
                SQLiteDatabase.OPEN_READWRITE)) {

            if (db.isWriteAheadLoggingEnabled()) {
                try (Cursor cursor = db.rawQuery("PRAGMA wal_checkpoint(TRUNCATE)", null)) {
                    int isBusy = -99;
                    int sizeLog = -99;
                    int numCheckPointed = -99;

                    if (cursor.moveToFirst()) {
                        isBusy = cursor.getInt(0);
                        sizeLog = cursor.getInt(1);
                        numCheckPointed = cursor.getInt(2);
                    }

                    LogUtils.logInfo(LOG_TAG, "checkpointIfWALEnabled " +
                                    "post checkpointing Busy = %s LOG = %s CHECKPOINTED = %s",
                            Integer.toString(isBusy),
                            Integer.toString(sizeLog),
                            Integer.toString(numCheckPointed));
                }
            }
        } catch (Exception ex) {
            // Any failure, including failure to open the file, is only logged, so the caller goes
            // on to move the files anyway.
            LogUtils.logError(LOG_TAG, "checkpointIfWALEnabled() Exception %s", ex);
        }
    }

    public static boolean isEfsAvailable() {
        // Short-circuits: if /efs is missing, the sub-directory is never checked.
        return isDbPathAvailable(EFS_PATH) && isDbPathAvailable(EFS_APP_SUW_PATH);
    }

    public static boolean isDbPathAvailable(String path) {
        StructStat st = null;
        try {
            if (!Files.exists(Paths.get(path))) {
                LogUtils.logError(LOG_TAG, "checkDbPathAvailable : %s doesn't exist.", path);
                return false;
            }

            st = Os.stat(path);
            // A null stat result counts as available and skips the owner check.
            if (st == null) {
                return true;
            }

            LogUtils.logInfo(LOG_TAG, "checkDbPathAvailable : path = %s, gid = %s, uid = %s",
                    path, st.st_gid, st.st_uid);

            // For /efs the owner ids are checked as uid/gid, for other paths the other way round
            int uid = EFS_PATH.equals(path) ? st.st_uid : st.st_gid;
            int gid = EFS_PATH.equals(path) ? st.st_gid : st.st_uid;

            // With the swap above, /efs passes with uid 1000 and gid 1001, while the sub-directory
            // passes with gid 1000 and uid 1001. A mismatch is only logged and the path still
            // counts as available.
            if (uid != 1000 || gid != 1001) {
                LogUtils.logError(LOG_TAG, "checkDbPathAvailable : %s has not been initialized " +
                        "with proper linux id.", path);
            }

            return true;
        } catch (ErrnoException e) {
            // A stat failure, such as denied access, makes the path unavailable.
            LogUtils.logError(LOG_TAG, "checkDbPathAvailable : %s", e);
            return false;
        }
    }

    public static void migrateSimProfileDb(Context context) {
        final Path oldDBPath = Paths.get(
                context.getDataDir().getPath(), "databases", DB_NAME);

        LogUtils.logInfo(LOG_TAG, "runDbFileMigration() ESIM DB migration checking...");

        // Migration runs only when the old database exists as a non-directory; otherwise it only
        // logs.
        if (Files.exists(oldDBPath) && !Files.isDirectory(oldDBPath)) {
            LogUtils.logInfo(LOG_TAG,
                    "Old DB has found on (%s). Start migration...", oldDBPath.toAbsolutePath().toString());
            checkpointIfWalEnabled(oldDBPath.toAbsolutePath().toString());

            // The main file moves first, and each side file follows only if it exists as a
            // non-directory.
            FileUtils.moveFile(
                    oldDBPath,
                    Paths.get(DB_NAME_IN_EFS),
                    true);

            // A -wal file left after the checkpoint moves too, so the files at the new location
            // stay a matching set.
            final Path oldDbWalPath = Paths.get(context.getDataDir().getPath(), "databases",
                    DB_NAME + "-wal");
            if (Files.exists(oldDbWalPath) && !Files.isDirectory(oldDbWalPath)) {
                FileUtils.moveFile(
                        oldDbWalPath,
                        Paths.get(DB_NAME_IN_EFS + "-wal"),
                        true);
            }

            final Path oldDbShmPath = Paths.get(
                    context.getDataDir().getPath(), "databases", DB_NAME + "-shm");
            if (Files.exists(oldDbShmPath) && !Files.isDirectory(oldDbShmPath)) {
                FileUtils.moveFile(
                        oldDbShmPath,
                        Paths.get(DB_NAME_IN_EFS + "-shm"),
                        true);
            }
        } else {
            LogUtils.logInfo(LOG_TAG, "runDbFileMigration() No need to migrate.");
        }
    }
}
