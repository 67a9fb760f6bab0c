/*
 * Unblocks one or more phone numbers given as a "|"-separated phoneNumber parameter and replies
 * with JSON holding the result, the unknown-caller setting and the blocked list that remains.
 * buildResult validates the parameters, then for each number checks
 * BlockedNumberContract.isBlocked and removes it through addBlockedNumber. On the last number it
 * rebuilds the list with collectBlockedNumbers and fills in contact names with addBlockListToJson.
 * BlockedCallItem keeps the number in name and the contact names in number, and compares items by
 * number ignoring case.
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.carrier2.SalesCodeFeature;
import app.log.LogUtils;
import sem.SemSystem;

public class UnblockCallActionHandler extends BaseActionHandler {
    private static final String TAG_NAME = "TUI.UnblockCallActionHandler";

    @Override
    public String buildResult(final Context context, final Bundle bundle) {
        // The bundle value is cast unchecked to a map from key to value list; only the first value
        // under "phoneNumber" is used and other keys are ignored.
        HashMap<String, List<String>> params = (HashMap<String, List<String>>)bundle.getSerializable("params");
        String phoneNumber = null;

        // A missing or empty map, or one without a phoneNumber key, is rejected with
        // IllegalArgumentException before any provider is touched.
        if(params == null || params.isEmpty()){
            throw new IllegalArgumentException("params/type cannot be null or empty.");
        }

        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            if ("phoneNumber".equals(entry.getKey())){
                phoneNumber = entry.getValue().get(0);
            }
        }

        if (phoneNumber == null) {
            throw new IllegalArgumentException("mandatory param(s) missing.");
        }
        try {
            final String result = "result";
            int unknownMode = Settings.System.getInt(context.getContentResolver(), "unknown_mode", 0);
            String unknownCaller = (unknownMode != 0) ? "true" : "false";
            // Splits on a literal '|', e.g. "111|222" gives ["111", "222"]; split drops trailing
            // empty pieces, so "|" yields no numbers, the loop never runs and the reply is "{}".
            String[] getArray = phoneNumber.split("\\|");

            JSONObject jsonData = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            ArrayList<BlockedCallItem> rejectNumList = new ArrayList<>();

            boolean existInBlockList = false;
            boolean unblockedBefore = false;
            for (String number : getArray) {
                //Address by removing '-' from numbers
                String removeStripSeparator = PhoneNumberUtils.stripSeparators(number);
                //check if number exists in block lists
                existInBlockList = BlockedNumberContract.isBlocked(context, removeStripSeparator);

                // The branch depends on whether the string equals the last element: a last number
                // that is not blocked gives failure only if nothing was unblocked earlier, an
                // earlier blocked number is unblocked and sets unblockedBefore, and an earlier
                // unblocked number is skipped. E.g. "111|222" with only 111 blocked unblocks 111,
                // then 222 falls through to the last branch and reports success.
                if (!existInBlockList && number.equals(getArray[getArray.length - 1]) && !unblockedBefore) {
                    jsonData.put(result, "failure");
                    jsonData.put("unknownCaller", unknownCaller);
                } else if (existInBlockList && !number.equals(getArray[getArray.length - 1])) {
                    addBlockedNumber(context, removeStripSeparator);
                    unblockedBefore = true;
                } else if (number.equals(getArray[getArray.length - 1])) {
                    jsonData.put(result, "success");
                    jsonData.put("unknownCaller", unknownCaller);

                    addBlockedNumber(context, removeStripSeparator);
                    // rejectNumList starts empty on every call, so collectBlockedNumbers puts each
                    // distinct row into both lists and tempNumList holds that same set.
                    ArrayList<BlockedCallItem> tempNumList = new ArrayList<>();
                    collectBlockedNumbers(context, tempNumList, rejectNumList);
                    addBlockListToJson(context, tempNumList, jsonArray);
                    jsonData.put("blockedCallList", jsonArray);
                }
            }

            return jsonData.toString();
        } catch (JSONException e) {
            LogUtils.logError(TAG_NAME, "JSONException " + e);

            return null;
        }
    }

    /**
     * Reads every blocked row and formats its number on USA devices. Each item is appended to both
     * lists unless permRejectNumList already holds an equal item; equality ignores case, so two
     * rows differing only in letter case yield a single item.
     */
    public final void collectBlockedNumbers(Context context, ArrayList<BlockedCallItem> tempRejectNumList, ArrayList<BlockedCallItem> permRejectNumList) {
        try (Cursor tempCursor = queryBlockedNumbers(context)) {
            if (tempCursor != null && tempCursor.moveToFirst()) {
                do {
                    String numVal = tempCursor.getString(tempCursor.getColumnIndex("original_number"));
                    if (SalesCodeFeature.CountryCode.USA.isCurrentCountry()) {
                        numVal = PhoneUtils.formatPhoneNumber(context, numVal);
                    }
                    BlockedCallItem qEntry = new BlockedCallItem(numVal);
                    if (!permRejectNumList.contains(qEntry)) {
                        tempRejectNumList.add(qEntry);
                        permRejectNumList.add(qEntry);
                    }
                } while (tempCursor.moveToNext());
            }
        }
    }

    /**
     * For each item, looks up contacts for its number and keeps names only from rows whose number
     * strictly matches and whose _id is new. The names are joined with ", " into the item, and one
     * JSON object per item is appended to jsonArray. A lookup failure for one item is logged and
     * the item is still written; a JSONException ends the loop, leaving the objects added so far.
     */
    public final void addBlockListToJson(Context context, ArrayList<BlockedCallItem> blockNumList, JSONArray jsonArray) {
        try {
            for (BlockedCallItem cEntry : blockNumList) {
                Uri qUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(BlockedCallItem.getNumber(cEntry)));
                final String[] qProjection =  {ContactsContract.Data._ID, ContactsContract.Data.DISPLAY_NAME, "number"};
                try (Cursor contactCurser = context.getContentResolver().query(qUri, qProjection, null, null, null)) {
                    if (contactCurser != null && contactCurser.moveToFirst()) {
                        ArrayList<Long> idArr = new ArrayList<>();
                        ArrayList<String> nameArr = new ArrayList<>();
                        do {
                            if (!idArr.contains(contactCurser.getLong(contactCurser.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)))) {
                                String phoneNum = contactCurser.getString(contactCurser.getColumnIndex("number"));
                                Boolean isEqualNumber = SemSystem.semCompareStrictly(phoneNum, BlockedCallItem.getNumber(cEntry), false);
                                if (isEqualNumber) {
                                    idArr.add(contactCurser.getLong(contactCurser.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)));
                                    nameArr.add(contactCurser.getString(contactCurser.getColumnIndex("display_name")));
                                } else {
                                    LogUtils.logInfo(TAG_NAME, "Contact number is not equal with reject number");
                                }
                            }
                        } while (contactCurser.moveToNext());
                        StringBuilder displayName = new StringBuilder();
                        for (int i = 0; i < nameArr.size(); i++) {
                            String s = nameArr.get(i);
                            if (i == 0) {
                                displayName.append(s);
                            } else {
                                displayName.append(", " + s);
                            }
                            // setName runs on every pass with the names joined so far, so after
                            // the loop the item holds the full list, e.g. "Ann, Bob".
                            BlockedCallItem.setName(cEntry, displayName.toString());
                        }
                    }
                } catch (Exception E) {
                    LogUtils.logErrorWithThrowable(TAG_NAME, E, "addBlockListJSONArray()");
                }
                JSONObject jsonObj = new JSONObject();
                if (!TextUtils.isEmpty(BlockedCallItem.getNumber(cEntry))) {
                    jsonObj.put("phoneNumber", BlockedCallItem.getNumber(cEntry));
                    // With org.json, putting a null value removes the key, so an item without
                    // matching contacts gets only phoneNumber.
                    jsonObj.put("name", BlockedCallItem.getName(cEntry));
                }
                jsonArray.put(jsonObj);
            }
        } catch (JSONException e) {
            LogUtils.logError(TAG_NAME, "JSONException is  " + e, true);
        }
    }

    /**
     * Returns all columns of all rows in the system blocked-numbers table; the caller must close
     * the cursor.
     */
    public final Cursor queryBlockedNumbers(Context context) {
        return context.getContentResolver().query(BlockedNumberContract.BlockedNumbers.CONTENT_URI,
                null, null, null, null);
    }

    /**
     * Inserts a row for the number into the blocked-numbers table and then deletes the row at the
     * URI the insert returned; buildResult relies on this insert-then-delete step to unblock each
     * number.
     */
    public final void addBlockedNumber(Context context, String phoneNum) {
        ContentValues contentVal = new ContentValues();
        contentVal.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER, phoneNum);
        Uri uriVal = context.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, contentVal);
        LogUtils.logInfo(TAG_NAME, "uri : " + uriVal, true);
        context.getContentResolver().delete(uriVal, null, null);
    }

    /**
     * Same layout as the list handler's entry: getNumber reads name, while setName and getName use
     * the number field.
     */
    public static class BlockedCallItem {
        public final String name;
        public String number;

        public BlockedCallItem(String entryName) {
            this.name = entryName;
            this.number = null;
        }

        public static void setName(final BlockedCallItem blockedEntry, final String displayName) {
            blockedEntry.number = displayName;
        }

        public static String getName(final BlockedCallItem blockedEntry) {
            return blockedEntry.number;
        }

        public static String getNumber(final BlockedCallItem blockedEntry) {
            return blockedEntry.name;
        }

        /**
         * Two items are equal when their stored numbers match ignoring case; collectBlockedNumbers
         * relies on this through contains.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof BlockedCallItem)) {
                return false;
            }
            BlockedCallItem entryObj = (BlockedCallItem) obj;
            return name.equalsIgnoreCase(entryObj.name);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(name);
        }
    }
}
