/*
 * Reads and writes the platform blocked-number list, queries the call settings provider's
 * office_link and reject_num tables, and turns stored rows into MatrixCursor results for
 * screen-call responses and reject messages. The blocking path starts at shouldBlockCall: it takes
 * the call presentation from the incoming-call extras and unknown_mode from system settings, may
 * defer to shouldBlockByPresentation and isContactExist, and then checks the number against
 * BlockedNumberContract and isRejectNumber. Adding, deleting and block checks all normalize a
 * number the same way through isPhoneNumberUsable, so each passes the same string to the
 * blocked-number provider for a given input. Default messages are stored as string resource names
 * and resolved against DEFAULT_STRING_PACKAGE.
 */
package app.calls2;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.BlockedNumberContract;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import app.carrier2.CallSettingFeature;
import app.carrier2.TuiFunctionFeature;
import app.log.LogUtils;
import app.viewmodel.StringHolder;

import calls.settings.CallSettingsUiUtil;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.context.AppContext;

import java.util.ArrayList;
import java.util.List;

public final class CallSettingProviderUtil {

    private static final String TAG = "CP.CallSettingProviderUtil";
    private static final String DEFAULT_STRING_PACKAGE = "com.samsung.android.app.telephonyui";
    /**
     * Separator between the prefixes packed into one start_number value; the office link lookups
     * skip a row whose start_number is exactly this tab and nothing else.
     */
    private static final String ENTER_CHAR = "\t";

    /**
     * Normalizes the number as the block checks do, then inserts it only when
     * BlockedNumberContract does not already report it blocked, so repeated calls add no duplicate
     * rows.
     */
    public static void addBlockedNumber(Context context, String number) {
        if (number == null) {
            LogUtils.logInfo(TAG, "addNativeBlockNumber request number is null");
            return;
        }
        String blockNumber = number;
        // The raw number is kept only when isPhoneNumberUsable says so; otherwise separators are
        // stripped, so "555-1234" is stored as "5551234".
        if (!isPhoneNumberUsable(blockNumber)) {
            blockNumber = PhoneNumberUtils.stripSeparators(number);
        }
        if (BlockedNumberContract.isBlocked(context, blockNumber)) {
            LogUtils.logInfo(TAG, "Cannot add number. Already exist");
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER, blockNumber);
        context.getContentResolver().insert(
                BlockedNumberContract.BlockedNumbers.CONTENT_URI, cv);
    }

    /**
     * Builds a WHERE clause on _id and ANDs in any caller selection; id 5 with "a=1 OR b=2" gives
     * "_id=5 AND (a=1 OR b=2)". The parentheses keep an OR in the caller's clause from widening
     * the match beyond that id.
     */
    public static String buildIdSelection(String selection, long id) {
        return BaseColumns._ID + "=" + id + (!TextUtils.isEmpty(selection)
                ? " AND (" + selection + ")" : "");
    }

    /**
     * Splits startNumber on tabs and returns true as soon as number begins with any of the parts,
     * so "02\t031" matches "0312345" through its second part. A null startNumber yields no parts
     * and returns false. The number must not be null.
     */
    public static boolean isStartNumberMatch(String number, String startNumber) {
        LogUtils.logInfo(TAG, "checkPartialDuplicationStartNumber startNumber : "
                + LogUtils.maskSensitive(startNumber));
        List<StringHolder> startNumbers = new ArrayList<>();
        if (startNumber != null) {
            for (String part : startNumber.split("\t")) {
                startNumbers.add(new StringHolder(part));
            }
        }
        for (StringHolder startNumberHolder : startNumbers) {
            if (number.startsWith(startNumberHolder.value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the count of rows removed by BlockedNumberContract.unblock, or 0 for a null number,
     * after the same separator normalization used when adding.
     */
    public static int deleteBlockedNumber(Context context, String number) {
        if (number == null) {
            LogUtils.logInfo(TAG, "request number is null");
            return 0;
        }
        String deleteNumber = number;
        if (!isPhoneNumberUsable(deleteNumber)) {
            deleteNumber = PhoneNumberUtils.stripSeparators(number);
        }
        int ret = BlockedNumberContract.unblock(context, deleteNumber);
        LogUtils.logInfo(TAG, "deleteNativeBlockNumber complete. result = %s", ret);
        // Observers of the blocked-number URI are notified only when something was actually
        // removed.
        if (ret > 0) {
            context.getContentResolver().notifyChange(BlockedNumberContract.BlockedNumbers.CONTENT_URI,
                    null);
        }
        return ret;
    }

    /**
     * Returns every office link row with set_auto 0 whose start_number prefixes match the number,
     * as names when type is 0 and as office numbers for any other type. Column indexes follow the
     * projection order: 0 name, 1 number, 2 set_auto, 3 start_number. A null cursor gives an empty
     * list.
     */
    public static ArrayList<String> getOfficeLinkNames(Context context, String number, int type) {
        Uri uri = Uri.parse("content://com.android.phone.callsettings/office_link");
        String[] projection = {"name", "number", "set_auto", "start_number"};
        
        ArrayList<String> officeLinkList = new ArrayList<>();
        
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null)) {
            if (cursor == null) return officeLinkList;
            if (cursor.moveToFirst()) {
                do {
                    int setAuto = cursor.getInt(2);
                    String officeName = cursor.getString(0);
                    String officeNumber = cursor.getString(1);
                    String startNumber = cursor.getString(3);
                    // set_auto 0 rows belong here; getOfficeLinkCombinedNumber handles the
                    // set_auto 1 rows.
                    if (setAuto == 0 && !ENTER_CHAR.equals(startNumber)
                     && isStartNumberMatch(number, startNumber)) {
                        officeLinkList.add(type == 0 ? officeName : officeNumber);
                    }
                } while (cursor.moveToNext());
            }
            return officeLinkList;
        }
    }

    /**
     * Copies screen-call quick responses into a five-column MatrixCursor. The source columns are
     * read by position: 0 id, 1 keyword, 2 response, 3 list order, 4 edit flag. An empty or null
     * input returns the empty cursor.
     */
    public static Cursor buildScreenCallResponseCursor(Context context, Cursor cursor) {
        MatrixCursor responseCursor = new MatrixCursor(
                new String[]{
                        "_id",
                        "KEYWORD",
                        "RESPONSE",
                        "ORDER_IN_LIST",
                        "EDIT_CHECKED"
                }
        );

        try {
            if (context == null || cursor == null || !cursor.moveToFirst()) {
                LogUtils.logInfo(TAG, "There is no screen call quick response");
                return responseCursor;
            }

            do {
                String rawKeyword = cursor.getString(1);
                String rawResponse = cursor.getString(2);
                long id = cursor.getLong(0);
                // An edit flag of 0 means the keyword and response hold string resource names
                // rather than text.
                boolean isDefaultMessage = cursor.getInt(4) == 0;

                String keyword = rawKeyword;
                String response = rawResponse;

                if (isDefaultMessage) {
                    Resources res = context.getResources();
                    // Looks first for a language-specific resource, such as keyword name plus
                    // "_en_US", then for the bare name. If both lookups give 0, getString throws
                    // Resources.NotFoundException, which ends the loop and returns the rows added
                    // so far.
                    String keywordResName = rawKeyword + getLanguageSuffix();
                    int keywordId = res.getIdentifier(keywordResName, "string", DEFAULT_STRING_PACKAGE);
                    if (keywordId == 0) {
                        LogUtils.logError(TAG, "Cannot find default keyword string. string name = %s", rawKeyword);
                        keywordId = res.getIdentifier(rawKeyword, "string", DEFAULT_STRING_PACKAGE);
                    }
                    String keywordName = context.getString(keywordId);

                    String responseResName = rawResponse + getLanguageSuffix();
                    int responseId = res.getIdentifier(responseResName, "string", DEFAULT_STRING_PACKAGE);
                    if (responseId == 0) {
                        LogUtils.logError(TAG, "Cannot find default response string. string name = %s", rawResponse);
                        responseId = res.getIdentifier(rawResponse, "string", DEFAULT_STRING_PACKAGE);
                    }
                    String responseName = context.getString(responseId);
                    keyword = keywordName;
                    response = responseName;
                }
                LogUtils.logInfo(
                        TAG, "ID = %s, isDefaultMessage = %s, keyword = %s, response = %s",
                        id, isDefaultMessage, LogUtils.logSafe(keyword), LogUtils.logSafe(response)
                );

                // The output carries the resolved text, while order and edit flag are copied
                // unchanged from the source row.
                responseCursor.addRow(
                        new Object[] {
                                cursor.getInt(0),
                                keyword,
                                response,
                                cursor.getInt(3),
                                cursor.getInt(4)
                        }
                );
            } while (cursor.moveToNext());
            return responseCursor;
        } catch (Resources.NotFoundException e) {
            // Reached only by a missing resource; the partly filled cursor is still returned
            // below.
            LogUtils.logError(TAG, "getAutoResponseCursor e : %s", e.toString());
        }
        return responseCursor;
    }

    /**
     * Returns true when the platform phone lookup finds at least one contact for the encoded
     * number; an empty or null number returns false without querying.
     */
    public static boolean isContactExist(Context context, String number) {
        if (number == null || number.isEmpty()) {
            LogUtils.logInfo(TAG, "getContactName - number is empty");
            return false;
        }
        Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor c = context.getContentResolver().query(
            lookupUri, new String[] {PhoneLookup.DISPLAY_NAME}, null, null, null)
        ) {
            if (c != null && c.moveToFirst()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Shifts the value right and masks the lowest bit; for 5 (binary 101), bits 0 and 2 give 1 and
     * bit 1 gives 0.
     */
    public static int getBit(int unknownModeVal, int bitNumber) {
        return (unknownModeVal >> bitNumber) & 1;
    }

    /**
     * Returns the first set_auto 1 row whose start_number prefixes match, as the office number
     * followed by the dialed number; office "123" and number "4567" give "1234567". Returns null
     * when the cursor is null or no row matches.
     */
    public static String getOfficeLinkCombinedNumber(Context context, String number) {
        Uri uri = Uri.parse("content://com.android.phone.callsettings/office_link");
        String[] projection = {"number", "start_number", "set_auto"};

        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null)) {
            if (cursor == null) return null;
            if (cursor.moveToFirst()) {
                do {
                    int setAuto = cursor.getInt(2);
                    String startNumber = cursor.getString(1);
                    String officeNumber = cursor.getString(0);
                    StringBuilder sb = new StringBuilder(officeNumber.length() + number.length());
                    if (setAuto == 1 && !ENTER_CHAR.equals(startNumber)
                        && isStartNumberMatch(number, startNumber)
                    ) {
                        for (int i = 0; i < officeNumber.length(); i++) {
                            sb.append(officeNumber.charAt(i));
                        }
                        for (int i = 0; i < number.length(); i++) {
                            sb.append(number.charAt(i));
                        }
                        return sb.toString();
                    }
                } while (cursor.moveToNext());
            }
            return null;
        }
    }

    /**
     * Create reject message cursor for CallSetting provider.
     * @param context context of calling place.
     * @param autoPhoneCursor source cursor of reject messages.
     */
    public static Cursor buildRejectMessageCursor(Context context, Cursor autoPhoneCursor) {

        // Reject message rows are read by position: 0 id, 1 message, 2 edit flag, 3 remind time.
        MatrixCursor rejectMessCursor = new MatrixCursor(
                new String[]{
                        "_id",
                        "REJECT_MESSAGE",
                        "EDIT_CHECKED",
                        "REMIND_TIME"}
        );
        if (context == null || autoPhoneCursor == null || !autoPhoneCursor.moveToFirst()) {
            return rejectMessCursor;
        }

        do {
            String rawRejectMessage = autoPhoneCursor.getString(1);
            long id = autoPhoneCursor.getLong(0);
            // An edit flag of 0 marks a stored resource name that must be turned into localized
            // text.
            boolean isDefaultMessage = autoPhoneCursor.getInt(2) == 0;

            String rejectMessage = rawRejectMessage;
            if (isDefaultMessage) {
                Resources res = context.getResources();
                int refMessageId = res.getIdentifier(rejectMessage, "string", DEFAULT_STRING_PACKAGE);
                if (refMessageId == 0) {
                    LogUtils.logError(TAG, "Cannot find default message string. string name = %s", rejectMessage);
                    // In a do-while, continue jumps to the moveToNext check, so a row whose
                    // resource is missing is left out and the loop goes on.
                    continue;
                }
                rejectMessage = context.getString(refMessageId);
            }
            LogUtils.logInfo(TAG, "ID = %s, isDefaultMessage = %s, Reject Message = %s", id, isDefaultMessage, LogUtils.logSafe(rejectMessage));
            rejectMessCursor.addRow(
                    new Object[] {
                            autoPhoneCursor.getInt(0),
                            rejectMessage,
                            autoPhoneCursor.getInt(2),
                            autoPhoneCursor.getInt(3)});
        } while (autoPhoneCursor.moveToNext());

        return rejectMessCursor;
    }

    /**
     * Builds the resource-name suffix from the screen-call language global setting, falling back
     * to the default locale from TuiFunctionFeature when unset. Hyphens become underscores, so
     * "en-US" gives "_en_US".
     */
    public static String getLanguageSuffix() {
        String locale = Settings.Global.getString(
                AppContext.getContext().getContentResolver(),
                CallSettingsDataKey.SCREEN_CALL_LANGUAGE.rawKey
        );
        if (locale == null) {
            locale = TuiFunctionFeature.getDefaultBixbyTextCallLocale();
        }
        String endString = "_" + locale.replace("-", "_");
        LogUtils.logInfo(TAG, "endString for stringId : %s", endString);
        return endString;
    }

    /**
     * Decide whether block this call or not.
     * @param context The context.
     * @param blockNumber The number for blocking judgement.
     * @param extras The extras from incoming call info.
     */
    public static boolean shouldBlockCall(Context context, String blockNumber, Bundle extras) {
        // Presentation rules apply only when extras exist; a missing presentation key reads as 0.
        // Without extras, only the blocked list and reject rules are checked.
        if (extras != null && !extras.isEmpty()) {
            int presentation = extras.getInt("com.samsung.telecom.extra.CALL_PRESENTATION");
            if (CallSettingFeature.INSTANCE.blockedNumberCategories) {
                int unknownModeJpn = Settings.System.getInt(
                        context.getContentResolver(), "unknown_mode_jpn", 0);

                // A nonzero unknown_mode_jpn is moved once into unknown_mode and then cleared.
                // Masking with 15 keeps the four bits that shouldBlockByPresentation reads, so 26
                // (binary 11010) is stored as 10 (bits 1 and 3).
                if (unknownModeJpn != 0) {
                    Settings.System.putInt(context.getContentResolver(), "unknown_mode", unknownModeJpn & 15);
                    Settings.System.putInt(context.getContentResolver(), "unknown_mode_jpn", 0);
                }
                int unknownMode = Settings.System.getInt(
                        context.getContentResolver(), "unknown_mode", 0);
                LogUtils.logInfo(
                    TAG, "presentation : %s unknownMode : %s blockNumber : %s", presentation, unknownMode, LogUtils.maskSensitive(blockNumber));
                if (shouldBlockByPresentation(context, blockNumber, unknownMode, presentation)) {
                    return true;
                }
            } else {
                // Without block categories, any positive unknown_mode blocks restricted or unknown
                // callers and calls that have no number.
                int unknownMode = Settings.System.getInt(context.getContentResolver(), "unknown_mode", 0);
                if (unknownMode > 0) {
                    if (presentation == TelecomManager.PRESENTATION_RESTRICTED
                     || presentation == TelecomManager.PRESENTATION_UNKNOWN) {
                        LogUtils.logInfo(TAG, "unknown_mode");
                        return true;
                    }
                    if (blockNumber == null || blockNumber.isEmpty()) {
                        LogUtils.logInfo(TAG, "unknown_mode. blockNumber is empty");
                        return true;
                    }
                }
            }
        }
        // The same normalization as addBlockedNumber, so a number stored there is checked here in
        // the same form.
        String normalizedNumber = blockNumber;
        if (!isPhoneNumberUsable(normalizedNumber)) {
            normalizedNumber = PhoneNumberUtils.stripSeparators(blockNumber);
        }
        boolean isblock = BlockedNumberContract.isBlocked(context, normalizedNumber);
        LogUtils.logInfo(TAG, "isblock : %s", isblock);
        // The reject_num rules are consulted only when the platform list does not already block
        // the number.
        return isblock || (normalizedNumber != null && isRejectNumber(context, normalizedNumber));
    }

    /**
     * Each low bit of unknownMode enables one rule: bit 0 blocks unknown presentation, bit 1
     * restricted, bit 2 payphone, and bit 3 allowed numbers that are not saved contacts. The first
     * enabled rule that matches returns true.
     */
    public static boolean shouldBlockByPresentation(Context context, String blockNumber, int unknownMode, int presentation) {
        if (getBit(unknownMode, 0) == 1 && presentation == TelecomManager.PRESENTATION_UNKNOWN) {
            LogUtils.logInfo(TAG, "presentation_unknown");
            return true;
        }

        if (getBit(unknownMode, 1) == 1 && presentation == TelecomManager.PRESENTATION_RESTRICTED) {
            LogUtils.logInfo(TAG, "presentation_restricted");
            return true;
        }

        if (getBit(unknownMode, 2) == 1 && presentation == TelecomManager.PRESENTATION_PAYPHONE) {
            LogUtils.logInfo(TAG, "presentation_payphone");
            return true;
        }

        // The contact lookup runs only when bit 3 is set, so the other modes add no contacts
        // query.
        if (getBit(unknownMode, 3) == 1) {
            boolean isContactExist = isContactExist(context, blockNumber);
            LogUtils.logInfo(TAG, "isContactExist : %s", isContactExist);
            if (presentation == TelecomManager.PRESENTATION_ALLOWED && !isContactExist) {
                LogUtils.logInfo(TAG, "presentation_allowed");
                return true;
            }
        }

        return false;
    }

    /**
     * First queries reject_num rows with match types 1, 2 and 3, which test the number for the
     * stored value as a prefix, suffix or substring; "090" under type 1 matches "0901234". Then it
     * checks for an exact-match row with type 0.
     */
    public static boolean isRejectNumber(Context context, String number) {
        Uri uri = Uri.parse("content://com.android.phone.callsettings/reject_num");
        String[] projection = {"reject_number", "reject_match"};

        ArrayList<String> rejectMatchList = new ArrayList<>();
        rejectMatchList.add(String.valueOf(1));
        rejectMatchList.add(String.valueOf(2));
        rejectMatchList.add(String.valueOf(3));

        String selection = "reject_match =? OR reject_match =? OR reject_match =?";

        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection,
                rejectMatchList.toArray(new String[0]), null)
        ) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String rejectNumber = cursor.getString(0);
                    int rejectMatch = cursor.getInt(1);
                    if (rejectMatch == 1) {
                        if (number.startsWith(rejectNumber)) {
                            LogUtils.logInfo(TAG, "startsWith");
                            return true;
                        }
                    } else if (rejectMatch == 2) {
                        if (number.endsWith(rejectNumber)) {
                            LogUtils.logInfo(TAG, "endWith");
                            return true;
                        }
                    } else if (rejectMatch == 3) {
                        if (number.contains(rejectNumber)) {
                            LogUtils.logInfo(TAG, "contains");
                            return true;
                        }
                    }
                } while (cursor.moveToNext());
            }
        }

        // The argument list is reused for the second query, now holding the number and match type
        // "0".
        rejectMatchList.clear();
        rejectMatchList.add(number);
        rejectMatchList.add("0");
        selection = "reject_number =? AND reject_match =?";
        try (Cursor cursorWithoutMatch = context.getContentResolver().query(uri, projection, selection,
                rejectMatchList.toArray(new String[0]), null)
        ) {
            // Any row in this result means the number is stored as an exact reject entry.
            if (cursorWithoutMatch != null && cursorWithoutMatch.getCount() > 0) {
                LogUtils.logInfo(TAG, "in reject_num and match 0");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the number should be used as it is, without stripping separators.
     */
    public static boolean isPhoneNumberUsable(String number) {
        // Returns true only for a non-empty number whose stripped form is empty or which
        // CallSettingsUiUtil does not treat as really dialable; callers then keep the number as
        // given instead of stripping separators.
        String normalizedNumber = PhoneNumberUtils.stripSeparators(number);

        boolean isNumberEmpty = TextUtils.isEmpty(number);
        boolean isNumberNormalized = !TextUtils.isEmpty(normalizedNumber);

        return !isNumberEmpty && (!isNumberNormalized || !CallSettingsUiUtil.isReallyDialableNumber(number));
    }

    /**
     * Get VVM feature enabled or not.
     */
    public static boolean isVvmEnabled(Context context, String simSlotName) {
        boolean bVvmEnabled = false;
        Uri uri = new Uri.Builder()
                .scheme("content")
                .authority("com.samsung.android.incallui.vvm")
                .appendPath("vvm_config_table")
                .appendPath("is_vvm_enabled")
                .build();
        String selection;
        // Any slot name other than "sim_slot2", including null, queries slot 1.
        if ("sim_slot2".equals(simSlotName)) {
            selection = "sim_slot2";
        } else {
            selection = "sim_slot1";
        }

        try (Cursor telCursor = context.getContentResolver().query(uri, null, selection, null, null)) {
            // Only a first row whose value column equals 1 enables the feature; a null or empty
            // cursor, or a SQLException, leaves the result false.
            if (telCursor != null && telCursor.moveToNext()
             && telCursor.getInt(telCursor.getColumnIndex("value")) == 1) {
                bVvmEnabled = true;
            } else {
                bVvmEnabled = false;
            }
        } catch (SQLException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "SQLException:" + e.getCause());
        }
        LogUtils.logInfo(TAG, "isVvmEnabled selection = %s, bVvmEnabled = %s",
                simSlotName, bVvmEnabled);
        return bVvmEnabled;
    }

    /**
     * Asks the blocked-number provider for its suppression state through a call method and copies
     * two keys into a new Bundle.
     */
    public static Bundle getBlockSuppressionStatus(Context context) {
        Bundle status = new Bundle();
        Bundle extras = context.getContentResolver().call(BlockedNumberContract.AUTHORITY_URI,
                "get_block_suppression_status", null, null);
        LogUtils.logInfo(TAG, "getBlockSuppressionStatus : %s",
                extras != null ? extras.getBoolean("blocking_suppressed", false) : false);
        // Defaults of false and 0 ensure that both keys are present even when the provider returns
        // null.
        status.putBoolean("blocking_suppressed",
                extras != null ? extras.getBoolean("blocking_suppressed", false) : false);
        status.putLong("blocking_suppressed_until_timestamp",
                extras != null ? extras.getLong("blocking_suppressed_until_timestamp", 0) : 0);
        return status;
    }
}
