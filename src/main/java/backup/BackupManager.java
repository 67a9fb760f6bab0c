/*
 * Writes call settings to CSV files in the app cache and reads them back. For backup,
 * getBackupFiles first runs backupRepositories, which prepares the backup directory and writes one
 * file per entity repository in the full backup group. It then runs backupDataStore, which writes
 * DataStore.csv with one "store path, tab, value" line per typed key. For restore,
 * restoreCallSettings passes each file through LegacyPreferenceManager renaming, and restoreFile
 * sends DataStore lines into the data store and other files to the repository found by class name
 * in ServiceRegistry. Store paths from KeyNames carry the value type, so restore parses values
 * without probing the store again.
 */
package backup;

import android.provider.Settings;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.api.entity.PhotoRingBlockNumberItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.RecordedMessageItem;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.callsettings.BackupEntityGroup;
import app.callsettings.BackupKeyGroup;
import app.callsettings.FeatureFlags;

import app.viewmodel.CallBackgroundListItem;

import app.log.LogUtils;

import app.util.FileUtil;

import app.util2.BuildInfo;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.callsettings2.CrudRepository;

import app.registry.ServiceRegistry;

import app.feature.CallSettingsMenuFeature;

import app.carrier2.SalesCodeFeature;

import app.context.AppContext;

import backup.DataKeyTypes.ValueType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class BackupManager {

    /**
     * Returns null when the context has no cache directory; both backup methods check for this
     * before writing.
     */
    public static String getBackupPath() {
        File cacheDir = AppContext.getContext().getCacheDir();
        return cacheDir != null ? cacheDir.getAbsolutePath() + "/backup" : null;
    }

    public static String getRestorePath() {
        File cacheDir = AppContext.getContext().getCacheDir();
        return cacheDir != null ? cacheDir.getAbsolutePath() + "/restore" : null;
    }

    /**
     * True when the second-to-last path segment names a ValueType other than None. Keys whose type
     * could not be probed get a ".../None/..." path, so they are dropped here. A segment that is
     * not a ValueType name makes valueOf throw rather than return false.
     */
    public static boolean isTypedKey(String path) {
        return DataKeyTypes.parseValueType(path) != ValueType.None;
    }

    /**
     * Membership is decided by the key's rawKeyType within the full backup key group, not by the
     * key constant itself.
     */
    public static boolean isBackupKey(CallSettingsDataKey key) {
        return BackupKeyGroup.FULL_BACKUP.getKeyTypes().contains(key.rawKeyType);
    }

    /**
     * Keys whose name FeatureFlags holds are left out of backup and are also refused by
     * restoreDataStoreLine on restore.
     */
    public static boolean isNotSkippedKey(CallSettingsDataKey key) {
        return !FeatureFlags.containsName(key.name());
    }

    /**
     * Order matters: backupRepositories sets up the backup directory before backupDataStore writes
     * DataStore.csv into it. When the path is null, backupRepositories returns an immutable empty
     * list, but backupDataStore then returns null too, so add is never called on that list.
     */
    public List<File> getBackupFiles() {
        List<File> backupFiles = backupRepositories();
        File dataStoreFile = backupDataStore();
        if (dataStoreFile != null) {
            backupFiles.add(dataStoreFile);
        }

        return backupFiles;
    }

    public final File backupDataStore() {
        String backupPath = getBackupPath();
        if (backupPath == null) {
            LogUtils.logInfo("BackupManager", "Fail to get Back up path");
            return null;
        } else {
            // Paths whose type probed to None are filtered out first, so buildDataStoreLine only
            // sees Integer, Float, Boolean or String paths.
            List<String> dataStoreLines = getDataStoreKeys().stream().filter((keyName) -> {
                return isTypedKey(keyName);
            }).map((keyName) -> {
                return buildDataStoreLine(keyName);
            }).collect(Collectors.toList());
            LogUtils.logInfo("BackupManager", "backupDataStoreData: " + dataStoreLines);
            // If no key survives the filters, the line list is empty and createBackupFile returns
            // null without writing anything.
            return createBackupFile(backupPath, "DataStore", dataStoreLines);
        }
    }

    public final List<File> backupRepositories() {
        String backupPath = getBackupPath();
        if (backupPath == null) {
            LogUtils.logInfo("BackupManager", "Fail to get Back up path");
            return Collections.emptyList();
        } else {
            // The directory is reset through FileUtil.deleteDirectory and recreated with mkdir. A
            // failed mkdir is only logged, and the loop still tries to write each file.
            if (!FileUtil.deleteDirectory(backupPath).mkdir()) {
                LogUtils.logInfo("BackupManager", "backupRepositoryData : directory mkdir failed");
            }

            List<File> backupFiles = new ArrayList<>();

            // Each entity class is both the registry lookup key and the file name. For example, a
            // class a.b.C is written as a.b.C.csv, and restoreFile later turns that name back into
            // a class with Class.forName.
            for (Class<?> clz : BackupEntityGroup.FULL_BACKUP.getEntityClasses()) {
                CrudRepository<?> repository = ServiceRegistry.getInstance().getService(clz);
                String name = clz.getName();
                List<String> backupData = repository.backup();
                File backupFile = createBackupFile(backupPath, name, backupData);
                LogUtils.logVerbose("BackupManager", "backupRepositoryData: backupData=%s", backupData);
                // Repositories with no data produce no file, so the returned list can be shorter
                // than the entity group, or empty.
                if (backupFile != null) {
                    LogUtils.logInfo("BackupManager", "backupRepositoryData: backupFilePath=%s", backupFile.getAbsolutePath());
                    backupFiles.add(backupFile);
                }
            }

            return backupFiles;
        }
    }

    // One line per key: the store path, a tab, then the stored value.
    public final String buildDataStoreLine(String itemPath) {
        // Missing keys are written with the store defaults: 0, 0.0, the key's off code for false,
        // or an empty string. Example: an Integer key FOO_BAR holding 2 has a path ending in
        // ".../Integer/FooBar", so its line is that path, a tab, then "2".
        StringBuilder builder = new StringBuilder();
        builder.append(itemPath);
        builder.append("\t");
        // Without the API the line ends right after the tab. On restore, split drops the empty
        // value, so storeData[1] throws, and restoreDataStore logs and skips that line.
        if (CallSettingsApi.getInstance() == null) {
            LogUtils.logError("BackupManager", "buildDataStoreStringData : CallSettingsApi.getInstance() is null");
            return builder.toString();
        } else {
            CallSettingsDataStore dataStore = CallSettingsApi.getInstance().getDataStore();
            String name = KeyNames.toKeyName(itemPath);
            ValueType valueType = DataKeyTypes.parseValueType(itemPath);
            // A None type appends nothing; backupDataStore filters such paths out before calling.
            switch (valueType) {
                case Integer:
                    builder.append(dataStore.getInt(name, 0));
                    break;
                case Float:
                    builder.append(dataStore.getFloat(name, 0.0F));
                    break;
                case Boolean:
                    boolean isEnable = dataStore.getBoolean(name, false);
                    // Booleans are written as the key's on or off code rather than as true or
                    // false, and restoreDataStoreLine turns the code back by comparing it with on.
                    // valueOf throws if the name is not a CallSettingsDataKey constant.
                    CallSettingsDataKey item = CallSettingsDataKey.valueOf(name);
                    builder.append(isEnable ? item.on : item.off);
                    break;
                case String:
                    builder.append(dataStore.getString(name, ""));
            }

            return builder.toString();
        }
    }

    public final File createBackupFile(String filePath, String key, List<String> backupData) {
        // Null or empty data returns null without touching the disk, so null means "nothing
        // written" as well as "write failed".
        if (backupData != null && !backupData.isEmpty()) {
            // Backup contents appear in the log only on eng builds.
            LogUtils.logInfo("BackupManager", "createBackupFile: fileName= " + key + ", " + (BuildInfo.isEngBuild ? backupData : ""));
            // The key becomes the file name, and opening the stream truncates any existing file of
            // that name in the directory.
            File file = new File(filePath + "/" + key + ".csv");

            try (FileOutputStream fos = new FileOutputStream(file);
                 OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8)) {
                if (!file.createNewFile()) {
                    LogUtils.logInfo("BackupManager", "createBackupFile : file createNewFile failed");
                }

                // Each item ends with "\n" because restoreFile reads the file back with readLine.
                // An item that holds its own line break would come back as two lines.
                for (String backupItem : backupData) {
                    osw.append(backupItem).append("\n");
                    osw.flush();
                }
            } catch (IOException e) {
                LogUtils.logErrorWithThrowable("BackupManager", e, "createBackupFile: IOException occurred.");
                // A partly written file may stay on disk, but the caller gets null and leaves it
                // out of the backup list.
                return null;
            }

            LogUtils.logInfo("BackupManager", "createBackupFile: succeed, fileName=%s, fileSize=%s", file.getName(), file.length());
            return file;
        } else {
            LogUtils.logInfo("BackupManager", "createBackupFile no backupData is empty");
            return null;
        }
    }

    /**
     * Store paths for every key in the full backup group, except those in FeatureFlags.
     */
    public final List<String> getDataStoreKeys() {
        // KeyNames.buildStorePath embeds each kept key's probed ValueType in its path, so the
        // store is probed here before buildDataStoreLine reads the value again.
        return Arrays.stream(CallSettingsDataKey.values()).filter((item) -> {
            return isBackupKey(item);
        }).filter((item) -> {
            return isNotSkippedKey(item);
        }).map((item) -> {
            return KeyNames.buildStorePath(item);
        }).collect(Collectors.toList());
    }

    public final void applySecureSetting(String keyName, String value) {
        // Only ALWAYS_VISIBLE is mirrored, into the secure setting rtt_calling_mode. The value
        // must be an integer string, or Integer.valueOf throws NumberFormatException, which
        // restoreDataStore catches per line.
        if (CallSettingsKey.ALWAYS_VISIBLE.name().equals(keyName)) {
            int mode = Integer.valueOf(value);
            Settings.Secure.putInt(AppContext.getContext().getContentResolver(), "rtt_calling_mode", mode);
        }

    }

    public final boolean isMenuSupported(String keyName) {
        // ALWAYS_VISIBLE is allowed when the RTT call button menu feature is enabled, and
        // BLOCK_UNKNOWN_CALLERS when the current carrier is DCM, whatever their own menu features
        // say.
        if (CallSettingsKey.ALWAYS_VISIBLE.name().equals(keyName) && CallSettingsMenuFeature.valueOf(CallSettingsKey.RTT_CALL_BUTTON.name()).isEnabled(null)) {
            return true;
        }
        if (CallSettingsKey.BLOCK_UNKNOWN_CALLERS.name().equals(keyName) && SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator()) {
            return true;
        }
        // Keys without a menu feature are always supported.
        return !CallSettingsMenuFeature.hasFeatureNamed(keyName) || CallSettingsMenuFeature.valueOf(keyName).isEnabled(null);
    }

    public boolean restoreCallSettings(List<File> restoreFiles) {
        LegacyPreferenceManager migration = new LegacyPreferenceManager();
        boolean isSucceed = true;

        // A failing file marks the result false but does not stop the loop, so the remaining files
        // are still restored. An empty list returns true.
        for (File file : restoreFiles) {
            File renamedFile = migration.renameLegacyFile(file);
            // The legacy preferences XML is migrated instead of being parsed as CSV, and the
            // quick-reply CSV is skipped. Neither affects the result.
            if ("com.android.phone_preferences.xml".equals(renamedFile.getName())) {
                migration.migratePreferenceFile(renamedFile);
                continue;
            }
            if ("com.android.phone_quickreplymessage.csv".equals(renamedFile.getName())) {
                LogUtils.logError("BackupManager", "restoreCallSetting : Not Support Quick Reply Setting ");
                continue;
            }
            if (!restoreFile(renamedFile)) {
                LogUtils.logError("BackupManager", "restoreCallSetting: An error occurred.");
                isSucceed = false;
            }
        }

        LogUtils.logInfo("BackupManager", "restoreCallSetting: result=%s", isSucceed);
        return isSucceed;
    }

    public final boolean restoreFile(File file) {
        LogUtils.logInfo("BackupManager", "restoreData: fileName=%s , filePath : %s", file.getName(), file);

        try (BufferedReader streamReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            List<String> restoreData = new ArrayList<>();

            String line;
            while ((line = streamReader.readLine()) != null) {
                // Turns each "<newLine>" marker back into a real line break, since a single CSV
                // line read by readLine cannot hold one.
                if (line.contains("<newLine>")) {
                    line = line.replaceAll("<newLine>", "\n");
                }

                restoreData.add(line);
            }

            // Example: "com.android.phone_rejectmessage.csv" becomes
            // "com.android.phone_rejectmessage", which is then mapped to the RejectCallMessage
            // entity class.
            String retoreFileName = file.getName().replace(".csv", "");
            if ("com.android.phone_rejectmessage".equals(retoreFileName)) {
                retoreFileName = "com.samsung.android.app.telephonyui.callsettings.api.entity.RejectCallMessage";
                LogUtils.logInfo("BackupManager", "restoreData: rename name=%s", "com.samsung.android.app.telephonyui.callsettings.api.entity.RejectCallMessage");
            }

            // Any name containing "DataStore", such as the DataStore.csv written by
            // backupDataStore, counts as success even if single lines fail, because
            // restoreDataStore logs and skips bad lines.
            if (retoreFileName.contains("DataStore")) {
                this.restoreDataStore(restoreData);
                return true;
            }

            // Older backups are named after entity classes that no longer exist.
            Class<?> repositoryClass;
            // Every name not matched here is loaded with Class.forName, so the file name must be a
            // fully qualified class name for the registry lookup to succeed.
            if ("com.samsung.android.app.telephonyui.callsettings.api.entity.d".equals(retoreFileName)) {
                repositoryClass = CallBackgroundListItem.class;
            } else if (!"com.samsung.android.app.telephonyui.callsettings.api.entity.p".equals(retoreFileName) && !"com.samsung.android.app.telephonyui.callsettings.api.entity.q".equals(retoreFileName)) {
                if (!"com.samsung.android.app.telephonyui.callsettings.api.entity.n".equals(retoreFileName) && !"com.samsung.android.app.telephonyui.callsettings.api.entity.o".equals(retoreFileName)) {
                    repositoryClass = Class.forName(retoreFileName);
                } else {
                    repositoryClass = PhotoRingBlockNumberItem.class;
                }
            } else {
                repositoryClass = RecordedMessageItem.class;
            }

            LogUtils.logInfo("BackupManager", "restoreData : retoreFileName=%s -> restoreRespositoryName=%s ", retoreFileName, repositoryClass.toString());
            // The registry must hold a repository for the class, and restore2 receives the lines
            // in file order.
            CrudRepository<?> repository = ServiceRegistry.getInstance().getService(repositoryClass);
            repository.restore2(restoreData);
            return true;
        } catch (ClassNotFoundException e) {
            LogUtils.logError("BackupManager", "restoreData: ClassNotFoundException : skip to restore for not found class");
            return true;
        } catch (IOException e) {
            LogUtils.logErrorWithThrowable("BackupManager", e, "restoreData: exception occurred");
            return false;
        }
    }

    public final void restoreDataStore(List<String> lines) {
        LogUtils.logInfo("BackupManager", "restoreDataStore: %s", lines);

        for (String line : lines) {
            // Example: "TUI/CallSettings/DataStore/Integer/FooBar", a tab, then "2" splits into
            // the path and "2". A value containing a tab keeps only the text before the next tab.
            String[] storeData = line.split("\t");

            // Each line is restored in its own try, so a malformed line, a missing value or a bad
            // number is logged and the remaining lines still go through.
            try {
                restoreDataStoreLine(storeData[0], storeData[1]);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("BackupManager", e, "Fail restore data : %s", line);
            }
        }

    }

    public final void restoreDataStoreLine(String item, String value) {
        CallSettingsDataStore dataStore = CallSettingsApi.getInstance().getDataStore();
        // The key name comes from the last path segment and the type from the segment before it.
        // For example, "FooBar" gives FOO_BAR, and values are parsed with the type recorded at
        // backup time.
        String name = KeyNames.toKeyName(item);
        // Feature-flagged keys and keys whose menu is unsupported on this device are skipped,
        // which leaves their current stored value unchanged.
        if (FeatureFlags.containsName(name)) {
            LogUtils.logInfo("BackupManager", "restoreDataStoreFromLine: contain SkipBackupDataKey", name);
        } else if (!this.isMenuSupported(name)) {
            LogUtils.logInfo("BackupManager", "restoreDataStoreFromLine: CallSettingsMenuFeature isn't supported %s", name);
        } else {
            ValueType valueType = DataKeyTypes.parseValueType(item);
            switch (valueType) {
                case Integer:
                    dataStore.putInt(name, Integer.parseInt(value));
                    break;
                case Float:
                    dataStore.putFloat(name, Float.parseFloat(value));
                    break;
                case Boolean:
                    CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(name);
                    // Gives true only when the number equals the key's on code; any other number
                    // restores false, and a non-number throws.
                    dataStore.putBoolean(name, Integer.parseInt(value) == dataKey.on);
                    break;
                case String:
                    dataStore.putString(name, value);
            }

            // Runs after the data store write, so a failure in applySecureSetting still leaves the
            // stored value restored.
            this.applySecureSetting(name, value);
        }
    }
}
