/*
 * Defines the string names and integer codes used by the backup/restore and sync library code. A
 * few top-level key names come first, then nested interfaces that group name prefixes, file kinds,
 * modes, keys, item statuses, backup and sync method names, and operation codes. Every member is a
 * compile-time constant, so there is no state and no call order. Some strings recur across groups,
 * so the group a constant comes from, not its text, shows its role.
 */
package com.samsung.android.scloud.oem.lib.common;

public class CommonConstants {
    /**
     * Changing any string here changes the name every user of the constant sees, and data written
     * earlier under the old text would no longer match.
     */
    public static final String SYNC_LIB_PROVIDER_AUTHORITY = "scloud_lib_provider_authority";
    public static final String BACKUP_CONTENT_URI = "backup_content_uri";

    public static final String SYNC_SUPPORT_AUTHORITY = "scloud_support_authority";
    public static final String TYPE = "type";
    public static final String COMMAND = "command";
    public static final String BACKUP_NAME = "backup_name";
    public static final String BACKUP_VERSION = "backup_version";

    /**
     * Fields of a nested interface are implicitly public, static and final, so each group acts
     * only as a namespace. Each prefix already ends in an underscore, so no separator is needed
     * when it is joined in front of another name.
     */
    public interface PREFIX {
        String RECORD_ = "record_";
        String FILE_ = "file_";
        String MULTI_ = "multi_";
        String SYNC_ = "sync_";
    }

    public interface FILE {
        String RESTOREITEM = "restoreitem";
        String RESTOREFILE = "restorefile";
    }

    /**
     * DOWN_SYNC is the only camelCase mode value. BACKUP and RESTORE have the same text as the
     * BACKUP_METHOD constants of those names.
     */
    public interface MODE {
        String SYNC = "sync";
        String BACKUP = "backup";
        String RESTORE = "restore";
        String DOWN_SYNC = "downSync";
    }

    /**
     * Constant names do not always mirror their values: INDEX is "cid_table_index" and IDLIST_PFD
     * is "idlist_file". NEXTKEY, SOURCEKEY and STARTKEY are camelCase while most keys are
     * snake_case, so read the value rather than deriving it from the name.
     */
    public interface KEY {
        String FILES = "files";
        String START = "start";
        String COMPLETE = "complete";
        String INDEX = "cid_table_index";
        String SUPPORT_BACKUP = "support_backup";
        String IS_SUCCESS = "is_success";
        String IS_FAILED = "is_failed";
        String IS_CONTINUE = "is_continue";
        String HASH = "hash";
        String VALUE = "value";
        String RECORDS = "records";
        String PFD = "pfd";
        String META_PFD = "meta_pfd";
        String RECORD_PFD = "record_pfd";
        String IDLIST_PFD = "idlist_file";
        String UPLOAD_KEY_LIST_PFD = "upload_key_list_pfd";
        String DATA_VERSION = "data_version";
        String NEXTKEY = "nextKey";
        String KEY = "key";
        String DELETED = "deleted";
        String PATH = "path";
        String NAME = "name";
        String RESULT = "result";
        String SIZE = "size";
        String OFFSET = "offset";
        String ID = "id";
        String TOTAL = "total";
        String TIMESTAMP = "timestamp";
        String CHECKSUM = "checksum";
        String EXTERNAL = "external";
        String FILE_DESCRIPTOR = "file_descriptor";
        String LABEL = "label";
        String STATUS = "status";
        String MAX_COUNT = "max_count";
        String MAX_SIZE = "max_size";
        String OBSERVING_URI = "observing_uri";
        String RECORD = "record";
        String FILE_LIST = "file_list";
        String TO_UPLOAD_LIST = "to_upload_list";
        String TIMESTAMP_LIST = "timestamp_list";
        String PATH_LIST = "path_list";
        String DELETED_FILE_LIST = "deleted_file_list";
        String NEED_RECOVER = "need_recover";
        String TRANSFERRED = "transferred";
        String ACCOUNT_NAME = "account_name";
        String ACCOUNT_TYPE = "account_type";
        /**
         * This is not the same text as SYNC_METHOD.IS_COLD_STARTABLE ("isColdStartable"). The key
         * is snake_case and the method name camelCase, as with IS_SYNCABLE and LAST_SYNC_TIME.
         */
        String IS_COLD_STARTABLE = "is_cold_startable";
        String IS_FIRST_BACKUP = "is_first_backup";
        String REAL_PATH = "real_path";
        String RECORD_ID = "record_id";
        String IS_COLD_START = "is_cold_start";
        String TABLE_NAME = "table_name";
        String INSERTED_ID_LIST = "inserted_id_list";
        String LOCAL_ID = "local_id";
        String CONTENT_SYNC_FILE = "content_sync_file";
        String DOWNLOAD_FILE_PATH = "download_file_path";
        String DOWNLOAD_PATH_MAP_PFD = "download_path_map_pfd";
        String SYNC_KEY = "sync_key";
        String RCODE = "rcode";
        String ERROR_MSG = "error_msg";
        String TAG = "tag";
        String LAST_SYNC_TIME = "last_sync_time";
        String IS_ENABLE_BACKUP = "is_enable_backup";
        String UPLOAD_FILE_PATH = "upload_file_path";
        String MESSENGER = "messenger";
        String UPLOAD_FILE_LIST = "upload_file_list";
        String DOWNLOAD_FILE_LIST = "download_file_list";
        String IS_SYNCABLE = "is_syncable";
        String SERVER_ID = "server_id";
        String SOURCEKEY = "sourceKey";
        String STARTKEY = "startKey";
        String EXCEPTION = "exception";
        String ERROR_CODE = "error_code";
        String MODIFIED_TIME_NAME = "modified_time_name";
        String DESCRIPTION = "description";
        String REASON_CODE = "reason_code";
    }

    /**
     * DELETE ("delete") differs from KEY.DELETED ("deleted"), and UPLOAD_COMPLETE is camelCase.
     */
    public interface STATUS {
        String NORMAL = "normal";
        String DELETE = "delete";
        String UPLOAD_COMPLETE = "uploadComplete";
    }

    /**
     * Every method name is camelCase except GET_STATUS, whose value is "get_status".
     */
    public interface BACKUP_METHOD {
        String RESTORE_PREPARE = "restorePrepare";
        String BACKUP = "backup";
        String RESTORE = "restore";
        String TRANSACTION_BEGIN = "transactionBegin";
        String RESTORE_ITEM = "restoreItem";
        String RESTORE_FILE = "restoreFile";
        String BACKUP_ITEM = "backupItem";
        String RESTORE_COMPLETE = "restoreComplete";
        String BACKUP_COMPLETE = "backupComplete";
        String TRANSACTION_END = "transactionEnd";
        String DOWNLOAD_COMPLETE = "downloadComplete";
        String BACKUP_PREPARE = "backupPrepare";
        String GET_STATUS = "get_status";
        String REQUEST_CANCEL = "requestCancel";
        String COMPLETE_FILE = "completeFile";
        String DELETE_RESTORE_FILE = "deleteRestoreFile";
        String GET_FILE_LIST = "getFileList";
        String GET_FILE_META = "getFileMeta";
        /**
         * The two deprecated names stay defined, so references to them still compile but give
         * deprecation warnings.
         */
        @Deprecated
        String CLEAR_REUSE_FILE_DB = "clearReuseFileDB";
        @Deprecated
        String CHECK_AND_UPDATE_REUSE_DB = "checkAndUpdateReuseDB";
        String GET_REUSE_FILES = "getReuseFiles";
        String GET_REUSE_ITEMS = "getReuseItems";
        String PUT_RECORD = "putRecord";
        String GET_RECORD = "getRecord";
        String GET_ITEM_KEY = "getItemKey";
        String GET_FILE_PATH = "getFilePath";
        String GET_KEY_AND_DATE = "getKeyAndDate";
        String GET_CLIENT_INFO = "getClientInfo";
        String GET_LARGE_HASH_LIST = "getLargeHashList";
        String GET_LARGE_FILE_LIST = "getLargeFileList";
    }

    /**
     * COMPLETE has the same text as KEY.COMPLETE, so comparing the string "complete" alone cannot
     * tell which of the two was meant.
     */
    public interface SYNC_METHOD {
        String PREPARE = "prepare";
        String GET_LOCAL_FILES = "getLocalFiles";
        String GET_ATTACHMENT_INFO = "getAttachmentInfo";
        String DELETE_ITEM = "deleteItem";
        String UPLOAD = "upload";
        String GET_LOCAL_INFO = "getLocalInfo";
        String FILE_WRITE_DONE = "fileWriteDone";
        String DOWNLOAD = "download";
        String READY = "ready";
        String COMPLETE = "complete";
        String IS_COLD_STARTABLE = "isColdStartable";
        String IS_SYNCABLE = "isSyncable";
        String LAST_SYNC_TIME = "lastSyncTime";
    }

    /**
     * AVAILABLE is 0, and the two failure codes are 0x144 (324) and 0x146 (326). Zero is the only
     * non-failure value in this group.
     */
    public interface OperationCode {
        int AVAILABLE = 0;
        int FAIL_OCCUPIED_BY_OTHER_SERVICE = 0x144;
        int FAIL_OEM_NO_PERMISSION = 0x146;
    }
}
