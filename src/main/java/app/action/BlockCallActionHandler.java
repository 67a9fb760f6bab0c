/*
 * Handles an action that adds phone numbers to the platform blocked-number list and replies with a
 * JSON summary. buildResult reads a pipe-separated phoneNumber parameter and inserts each number
 * that is not already blocked through insertBlockedNumber. The last number alone decides the
 * reply's result and description. The reply also carries the unknown_mode system setting and the
 * array from getBlockedCallList. That array merges the blocked-number provider with a separate
 * reject-number provider and attaches contact names. Missing parameters are thrown to
 * BaseActionHandler, while JSON errors return null, which that class turns into a false result.
 */
package app.action;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BlockedNumberContract;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.carrier2.SalesCodeFeature.CountryCode;
import app.log.LogUtils;
import sem.SemSystem;

public class BlockCallActionHandler extends BaseActionHandler {
    @Override
    public String buildResult(Context context, Bundle parameters) {
        Map<String, List<String>> params = null;
        String phoneNumberList = null; // Phone Number can be list type: number|number|number

        String[] strPhoneNumber;
        int unknownmode;
        // Parameters arrive as a serialized map from each parameter name to its list of values.
        params = (HashMap<String, List<String>>) parameters.getSerializable("params");

        // Check Action Parameter Exist.
        if (params == null || params.isEmpty()) {
            throw new IllegalArgumentException("params/type cannot be null or empty.");
        }

        // Only the first value of the phoneNumber entry is used; all other keys are ignored.
        for(Map.Entry<String, List<String>> elem : params.entrySet())
        {
            if ("phoneNumber".equals(elem.getKey())) {
                phoneNumberList = elem.getValue().get(0);
                continue;
            }
        }

        // Throwing here lets BaseActionHandler log the error and reply with a false result.
        if (phoneNumberList == null) {
          throw new IllegalArgumentException("mandatory param(s) missing.");
        }

        try {
            // unknown_mode defaults to 0 when unset, which is reported as unknownCaller "false";
            // any other value reports "true".
            unknownmode = Settings.System.getInt(context.getContentResolver(), "unknown_mode", 0);
            // Example: "111|222|333" splits into three entries. 111 and 222 are inserted if not
            // yet blocked, and 333 alone decides the reply.
            strPhoneNumber = phoneNumberList.split("\\|");

            JSONObject res = new JSONObject();

            for (int i=0 ; i< strPhoneNumber.length; i++) {
                // Separators are stripped before the block check and the insert, e.g. "555-0100"
                // becomes "5550100".
                String phoneNumber = PhoneNumberUtils.stripSeparators(strPhoneNumber[i]);
                boolean isblock = BlockedNumberContract.isBlocked(context, phoneNumber);
                boolean islastnumber = false;
                if (i == strPhoneNumber.length-1) {
                    islastnumber = true;
                }
                // Last number is already blocked
                if (isblock && islastnumber) {
                    res.put("result", "failure");
                    res.put("description", "DuplicatedBlockNumber");
                    if (unknownmode == 0) {
                        res.put("unknownCaller", "false");
                    } else {
                        res.put("unknownCaller", "true");
                    }
                    res.put("blockedCallList", getBlockedCallList(context));
                } // Last number is not blocked yet
                else if (!isblock && islastnumber) {
                    res.put("result", "success");
                    if (unknownmode == 0) {
                        res.put("unknownCaller", "false");
                    } else {
                        res.put("unknownCaller", "true");
                    }
                    // The insert runs before the list is read, so the new number appears in
                    // blockedCallList.
                    insertBlockedNumber(context, phoneNumber);
                    res.put("blockedCallList", getBlockedCallList(context));
                } // Number inside the list: block it and continue
                else if (!isblock && !islastnumber) {
                    insertBlockedNumber(context, phoneNumber);
                }
            }

            return res.toString();

        } catch (JSONException e) {
            // A JSON failure returns null, which BaseActionHandler replaces with {"result":false}.
            // Numbers inserted before the failure stay blocked.
            LogUtils.logError("TUI.BlockCallActionHandler", "JSONException " + e);
            return null;
        }
    }

    /**
     * Stores the number as given in the original-number column of the platform blocked-number
     * provider. The returned row URI is only logged.
     */
    public final void insertBlockedNumber(Context context, String phoneNumber) {
        ContentValues values = new ContentValues();
        values.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER, phoneNumber);
        Uri uri = context.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, values);
        LogUtils.logInfo("TUI.BlockCallActionHandler", "Uri : " + uri, true);
    }

    /**
     * Returns every row and column of the blocked-number provider; getBlockedCallList closes the
     * cursor.
     */
    public final Cursor queryBlockedNumbers(Context context) {
        return context.getContentResolver().query(BlockedNumberContract.BlockedNumbers.CONTENT_URI, null, null, null, null);
    }

    /**
     * Builds one JSON object per blocked or rejected number, holding phoneNumber and, when a
     * matching contact is found, name. Both providers are read in full, so a number present in
     * each appears twice. A JSONException stops the build, and the entries added so far are
     * returned.
     */
    public final JSONArray getBlockedCallList(Context context) {
        JSONArray blockedCallJSONArray = new JSONArray();
        JSONObject blockedJObject;

        List<BlockedNumber> block_list = new ArrayList<>();
        try {
            try (Cursor cursor = queryBlockedNumbers(context)) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            String phoneNumber = cursor.getString(cursor.getColumnIndex(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER));
                            // When CountryCode.USA reports the current country, numbers are
                            // reformatted for display with PhoneUtils, which yields null for an
                            // empty number.
                            if (CountryCode.USA.isCurrentCountry()) {
                                String formatedNumber = PhoneUtils.formatPhoneNumber(context, phoneNumber);
                                block_list.add(new BlockedNumber(formatedNumber));
                            } else {
                                block_list.add(new BlockedNumber(phoneNumber));
                            }
                        } while (cursor.moveToNext());
                    }
                }
            }

            // Rejected numbers come from a separate call-settings provider, and the number is read
            // from column index 1 of each row.
            try (Cursor cursorR = queryRejectNumbers(context)) {
                if (cursorR != null) {
                    if (cursorR.moveToFirst()) {
                        do {
                            String phoneNumber = cursorR.getString(1);
                            if (CountryCode.USA.isCurrentCountry()) {
                                String formatedNumber = PhoneUtils.formatPhoneNumber(context, phoneNumber);
                                block_list.add(new BlockedNumber(formatedNumber));
                            } else {
                                block_list.add(new BlockedNumber(phoneNumber));
                            }
                        } while (cursorR.moveToNext());
                    }
                }
            }

            //Check contact numbers
            for (int i =0; i< block_list.size(); i++) {
                // Each collected number is looked up through the contacts phone-lookup filter. The
                // number is URI-encoded so characters such as + or spaces survive in the path.
                Uri URI = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(BlockedNumber.getNumber(block_list.get(i))));
                String[] contactCol = { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER };

                try (Cursor contactcusor = context.getContentResolver().query(URI, contactCol, null, null, null)) {
                    if (contactcusor != null) {
                        if (contactcusor.moveToFirst()) {
                            ArrayList<Long> contactID = new ArrayList<Long>();
                            ArrayList<String> contactName = new ArrayList<String>();
                            do {
                                boolean finduplicate = false;
                                String contactNumber = contactcusor.getString(contactcusor.getColumnIndex(ContactsContract.PhoneLookup.NUMBER));
                                // A lookup row is kept only when SemSystem.semCompareStrictly,
                                // called with false as its third argument, reports its number
                                // equal to the blocked number. Other rows are only logged.
                                boolean sameI18N = SemSystem.semCompareStrictly(
                                        contactNumber, BlockedNumber.getNumber(block_list.get(i)),
                                        false);
                                // Rows whose contact _ID was already kept are skipped, so a
                                // contact with several matching numbers counts once.
                                for (int j=0;  j<contactID.size() ;j++) {
                                    if (contactcusor.getLong(contactcusor.getColumnIndex(ContactsContract.PhoneLookup._ID)) == contactID.get(j)) {
                                        finduplicate = true;
                                    }
                                }
                                if (!finduplicate) {
                                    if (sameI18N) {
                                        contactID.add(contactcusor.getLong(contactcusor.getColumnIndex(ContactsContract.PhoneLookup._ID)));
                                        contactName.add(contactcusor.getString(contactcusor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)));
                                    } else {
                                        LogUtils.logInfo("TUI.BlockCallActionHandler", "Contact number is not equal with reject number");
                                    }
                                }
                            } while (contactcusor.moveToNext());
                            // Each kept name overwrites the previous one, so the entry ends with
                            // the last match's name. For example, contacts A then B leave B.
                            for (int j=0; j<contactName.size(); j++) {
                                BlockedNumber.setName(block_list.get(i), contactName.get(j));
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    // A failing lookup for one number is logged, and that number keeps a null name
                    // while the loop moves on.
                    LogUtils.logError("TUI.BlockCallActionHandler", "RuntimeException " + e);
                }
            }

            for (int i = 0; i < block_list.size(); i++) {
                String str_phoneNumber = BlockedNumber.getNumber(block_list.get(i));
                String str_name = BlockedNumber.getName(block_list.get(i));

                blockedJObject = new JSONObject();
                // An entry with an empty or null number is still appended, as an empty object.
                if (!TextUtils.isEmpty(str_phoneNumber)) {
                    blockedJObject.put("phoneNumber", str_phoneNumber);
                    if (str_name != null) {
                        blockedJObject.put("name", str_name);
                    }
                }
                blockedCallJSONArray.put(blockedJObject);
            }
        } catch (JSONException e) {
            LogUtils.logError("TUI.BlockCallActionHandler", "JSONException " + e);
        }
        return blockedCallJSONArray;
    }

    public final Cursor queryRejectNumbers(Context context) {
        // Only rows whose reject_match is non-zero are returned.
        Uri uri = Uri.parse("content://com.android.phone.callsettings/reject_num");
        return  context.getContentResolver().query(uri, null, "reject_match != 0", null, null);
    }

    /**
     * Pairs a display number with an optional contact name. The number is fixed at construction,
     * and the name stays null until a contact match sets it.
     */
    public static class BlockedNumber {
        public String name;
        public final String number;

        public BlockedNumber(String number) {
            this.number = number;
            name = null;
        }

        public static String getNumber(BlockedNumber number) {
            return number.number;
        }

        public static String getName(BlockedNumber name) {
            return name.name;
        }

        public static void setName(BlockedNumber key, String value) {
            key.name = value;
        }
    }
}
