/*
 * Reads and edits the fixed dialing list stored on a SIM through the icc content provider.
 * Whenever more than one SIM is inserted it picks a per-subscription uri. Entries become provider
 * fields through toFilterMap and then ContentValues. Insert, update and delete send them to the
 * from_contacts uri, while get lists the records and getItem fills in the capacity limits. Insert
 * checks free capacity first, and insert and update turn provider error codes into the FDN_*
 * result codes, with -1 for missing required fields and 0 for success.
 */
package repository;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.carrier2.MultiSimUtils;
import app.log.LogUtils;
import app.telephony.TelephonyUtils;
import app.viewmodel.FdnEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FdnRepository extends CallSettingsCrudRepository<FdnEntry> {
    private static final String TAG = "FdnRepository";
    /**
     * Result codes handed back by insert and update; 0 means success and -1 means a required field
     * was missing before the provider was called.
     */
    private static final int FDN_UNKNOWN_ERROR = 1;
    private static final int FDN_REQUESTED_PIN2 = 5;
    private static final int FDN_INVALID_PIN2 = 4;
    private static final int FDN_LIMIT_EXCEEDED = 10;
    private static final int FDN_OPERATION_NOT_ALLOWED = 3;
    private static final int FDN_SIM_ERROR = 2;
    public static final Uri FDN_URI = Uri.parse("content://icc/fdn");
    public static final Uri CAPACITY_URI = Uri.parse("content://icc/capacity");
    public static final Uri FDN_FROM_CONTACTS_URI = Uri.parse("content://icc/fdn/from_contacts");

    /**
     * getItem and isMaxContactReached read these columns by position, so the order must stay: 0 is
     * maxCount, 1 is usedCount, and 3 and 4 are the name and number length limits.
     */
    public final String[] COUNT_COLUMNS = { "maxCount", "usedCount", "firstIndex",
            "name_MaxLength", "number_MaxLength" };
    /**
     * get reads name and number by positions 0 and 1, and adn_index by column name.
     */
    public final String[] CONTACT_COLUMNS = { "name", "number", "anr_number", "anrA_number",
            "anrB_number", "anrC_number", "emails", "adn_index" };

    @Override
    public FdnEntry getItem(FdnEntry entry) {
        ContentResolver resolver = getResolver();
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(entry.dataKey);
        // Capacity comes from the capacity table, not the record list; if the cursor is null or
        // empty, or the query throws, the entry is returned with its limits untouched.
        final Uri fdnCountUri = getCapacityUri(dataKey.phoneId);

        LogUtils.logInfo(TAG, "getItem Uri : %s", fdnCountUri);

        // 28475 (0x6F3B) is the FDN elementary file on the SIM
        try (Cursor cursor = resolver.query(fdnCountUri, COUNT_COLUMNS, "EF_TYPE = 28475", null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int maxCount = cursor.getInt(0);
                int usedCount = cursor.getInt(1);
                entry.maxCount = maxCount;
                // entry.usedCount is given the free slot count rather than the provider's used
                // count: a maxCount of 20 with 15 used stores 5.
                entry.usedCount = maxCount - usedCount;
                entry.nameMaxLength = cursor.getInt(3);
                entry.numberMaxLength = cursor.getInt(4);

                LogUtils.logInfo(TAG, "icc query complete. maxCount = %s, usedCount = %s, "
                                + "nameMaxLength = %s, numberMaxLength = %s, phone id = %s",
                        maxCount, usedCount,
                        entry.nameMaxLength,
                        entry.numberMaxLength,
                        dataKey.phoneId);
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, e, "getItem fail!");
        }

        return entry;
    }

    @Override
    public HashMap<String, String> toFilterMap(FdnEntry entry) {
        HashMap<String, String> map = new HashMap<>();
        // A null entry yields an empty map, which insert then rejects as empty ContentValues.
        if (entry == null) {
            return map;
        }

        if (!isEmptyValue(entry.name)) {
            // A set adn_index means an existing record is being rewritten, so the new values go
            // under newTag and newNumber; without it the plain tag and number keys are used.
            if (!isEmptyValue(entry.adnIndex)) {
                map.put("newTag", String.valueOf(entry.name));
            } else {
                map.put("tag", String.valueOf(entry.name));
            }
        }
        if (!isEmptyValue(entry.number)) {
            if (!isEmptyValue(entry.adnIndex)) {
                // Separators are dropped before storage, so 012-345 67 is sent as 01234567.
                map.put("newNumber", PhoneNumberUtils.stripSeparators(entry.number));
            } else {
                map.put("number", PhoneNumberUtils.stripSeparators(entry.number));
            }
        }
        if (!isEmptyValue(entry.pin2)) {
            map.put("pin2", String.valueOf(entry.pin2));
        }

        return map;
    }

    public final Uri getFdnUri(int phoneId) {
        // With two or more SIMs inserted the list is addressed by subscription id, which is
        // appended after /subId/; a single SIM uses the plain FDN_URI.
        if (MultiSimUtils.getInsertedSimCount() > 1) {
            int subId = TelephonyUtils.getSubId(phoneId);
            return Uri.parse(new StringBuilder().append("content://icc/fdn/subId/").append(subId).toString());
        } else {
            return FDN_URI;
        }
    }

    /**
     * Same per-subscription rule as getFdnUri, applied to the capacity table.
     */
    public final Uri getCapacityUri(int phoneId) {
        if (MultiSimUtils.getInsertedSimCount() > 1) {
            int subId = TelephonyUtils.getSubId(phoneId);
            return Uri.parse("content://icc/capacity/subId/" + subId);
        } else {
            return CAPACITY_URI;
        }
    }

    @Override
    public int insert(FdnEntry entry) {
        ContentResolver resolver = getResolver();
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(entry.dataKey);
        final Uri fdnInsertUri = getFromContactsUri(dataKey.phoneId);
        ContentValues cv = toContentValues(toFilterMap(entry));

        LogUtils.logInfo(TAG, "insert Uri : %s", fdnInsertUri);

        // Checks run in this order: empty values, then a missing number or PIN2, then a full SIM,
        // and only then the provider insert; each early exit leaves the SIM untouched.
        if (cv.size() == 0) {
            LogUtils.logInfo(TAG, "insert() : ContentValue is empty!");
            return -1;
        }

        if (isEmptyValue(entry.number) || isEmptyValue(entry.pin2)) {
            LogUtils.logInfo(TAG, "insert() : require field is empty!");
            return -1;
        }

        // A failed capacity query counts as not full, so the insert still goes to the provider.
        if (isMaxContactReached(resolver, dataKey.phoneId)) {
            return FDN_LIMIT_EXCEEDED;
        }

        // Matching uses contains on the suffix returned by getErrorCode; any code not listed,
        // including the -1001 given for a null uri, falls through to FDN_UNKNOWN_ERROR.
        String result = getErrorCode(resolver.insert(fdnInsertUri, cv));

        if (result.equals("0")) {
            return 0;
        } else if (result.contains("-1022")) {
            return FDN_SIM_ERROR;
        } else if (result.contains("-1021")) {
            return FDN_SIM_ERROR;
        } else if (result.contains("-1020")) {
            return FDN_OPERATION_NOT_ALLOWED;
        } else if (result.contains("-1003")) {
            return FDN_INVALID_PIN2;
        } else if (result.contains("-1005")) {
            return FDN_REQUESTED_PIN2;
        } else if (result.contains("-1037")) {
            return FDN_SIM_ERROR;
        } else if (result.contains("-1070")) {
            return FDN_OPERATION_NOT_ALLOWED;
        }
        return FDN_UNKNOWN_ERROR;
    }

    /**
     * Returns true once the used records reach the maximum, for example 20 of 20; a missing row or
     * a query exception returns false.
     */
    public final boolean isMaxContactReached(ContentResolver resolver, int phoneId) {
        final Uri fdnCountUri = getCapacityUri(phoneId);

        LogUtils.logInfo(TAG, "isMaxContactReached Uri : %s", fdnCountUri);

        try (Cursor cursor = resolver.query(fdnCountUri, COUNT_COLUMNS, "EF_TYPE = 28475", null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int maxCount = cursor.getInt(0);
                int usedCount = cursor.getInt(1);

                return maxCount <= usedCount;
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, e, "maxCountReached fail!");
        }

        return false;
    }

    /**
     * adn_index selects the record to overwrite. Because it is set, toFilterMap emits newTag and
     * newNumber instead of tag and number.
     */
    @Override
    public int update(FdnEntry oldEntry, FdnEntry newEntry) {
        ContentResolver resolver = getResolver();
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(newEntry.dataKey);
        final Uri fdnInsertUri = getFromContactsUri(dataKey.phoneId);
        // adn_index is added after the map is built, so it is sent even though toFilterMap never
        // puts it in the map.
        ContentValues cv = toContentValues(toFilterMap(newEntry));
        cv.put("adn_index", newEntry.adnIndex);

        LogUtils.logInfo(TAG, "update Uri : %s", fdnInsertUri);

        // Validation comes only after the values are built; a missing number, PIN2 or record index
        // returns -1 before the provider is touched, and the logged number and PIN2 are masked.
        if (TextUtils.isEmpty(newEntry.number) || TextUtils.isEmpty(newEntry.pin2)
                || TextUtils.isEmpty(newEntry.adnIndex)) {
            LogUtils.logInfo(TAG, "update() number : %s, pin2 : %s, adnIndex : %s",
                    LogUtils.maskSensitive(newEntry.number),
                    LogUtils.maskSensitive(newEntry.pin2),
                    newEntry.adnIndex);
            return -1;
        }

        int result = resolver.update(fdnInsertUri, cv, null, null);

        LogUtils.logInfo(TAG, "update result : %s", result);

        // The provider signals failure as a negative row count, which is compared as text against
        // the known codes; any count of zero or more, including zero rows changed, is reported as
        // success.
        if (result < 0) {
            String errorValue = String.valueOf(result);
            if ("-1003".equals(errorValue)) {
                return FDN_INVALID_PIN2;
            } else if ("-1022".equals(errorValue)) {
                return FDN_SIM_ERROR;
            } else if ("-1020".equals(errorValue)) {
                return FDN_OPERATION_NOT_ALLOWED;
            } else if ("-1005".equals(errorValue)) {
                return FDN_REQUESTED_PIN2;
            } else if ("-1037".equals(errorValue)) {
                return FDN_SIM_ERROR;
            } else if ("-1070".equals(errorValue)) {
                return FDN_OPERATION_NOT_ALLOWED;
            } else {
                return FDN_UNKNOWN_ERROR;
            }
        }
        return 0;
    }

    @Override
    public boolean isEmptyValue(Object value) {
        // Treats null, an empty string and the text -1 as absent, so an adnIndex of -1 counts as
        // having no record index.
        return value == null || value.toString().isEmpty() || value.toString().equals(Integer.toString(-1));
    }

    @Override
    public int delete(FdnEntry entry) {
        ContentResolver resolver = getResolver();
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(entry.dataKey);
        final Uri fdnInsertUri = getFromContactsUri(dataKey.phoneId);

        LogUtils.logInfo(TAG, "delete Uri : %s", fdnInsertUri);

        // Both adn_index and PIN2 must be present and contain digits only, because they are
        // written straight into the selection string below.
        if (isEmptyValue(entry.adnIndex) || isEmptyValue(entry.pin2)
                || !TextUtils.isDigitsOnly(entry.adnIndex) || !TextUtils.isDigitsOnly(entry.pin2)) {
            LogUtils.logInfo(TAG, "delete() : required fields are invalid");
            return -1;
        }

        String selection = "adn_index =" + entry.adnIndex + " AND pin2 ='" + entry.pin2 + "'";

        int numDeleted = resolver.delete(fdnInsertUri, selection, null);

        LogUtils.logInfo(TAG, "delete() ret : %s", numDeleted);

        // Returns the provider's deleted row count, so 0 means no record matched that index and
        // PIN2.
        return numDeleted;
    }

    @Override
    public List<FdnEntry> get(FdnEntry entry) {
        ContentResolver resolver = getResolver();
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(entry.dataKey);
        final Uri fdnCountUri = getFdnUri(dataKey.phoneId);
        final List<FdnEntry> outList = new ArrayList<>();

        LogUtils.logInfo(TAG, "get Uri : %s", fdnCountUri);

        // Each row becomes a new FdnEntry that carries the caller's dataKey, so later edits go to
        // the same SIM; a null cursor gives an empty list, and an exception returns the rows read
        // so far.
        try (Cursor cursor = resolver.query(fdnCountUri, CONTACT_COLUMNS, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(0);
                    String number = cursor.getString(1);
                    FdnEntry fdnEntry = new FdnEntry(name, number, entry.dataKey);
                    fdnEntry.adnIndex = cursor.getString(cursor.getColumnIndex("adn_index"));

                    LogUtils.logInfo(TAG, "fdn list complete. name = %s, number = %s, adnIndex = %s, phone id = %s",
                            LogUtils.logSafe(name),
                            LogUtils.maskSensitive(number),
                            fdnEntry.adnIndex,
                            dataKey.phoneId);

                    outList.add(fdnEntry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, e, "get fail!");
        }

        return outList;
    }

    // The provider reports errors as a trailing "-<code>" in the returned uri
    public final String getErrorCode(Uri uri) {
        // A null uri yields -1001 and a uri with no hyphen yields 0; otherwise everything from the
        // last hyphen on is returned, so a uri ending in /-1020 gives -1020.
        String errorCode = "-1001";

        if (uri != null) {
            errorCode = "0";
            String uriString = uri.toString();
            if (!TextUtils.isEmpty(uriString)) {
                int lastIndex = uriString.lastIndexOf('-');
                if (lastIndex >= 0) {
                    errorCode = uriString.substring(lastIndex);
                }
            }
        }

        LogUtils.logVerbose(TAG, "getErrorCode : %s uri=", errorCode, uri);
        return errorCode;
    }

    public final Uri getFromContactsUri(int phoneId) {
        // Used by insert, update and delete; the subscription suffix follows the same two-SIM rule
        // as getFdnUri.
        if (MultiSimUtils.getInsertedSimCount() > 1) {
            int subId = TelephonyUtils.getSubId(phoneId);
            LogUtils.logInfo(TAG, "getFdnUri phone id = %s, subId = %s", phoneId, subId);
            return Uri.parse("content://icc/fdn/from_contacts/subId/" + subId);
        } else {
            return FDN_FROM_CONTACTS_URI;
        }
    }
}
