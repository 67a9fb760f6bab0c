/*
 * Serves a set of SQLite tables, each kept in a named database file, through the ContentProvider
 * interface. It also offers a call() entry point for block checks and dialing-prefix lookups. The
 * static UriMatcher turns each incoming URI into an integer code, and every data method switches
 * on that code to pick a database from the SQLiteManager in dbHelper and a table inside it.
 * onCreate must run before any data method because it creates dbHelper, which getDatabase reads on
 * every call. Writes end by notifying observers through notifyUriChange, and query registers the
 * incoming URI as the cursor's notification URI so readers hear those changes.
 */
package com.samsung.android.app.telephonyui.callsettings.provider;

import app.database.SQLiteManager;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.provider.Settings;

import app.log.LogUtils;

import app.util2.BuildInfo;

import java.util.ArrayList;
import java.util.Optional;
import java.util.Set;

import app.calls2.CallSettingProviderUtil;
import app.calls2.CallSettingsContract;

/**
 * Every data method follows the same route: match the URI, pick a database file and table, run the
 * SQLiteDatabase call, then notify or attach a notification URI.
 */
public class CallSettingsProvider extends ContentProvider {

    private static final String LOG_TAG = "CP.CallSettingsProvider";
    /**
     * Shared by all data methods and getType. A URI gets a code only when its authority is
     * com.android.phone.callsettings and its path fits one pattern. Otherwise match returns
     * NO_MATCH (-1), which falls to each switch's default branch.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // A collection path and its '/#' item form get separate codes, and the item form carries a
        // numeric row id as the second path segment, e.g. reject_num/42 matches 2. int_prefix,
        // country_code, office_link and both screen-call paths have no item form, and the
        // reject_msg_list codes 21 and 22 read the same table as reject_msg.
        uriMatcher.addURI("com.android.phone.callsettings", "reject_num", 1);
        uriMatcher.addURI("com.android.phone.callsettings", "reject_num/#", 2);
        uriMatcher.addURI("com.android.phone.callsettings", "reject_videocall_num", 3);
        uriMatcher.addURI("com.android.phone.callsettings", "reject_videocall_num/#", 4);
        uriMatcher.addURI("com.android.phone.callsettings", "reject_outgoingcall_num", 100);
        uriMatcher.addURI("com.android.phone.callsettings", "reject_outgoingcall_num/#", 101);
        uriMatcher.addURI("com.android.phone.callsettings", "reject_msg", 5);
        uriMatcher.addURI("com.android.phone.callsettings", "reject_msg/#", 6);
        uriMatcher.addURI("com.android.phone.callsettings", "reject_msg_list", 21);
        uriMatcher.addURI("com.android.phone.callsettings", "reject_msg_list/#", 22);
        uriMatcher.addURI("com.android.phone.callsettings", "register_ussd", 11);
        uriMatcher.addURI("com.android.phone.callsettings", "register_ussd/#", 12);
        uriMatcher.addURI("com.android.phone.callsettings", "register_reply_msg", 13);
        uriMatcher.addURI("com.android.phone.callsettings", "register_reply_msg/#", 14);
        uriMatcher.addURI("com.android.phone.callsettings", "delete_prefix", 23);
        uriMatcher.addURI("com.android.phone.callsettings", "delete_prefix/#", 24);
        uriMatcher.addURI("com.android.phone.callsettings", "enhanced_selected_table", 200);
        uriMatcher.addURI("com.android.phone.callsettings", "enhanced_selected_table/#", 201);
        uriMatcher.addURI("com.android.phone.callsettings", "int_prefix", 300);
        uriMatcher.addURI("com.android.phone.callsettings", "country_code", 301);
        uriMatcher.addURI("com.android.phone.callsettings", "office_link", 400);
        uriMatcher.addURI("com.android.phone.callsettings", "screen_call_auto_response", 500);
        uriMatcher.addURI("com.android.phone.callsettings", "auto_response_list", 501);
    }

    /**
     * Created in onCreate and read by getDatabase on every data call. It opens databases by file
     * name, so this one helper serves all the tables below.
     */
    public SQLiteManager dbHelper;

    /**
     * Only the reject_num collection (code 1) has its own path. Any other URI falls to the base
     * ContentProvider behaviour, which calls insert once for each value and so takes insert's
     * per-code rules.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // A null array is refused up front; a null element inside it would instead fail later at
        // value.get.
        if (values == null) {
            throw new IllegalArgumentException("bulkInsert ContentValues is null!");
        }
        switch (uriMatcher.match(uri)) {
            case 1:
                SQLiteDatabase autoRejectDb = getDatabase("autoreject.database");
                int insertedAutoRejectCounter = 0;
                // The whole batch runs in one transaction. A failing row throws out of
                // insertOrThrow, which skips setTransactionSuccessful, and the finally block's
                // endTransaction then rolls back the rows already written.
                autoRejectDb.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        // get returns null both when the key is absent and when it was put as
                        // null, so either case is stored as 0. This mirrors the single-row insert
                        // for codes 1, 3 and 100. The caller's ContentValues objects are changed
                        // in place.
                        if (value.get("reject_match") == null) {
                            value.put("reject_match", 0);
                        }
                        long rowId = autoRejectDb.insertOrThrow("reject_num",
                                null, value);
                        if (rowId != -1) {
                            insertedAutoRejectCounter++;
                        }
                    }
                    // Reached only after every row went in, so the commit at endTransaction covers
                    // the whole array or nothing.
                    autoRejectDb.setTransactionSuccessful();
                } finally {
                    autoRejectDb.endTransaction();
                }
                // Observers hear one change for the whole batch, on the contract's reject-number
                // URI rather than the incoming one. An empty array sends no notification and
                // returns 0.
                if (insertedAutoRejectCounter > 0) {
                    notifyUriChange(CallSettingsContract.rejectNumUri);
                }
                return insertedAutoRejectCounter;
            default:
                return super.bulkInsert(uri, values);
        }
    }

    /**
     * Dispatches on the method name and returns a Bundle of results. It returns null when there is
     * no Context, for blocking_provider_number, and for any unknown name. A null method makes the
     * String switch throw NullPointerException.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Without a Context there is no resolver for the Settings reads below, so nothing is
        // looked up.
        final Context context = getContext();
        if (context == null) {
            LogUtils.logError(LOG_TAG, "Context is null!!!");
            return null;
        }
        ContentResolver resolver = context.getContentResolver();

        LogUtils.logInfo(LOG_TAG, method);

        switch (method) {
            case "is_vvm_enabled": {
                Bundle vvmBundle = new Bundle();
                vvmBundle.putBoolean("is_vvm_enabled",
                        CallSettingProviderUtil.isVvmEnabled(context, arg));
                return vvmBundle;
            }
            // Reports whether the office-link prefix setting is on, together with either one
            // combined number or two lists to choose from.
            case "office_link_prefix_number": {
                String autoNumber =
                        CallSettingProviderUtil.getOfficeLinkCombinedNumber(context, arg);
                // A missing setting reads as 0, and only a stored 1 turns the prefix on; for
                // example, a stored 2 reads as off.
                int state = Settings.System.getInt(resolver,
                        "office_link_prefix_number", 0);
                boolean enable = state == 1;

                // The third argument picks the list: 0 for the one sent as popupPrefixName and 1
                // for popupPrefixNumber. Both lists are fetched even when a non-null autoNumber
                // leaves them out of the bundle.
                ArrayList<String> prefixNameArr =
                        CallSettingProviderUtil.getOfficeLinkNames(context, arg, 0);
                ArrayList<String> prefixNumberArr =
                        CallSettingProviderUtil.getOfficeLinkNames(context, arg, 1);
                // Outside engineering builds the two lists are replaced in the log by the
                // placeholder words name and number, so their contents are not written out.
                LogUtils.logInfo(LOG_TAG, "arg = %s, autoNumber = %s", LogUtils.logSafe(arg),
                        LogUtils.logSafe(autoNumber)
                                + " prefix set state on/off : " + enable
                                + " name list : " + (BuildInfo.isEngBuild ? prefixNameArr : "name")
                                + " number list : " + (BuildInfo.isEngBuild ? prefixNumberArr
                                : "number"));

                Bundle bundle = new Bundle();
                bundle.putBoolean("isPrefixOn", enable);
                // The keys are exclusive. A combined number sends autoPrefixNumber alone, and only
                // a null one sends the two popup lists, so a reader must test for autoPrefixNumber
                // first.
                if (autoNumber != null) {
                    bundle.putString("autoPrefixNumber",
                            autoNumber);
                } else {
                    bundle.putStringArrayList("popupPrefixName",
                            prefixNameArr);
                    bundle.putStringArrayList("popupPrefixNumber",
                            prefixNumberArr);
                }
                LogUtils.logInfo(LOG_TAG, "office link prefix number complete");
                return bundle;
            }
            // The count from deleteBlockedNumber is passed back unchanged under the key
            // delete_result.
            case "unblocking_provider_number": {
                LogUtils.logInfo(LOG_TAG, "blockNumber arg = %s", LogUtils.logSafe(arg));

                Bundle resultBundle = new Bundle();
                int deletedRow = CallSettingProviderUtil.deleteBlockedNumber(context, arg);
                resultBundle.putInt("delete_result", deletedRow);
                return resultBundle;
            }

            // Adds the number and then breaks out of the switch, so the caller gets null back and
            // no result flag.
            case "blocking_provider_number": {
                LogUtils.logInfo(LOG_TAG, "blockNumber arg = %s", LogUtils.logSafe(arg));

                CallSettingProviderUtil.addBlockedNumber(context, arg);
                break;
            }
            case "isblocking_provider_number": {
                LogUtils.logInfo(LOG_TAG, "is block number s");
                // Clearing the calling identity makes shouldBlockCall run with this provider's own
                // permissions instead of the caller's. The saved token is put back below, after
                // the result has been built.
                long identity = Binder.clearCallingIdentity();

                Bundle isBlockBundle = new Bundle();
                // Both the number in arg and the caller's extras go to shouldBlockCall, and the
                // decision travels back under the key enable.
                boolean ret = CallSettingProviderUtil.shouldBlockCall(context, arg, extras);
                isBlockBundle.putBoolean("enable", ret);
                LogUtils.logInfo(LOG_TAG,
                        "IS_BLOCKING_PROVIDER_NUMBER complete blockNumber arg = %s, ret = %s",
                        LogUtils.logSafe(arg), ret);

                // Restores the identity saved above, so the rest of this binder call runs as the
                // caller again.
                Binder.restoreCallingIdentity(identity);
                LogUtils.logInfo(LOG_TAG, "is block number e");
                return isBlockBundle;
            }
            // The utility builds the whole Bundle itself, so it is returned as is.
            case "is_block_suppressed_status":
                return CallSettingProviderUtil.getBlockSuppressionStatus(context);
        // Reads three Settings.System values and passes them back without checks. The two strings
        // are null when never set, and the flag is true only for a stored 1.
        case "hold_and_transfer_number": {
                Bundle bundle = new Bundle();

                String holdPrefixNumber =
                        Settings.System.getString(resolver, "hold_prefix_setting");
                String fixedPrefixNumber = Settings.System.getString(resolver, "dial_fixed_prefix");
                int state = Settings.System.getInt(resolver,
                        "hold_and_transfer", 0);
                boolean holdTransferActive = state == 1;

                LogUtils.logInfo(LOG_TAG,
                        "arg = %s, holdTransferActive = %s, holdPrefixNumber = %s, dialFixedNumber = %s",
                        LogUtils.logSafe(arg), holdTransferActive,
                        LogUtils.logSafe(holdPrefixNumber), LogUtils.logSafe(fixedPrefixNumber));

                bundle.putBoolean("isHoldAndTransferOn",
                        holdTransferActive);
                bundle.putString("isHoldPrefixSettingNumber",
                        holdPrefixNumber);
                bundle.putString("isDialfixedPrefix",
                        fixedPrefixNumber);
                return bundle;
            }
            // Unknown methods are logged and answered with null rather than with an exception.
            default:
                LogUtils.logError(LOG_TAG,
                        "call() is used by IconMode only. You can add your code here.");
                break;
        }
        return null;
    }

    /**
     * Skips the notification silently when there is no Context, so callers need no null check of
     * their own.
     */
    public final void notifyUriChange(Uri uri) {
        Optional.ofNullable(getContext()).ifPresent(context ->
            notifyChange(uri, context));
    }

    /**
     * With a null observer, no registered observer is left out of the notification.
     */
    public static void notifyChange(Uri uri, Context context) {
        context.getContentResolver().notifyChange(uri, null);
    }

    /**
     * Every data method goes through here. Because it reads dbHelper, a call before onCreate has
     * run would throw NullPointerException on the null field. Each call asks the helper for the
     * writable database by file name.
     */
    public final SQLiteDatabase getDatabase(String dbName) {
        return dbHelper.getWritableDatabase(dbName);
    }

    /**
     * Deletes from the table chosen by the URI code and returns the SQLiteDatabase row count. Item
     * codes pass the caller's selection and the row id to buildIdSelection and delete with its
     * result. reject_msg_list, auto_response_list and any unmatched URI throw
     * IllegalArgumentException.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int result;
        // Every handled case sets result and the default throws, so the notification after the
        // switch is reached only for a handled code.
        switch (uriMatcher.match(uri)) {
            // A null selection makes SQLiteDatabase.delete remove every row in reject_num.
            case 1: {
                result = getDatabase("autoreject.database")
                        .delete("reject_num", selection, selectionArgs);

                break;
            }
            case 2: {
                // Path segments exclude the authority: for .../reject_num/42 they are [reject_num,
                // 42], so index 1 is the id. The # pattern only lets digits through, but an id
                // longer than a long can hold still makes parseLong throw NumberFormatException.
                String id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                result = getDatabase("autoreject.database")
                        .delete("reject_num", selection, selectionArgs);

                break;
            }
            // Video-call numbers live in their own database file, apart from autoreject.database.
            case 3: {
                result = getDatabase("autorejectvideocall.database")
                        .delete("reject_videocall_num", selection, selectionArgs);

                break;
            }
            case 4: {
                String id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                result = getDatabase("autorejectvideocall.database")
                        .delete("reject_videocall_num", selection,
                                selectionArgs);

                break;
            }
            // Outgoing-call numbers use codes 100 and 101 and a third database file; only the file
            // and table differ from cases 1 and 2.
            case 100: {
                result = getDatabase("autorejectoutgoingcall.database")
                        .delete("reject_outgoingcall_num", selection,
                                selectionArgs);

                break;
            }
            case 101: {
                String id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                result = getDatabase("autorejectoutgoingcall.database")
                        .delete("reject_outgoingcall_num", selection, selectionArgs);

                break;
            }
            case 5: {
                result = getDatabase("rejectmessage.database")
                        .delete("reject_msg", selection, selectionArgs);

                break;
            }
            case 6: {
                String id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                result = getDatabase("rejectmessage.database")
                        .delete("reject_msg", selection,
                                selectionArgs);

                break;
            }
            // register_ussd and register_reply_msg (codes 13 and 14) share registerussd.database
            // and differ only by table.
            case 11: {
                result = getDatabase("registerussd.database")
                        .delete("register_ussd", selection, selectionArgs);

                break;
            }
            case 12: {
                String id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                result = getDatabase("registerussd.database")
                        .delete("register_ussd", selection, selectionArgs);

                break;
            }
            case 13: {
                result = getDatabase("registerussd.database")
                        .delete("register_reply_msg", selection, selectionArgs);

                break;
            }
            case 14: {
                String id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                result = getDatabase("registerussd.database")
                        .delete("register_reply_msg", selection, selectionArgs);

                break;
            }
            case 23: {
                result = getDatabase("delete_prefix.database")
                        .delete("delete_prefix", selection, selectionArgs);

                break;
            }
            case 24: {
                String id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                result = getDatabase("delete_prefix.database")
                        .delete("delete_prefix", selection,
                                selectionArgs);

                break;
            }
            // enhanced_selected_table in selected_number.database supports both a whole-table
            // delete (200) and a single-row delete (201).
            case 200: {
                result = getDatabase("selected_number.database")
                        .delete("enhanced_selected_table", selection, selectionArgs);

                break;
            }
            case 201: {
                String id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                result = getDatabase("selected_number.database")
                        .delete("enhanced_selected_table", selection,
                                selectionArgs);

                break;
            }
            // int_prefix and country_code share assist_international_call.database. Neither has an
            // item URI, so only the caller's selection limits these deletes.
            case 300: {
                result = getDatabase("assist_international_call.database")
                        .delete("int_prefix", selection, selectionArgs);

                break;
            }
            case 301: {
                result = getDatabase("assist_international_call.database")
                        .delete("country_code", selection, selectionArgs);

                break;
            }
            // office_link has no item URI, so a null selection here clears the whole table.
            case 400: {
                result = getDatabase("prefix_settings.database")
                        .delete("office_link", selection, selectionArgs);

                break;
            }
            // Only the table path 500 deletes. The auto_response_list code 501 has no case and
            // throws below.
            case 500: {
                result = getDatabase("screen_call_auto_response.database")
                        .delete("screen_call_auto_response", selection,
                                selectionArgs);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Runs only after a successful delete, and even when zero rows were removed; an exception
        // above leaves observers unnotified.
        notifyUriChange(uri);
        return result;
    }

    /**
     * Collections map to the dir MIME type and single rows to the item type, both with the same
     * subtype. Any code without a case here throws IllegalArgumentException, whether or not the
     * matcher knows it.
     */
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
            case 100:
            case 5:
            case 11:
            case 13: {
                return "vnd.android.cursor.dir/vnd.com.android.phone.callsettings";
            }
            case 2:
            case 101:
            case 6:
            case 12:
            case 14: {
                return "vnd.android.cursor.item/vnd.com.android.phone.callsettings";

            }
            case 3: {
                return "vnd.android.cursor.dir/vnd.com.android.phone.callsettings";
            }
            case 4: {
                return "vnd.android.cursor.item/vnd.com.android.phone.callsettings";
            }
            case 24: {
                return "vnd.android.cursor.item/vnd.com.android.phone.callsettings";
            }
            case 300:
            case 301: {
                return "vnd.android.cursor.dir/vnd.com.android.phone.callsettings";
            }
            case 500: {
                return "vnd.android.cursor.dir/vnd.com.android.phone.callsettings";
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Only collection codes accept inserts; item URIs and the list codes 21, 22 and 501 throw. The
     * returned URI is the contract's URI for that table with the row id appended, e.g. row 7 in
     * reject_num gives rejectNumUri with /7 added.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values == null) {
            throw new IllegalArgumentException("ContentValues is null!");
        }
        long rowId;
        Uri result;
        switch (uriMatcher.match(uri)) {
            // Numbers in the three reject tables get reject_match 0 when the caller left it out or
            // set it to null. values is changed in place, so the caller's object carries the
            // default afterwards.
            case 1: {
                if (values.get("reject_match") == null) {
                    values.put("reject_match", 0);
                }
                // insertOrThrow throws SQLException on failure instead of returning -1. A failed
                // insert therefore leaves the method before any URI or notification is made.
                rowId = getDatabase("autoreject.database")
                        .insertOrThrow("reject_num", null, values);
                result = ContentUris.withAppendedId(CallSettingsContract.rejectNumUri, rowId);
                break;
            }
            case 3: {
                if (values.get("reject_match") == null) {
                    values.put("reject_match", 0);
                }
                rowId = getDatabase("autorejectvideocall.database")
                        .insertOrThrow("reject_videocall_num", null, values);
                result = ContentUris
                        .withAppendedId(CallSettingsContract.rejectVideoCallUri, rowId);
                break;
            }
            case 100: {
                if (values.get("reject_match") == null) {
                    values.put("reject_match", 0);
                }
                rowId = getDatabase("autorejectoutgoingcall.database")
                        .insertOrThrow("reject_outgoingcall_num", null, values);
                result = ContentUris
                        .withAppendedId(CallSettingsContract.rejectOutgoingCallUri, rowId);
                break;
            }
            case 5: {
                rowId = getDatabase("rejectmessage.database")
                        .insertOrThrow("reject_msg", null, values);
                result = ContentUris.withAppendedId(CallSettingsContract.rejectMsgUri, rowId);
                break;
            }
            case 11: {
                rowId = getDatabase("registerussd.database")
                        .insertOrThrow("register_ussd", null, values);
                result = ContentUris.withAppendedId(CallSettingsContract.registerUssdUri, rowId);
                break;
            }
            case 13: {
                rowId = getDatabase("registerussd.database")
                        .insertOrThrow("register_reply_msg", null, values);
                result =
                        ContentUris.withAppendedId(CallSettingsContract.registerReplyMsgUri,
                                rowId);
                break;
            }
            case 23: {
                rowId = getDatabase("delete_prefix.database")
                        .insertOrThrow("delete_prefix", null, values);
                result =
                        ContentUris.withAppendedId(CallSettingsContract.deletePrefixUri, rowId);
                break;
            }
            case 200: {
                rowId = getDatabase("selected_number.database")
                        .insertOrThrow("enhanced_selected_table", null, values);
                result =
                        ContentUris.withAppendedId(CallSettingsContract.enhancedSelectedTableUri, rowId);
                break;
            }
            case 300: {
                rowId = getDatabase("assist_international_call.database")
                        .insertOrThrow("int_prefix", null, values);
                result =
                        ContentUris.withAppendedId(CallSettingsContract.intPrefixUri, rowId);
                break;
            }
            case 301: {
                rowId = getDatabase("assist_international_call.database")
                        .insertOrThrow("country_code", null, values);
                result =
                        ContentUris.withAppendedId(CallSettingsContract.countryCodeUri, rowId);
                break;
            }
            case 400: {
                rowId = getDatabase("prefix_settings.database")
                        .insertOrThrow("office_link", null, values);
                result =
                        ContentUris.withAppendedId(CallSettingsContract.officeLinkUri, rowId);
                break;
            }
            case 500: {
                rowId = getDatabase("screen_call_auto_response.database")
                        .insertOrThrow("screen_call_auto_response", null,
                                values);
                result =
                        ContentUris.withAppendedId(
                                CallSettingsContract.screenCallAutoResponseUri, rowId);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are told about the new row's URI, not about the collection URI that was passed
        // in.
        notifyUriChange(result);
        return result;
    }

    /**
     * Only builds the helper; databases are reached later through getDatabase.
     */
    @Override
    public boolean onCreate() {
        LogUtils.logInfo(LOG_TAG, "OnCreate");
        // onCreate runs after the provider is attached, so getContext has a Context to hand to the
        // helper here.
        dbHelper = SQLiteManager.create(getContext());

        return false;
    }

    /**
     * Closes the helper's databases to free memory. Later data calls still go through getDatabase
     * on the same helper.
     */
    @Override
    public void onLowMemory() {
        dbHelper.closeAll();
    }

    /**
     * Returns a cursor over the table chosen by the code, or null for an unmatched URI or when
     * there is no Context. Codes 21, 22 and 501 hand the raw cursor to a utility that builds a new
     * one, then close the raw cursor. Every returned cursor watches the incoming URI, so changes
     * notified on it reach the reader.
     */
    @Override
    public Cursor query(Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        Cursor cursor;
        // Holds the converted cursor for the list codes while the raw one is still open, so the
        // raw one can be closed before the swap.
        Cursor rejectCursor;
        switch (uriMatcher.match(uri)) {
            case 1: {
                cursor = getDatabase("autoreject.database")
                        .query("reject_num", projection, selection,
                                selectionArgs,
                                null,
                                null,
                                sortOrder);
                break;
            }
            case 2: {
                String id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                cursor = getDatabase("autoreject.database")
                        .query("reject_num", projection, selection,
                                selectionArgs, null, null, sortOrder);
                break;
            }
            // Video-call numbers read their own database file; only the file and table differ from
            // case 1.
            case 3: {
                cursor = getDatabase("autorejectvideocall.database")
                        .query("reject_videocall_num", projection, selection,
                                selectionArgs,
                                null,
                                null,
                                sortOrder);
                break;
            }
            case 4: {
                String id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                cursor = getDatabase("autorejectvideocall.database")
                        .query("reject_videocall_num", projection,
                                selection, selectionArgs,
                                null, null, sortOrder);
                break;
            }
            case 100: {
                cursor = getDatabase("autorejectoutgoingcall.database")
                        .query("reject_outgoingcall_num", projection, selection,
                                selectionArgs,
                                null,
                                null,
                                sortOrder);
                break;
            }
            case 101: {
                String id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                cursor = getDatabase("autorejectoutgoingcall.database")
                        .query("reject_outgoingcall_num", projection,
                                selection, selectionArgs,
                                null, null, sortOrder);
                break;
            }
            case 5: {
                cursor = getDatabase("rejectmessage.database")
                        .query("reject_msg", projection, selection, selectionArgs,
                                null,
                                null,
                                sortOrder);
                break;
            }
            case 6: {
                String id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                cursor = getDatabase("rejectmessage.database")
                        .query("reject_msg", projection, selection,
                                selectionArgs, null, null,
                                sortOrder);
                break;
            }
            // Same database and table as reject_msg (code 5), but the rows are passed through
            // buildRejectMessageCursor before being returned.
            case 21: {
                cursor = getDatabase("rejectmessage.database")
                        .query("reject_msg", projection, selection, selectionArgs,
                                null,
                                null,
                                sortOrder);
                rejectCursor = CallSettingProviderUtil.buildRejectMessageCursor(getContext(), cursor);
                // The raw cursor is closed only after conversion, so the built cursor is the one
                // the caller owns. Optional skips the close when the query gave null.
                Optional.ofNullable(cursor).ifPresent(Cursor::close);

                cursor = rejectCursor;
                break;
            }
            // Same as code 21 but for one row: the id is folded into the selection before the
            // query, and the result is then converted.
            case 22: {
                String id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                cursor = getDatabase("rejectmessage.database")
                        .query("reject_msg", projection, selection,
                                selectionArgs, null, null,
                                sortOrder);
                rejectCursor = CallSettingProviderUtil.buildRejectMessageCursor(getContext(), cursor);
                Optional.ofNullable(cursor).ifPresent(Cursor::close);

                cursor = rejectCursor;
                break;
            }

            case 11: {
                cursor = getDatabase("registerussd.database")
                        .query("register_ussd", projection, selection,
                                selectionArgs, null, null, sortOrder);
                break;
            }
            case 12: {
                String id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                cursor = getDatabase("registerussd.database")
                        .query("register_ussd", projection, selection,
                                selectionArgs, null, null, sortOrder);
                break;
            }
            case 13: {
                cursor = getDatabase("registerussd.database")
                        .query("register_reply_msg", projection, selection,
                                selectionArgs, null, null, sortOrder);
                break;
            }
            case 14: {
                String id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                cursor = getDatabase("registerussd.database")
                        .query("register_reply_msg", projection, selection,
                                selectionArgs, null, null,
                                sortOrder);
                break;
            }
            case 23: {
                cursor = getDatabase("delete_prefix.database")
                        .query("delete_prefix", projection, selection, selectionArgs,
                                null,
                                null,
                                sortOrder);
                break;
            }
            case 24: {
                String id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                cursor = getDatabase("delete_prefix.database")
                        .query("delete_prefix", projection, selection, selectionArgs,
                                null,
                                null,
                                sortOrder);
                break;
            }
            case 200: {
                cursor = getDatabase("selected_number.database")
                        .query("enhanced_selected_table", projection, selection,
                                selectionArgs,
                                null,
                                null,
                                sortOrder);
                break;
            }
            case 201: {
                String id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                cursor = getDatabase("selected_number.database")
                        .query("enhanced_selected_table", projection, selection, selectionArgs,
                                null,
                                null,
                                sortOrder);
                break;
            }
            case 300: {
                Set<String> queryParamNames = uri.getQueryParameterNames();
                // "get_selected" restricts the result to the checked rows
                if (queryParamNames != null && !queryParamNames.isEmpty()
                        && queryParamNames.contains("get_selected")) {
                    // The caller's own selection and arguments are thrown away, not combined. The
                    // parameter's value is never read, so int_prefix?get_selected=false still
                    // yields only rows with set_checked 1.
                    selectionArgs = new String[]{"1"};
                    selection = "set_checked =?";
                }
                cursor = getDatabase("assist_international_call.database")
                        .query("int_prefix", projection, selection, selectionArgs,
                                null,
                                null,
                                sortOrder);
                break;
            }
            case 301: {
                // Same get_selected rule as int_prefix, applied to country_code in the same
                // database.
                Set<String> queryParamNames = uri.getQueryParameterNames();
                if (queryParamNames != null && !queryParamNames.isEmpty()
                        && queryParamNames.contains("get_selected")) {
                    selectionArgs = new String[]{"1"};
                    selection = "set_checked =?";
                }
                cursor = getDatabase("assist_international_call.database")
                        .query("country_code", projection, selection,
                                selectionArgs,
                                null,
                                null,
                                sortOrder);
                break;
            }
            // office_link follows the same get_selected rule in prefix_settings.database.
            case 400: {
                Set<String> queryParamNames = uri.getQueryParameterNames();
                if (queryParamNames != null && !queryParamNames.isEmpty()
                        && queryParamNames.contains("get_selected")) {
                    selectionArgs = new String[]{"1"};
                    selection = "set_checked =?";
                }
                cursor = getDatabase("prefix_settings.database")
                        .query("office_link", projection, selection,
                                selectionArgs,
                                null,
                                null,
                                sortOrder);
                break;
            }
            case 500: {
                cursor = getDatabase("screen_call_auto_response.database")
                        .query("screen_call_auto_response", projection,
                                selection, selectionArgs, null, null, sortOrder);
                break;
            }
            // Reads the same table as code 500, but returns the cursor built by
            // buildScreenCallResponseCursor and closes the raw one first.
            case 501: {
                cursor = getDatabase("screen_call_auto_response.database")
                        .query("screen_call_auto_response", projection,
                                selection, selectionArgs, null, null, sortOrder);
                rejectCursor = CallSettingProviderUtil.buildScreenCallResponseCursor(getContext(), cursor);
                Optional.ofNullable(cursor).ifPresent(Cursor::close);

                cursor = rejectCursor;
                break;
            }
            // An unmatched URI yields null here, whereas delete, insert, update and getType throw
            // for it.
            default: {
                cursor = null;
            }
        }
        // Without a Context there is no resolver to watch, so the cursor is closed and null
        // returned instead of a cursor that would never be told of changes.
        if (cursor != null && getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        return cursor;
    }

    /**
     * Closes every database the helper holds, as onLowMemory does.
     */
    @Override
    public void shutdown() {
        dbHelper.closeAll();
    }

    /**
     * Applies values to the rows chosen by the code's table and selection, and returns the
     * SQLiteDatabase count. Item codes add the row id through buildIdSelection. Unlike insert, the
     * three reject tables get no reject_match default here. The list codes 21, 22 and 501 and any
     * unmatched URI throw.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int result;
        String id;
        switch (uriMatcher.match(uri)) {
            case 1: {
                result = getDatabase("autoreject.database")
                        .update("reject_num", values, selection,
                                selectionArgs);
                break;
            }
            case 2: {
                id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                result = getDatabase("autoreject.database")
                        .update("reject_num", values, selection, selectionArgs);
                break;
            }
            case 3: {
                result = getDatabase("autorejectvideocall.database")
                        .update("reject_videocall_num", values, selection,
                                selectionArgs);
                break;
            }
            case 4: {
                id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                result = getDatabase("autorejectvideocall.database")
                        .update("reject_videocall_num", values, selection,
                        selectionArgs);
                break;
            }
            case 100: {
                result = getDatabase("autorejectoutgoingcall.database")
                        .update("reject_outgoingcall_num", values, selection,
                                selectionArgs);

                break;
            }
            case 101: {
                id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                result = getDatabase("autorejectoutgoingcall.database")
                        .update("reject_outgoingcall_num", values, selection,
                        selectionArgs);
                break;
            }
            case 5: {
                result = getDatabase("rejectmessage.database")
                        .update("reject_msg", values, selection, selectionArgs);
                break;
            }
            case 6: {
                id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                result = getDatabase("rejectmessage.database")
                        .update("reject_msg", values, selection, selectionArgs);
                break;
            }
            case 11:
                result = getDatabase("registerussd.database")
                        .update("register_ussd", values, selection,
                                selectionArgs);
                break;
            case 12: {
                id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                result = getDatabase("registerussd.database")
                        .update("register_ussd", values, selection,
                                selectionArgs);
                break;
            }
            case 13: {
                result = getDatabase("registerussd.database")
                        .update("register_reply_msg", values, selection,
                                selectionArgs);
                break;
            }
            case 14: {
                id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                result = getDatabase("registerussd.database")
                        .update("register_reply_msg", values, selection,
                                selectionArgs);
                break;
            }
            case 23: {
                result = getDatabase("delete_prefix.database")
                        .update("delete_prefix", values, selection, selectionArgs);
                break;
            }
            case 24: {
                id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                result = getDatabase("delete_prefix.database")
                        .update("delete_prefix", values, selection, selectionArgs);
                break;
            }
            case 200: {
                result = getDatabase("selected_number.database")
                        .update("enhanced_selected_table", values, selection, selectionArgs);
                break;
            }
            case 201: {
                id = uri.getPathSegments().get(1);
                selection = CallSettingProviderUtil.buildIdSelection(selection, Long.parseLong(id));
                result = getDatabase("selected_number.database")
                        .update("enhanced_selected_table", values, selection, selectionArgs);
                break;
            }
            // The get_selected parameter is read only by query; updates here use the caller's
            // selection as given.
            case 300: {
                result = getDatabase("assist_international_call.database")
                        .update("int_prefix", values, selection,
                                selectionArgs);
                break;
            }
            case 301: {
                result = getDatabase("assist_international_call.database")
                        .update("country_code", values, selection,
                                selectionArgs);
                break;
            }
            case 400: {
                result = getDatabase("prefix_settings.database")
                        .update("office_link", values, selection,
                                selectionArgs);
                break;
            }
            case 500: {
                result = getDatabase("screen_call_auto_response.database")
                        .update("screen_call_auto_response", values,
                                selection, selectionArgs);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Sent with the URI as received, after the update returns, even when no row changed.
        notifyUriChange(uri);
        return result;
    }
}
