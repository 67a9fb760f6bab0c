/*
 * Builds a JSON report of each row in the system blocked-number list, with the matching contact
 * names and the unknown-caller setting. buildResult reads the blocked rows through
 * queryBlockedNumbers and wraps each number in a BlockedCallEntry. It then looks each number up in
 * the contacts phone-lookup provider and stores the joined names back on the same entry before
 * turning it into one JSON object. BlockedCallEntry keeps the number in its name field and the
 * contact names in its number field, and its static accessors hide that swap.
 */
package app.action;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.carrier2.SalesCodeFeature;
import app.log.LogUtils;
import sem.SemSystem;

public class GetBlockedCallListActionHandler extends BaseActionHandler {

    private static final String TAG_NAME = "TUI.GetBlockedCallListActionHandler";

    @Override
    public String buildResult(final Context context, final Bundle bundle) {
        try {
            // Any nonzero value of the unknown_mode system setting counts as on; a missing setting
            // reads as 0, so unknownCaller becomes "false".
            boolean unknownNum = (Settings.System.getInt(context.getContentResolver(), "unknown_mode", 0) != 0);
            JSONObject jsonData = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            jsonData.put("result", "success");
            if (unknownNum) {
                jsonData.put("unknownCaller", "true");
            } else {
                jsonData.put("unknownCaller", "false");
            }

            ArrayList<BlockedCallEntry> rejectNumList = new ArrayList<>();

            // try-with-resources closes the blocked-number cursor; a null cursor or one with no
            // rows leaves the list empty, so blockedCallList ends up as an empty array.
            try (Cursor cursor = queryBlockedNumbers(context)) {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String numVal = cursor.getString(cursor.getColumnIndex("original_number"));
                        // On USA devices the stored original_number is reformatted by PhoneUtils,
                        // so both the contact lookup and the JSON use the formatted string;
                        // elsewhere the raw stored value is kept.
                        if (SalesCodeFeature.CountryCode.USA.isCurrentCountry()) {
                            String formattedNum = PhoneUtils.formatPhoneNumber(context, numVal);
                            rejectNumList.add(new BlockedCallEntry(formattedNum));
                        } else {
                            rejectNumList.add(new BlockedCallEntry(numVal));
                        }
                    } while (cursor.moveToNext());
                }
            }
            //find names with queried numbers
            boolean noContactRows = false;

            for (int index = 0; index < rejectNumList.size(); index++) {
                // Each row returned by the phone-lookup filter URI is rechecked below with
                // semCompareStrictly before its name is taken.
                Uri qUri = Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(BlockedCallEntry.getNumber(rejectNumList.get(index))));
                final String[] qProjection = {
                        ContactsContract.Data._ID,
                        ContactsContract.Data.DISPLAY_NAME,
                        "number"
                };
                try (Cursor contactCurser = context.getContentResolver().query(qUri, qProjection, null, null, null)) {
                    if (contactCurser != null) {
                        if (contactCurser.moveToFirst()) {
                            ArrayList<Long> idArr = new ArrayList<>();
                            ArrayList<String> nameArr = new ArrayList<>();
                            do {
                                Boolean samenurnber = false;
                                String phoneNum = contactCurser.getString(contactCurser.getColumnIndex("number"));
                                Boolean isEqualNumber = SemSystem.semCompareStrictly(phoneNum, BlockedCallEntry.getNumber(rejectNumList.get(index)), false);

                                // Skips a row whose _id was already collected for this number, so
                                // a contact row reported twice adds its name only once; the check
                                // scans idArr linearly.
                                for (int j = 0, idArrsize = idArr.size(); j < idArrsize; j++) {
                                    samenurnber = contactCurser.getLong(contactCurser.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)) == idArr.get(j);
                                    if (samenurnber) {
                                        break;
                                    }
                                }
                                if (!samenurnber) {
                                    // Only rows whose number strictly equals the blocked number
                                    // contribute a name; other rows are logged and dropped.
                                    if (isEqualNumber) {
                                        idArr.add(contactCurser.getLong(contactCurser.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)));
                                        nameArr.add(contactCurser.getString(contactCurser.getColumnIndex("display_name")));
                                    } else {
                                        LogUtils.logInfo(TAG_NAME, "Contact number is not equal with reject number");
                                    }
                                }

                            } while (contactCurser.moveToNext());
                            // Joins the collected names onto the entry with ", ", e.g. ["Ann",
                            // "Bob"] gives "Ann, Bob"; with no matching rows the name stays null.
                            for (int loop = 0, nameArrsize = nameArr.size(); loop < nameArrsize; loop++) {
                                if ((loop == 0) || (nameArrsize == 1)) {
                                    BlockedCallEntry.setName(rejectNumList.get(index), nameArr.get(loop));
                                } else {
                                    BlockedCallEntry.setName(rejectNumList.get(index), BlockedCallEntry.getName(rejectNumList.get(index)) + ", " + nameArr.get(loop));
                                }
                            }
                        } else {
                            noContactRows = true;
                        }
                    }
                    if (noContactRows) {
                        noContactRows = false;
                    }
                } catch (RuntimeException e) {
                    // A provider failure for one number is logged and does not stop the loop; that
                    // entry is still written with its number and no name.
                    LogUtils.logErrorWithThrowable(TAG_NAME, e, "RuntimeException");
                }
                JSONObject jsonObj = new JSONObject();
                String number = BlockedCallEntry.getNumber(rejectNumList.get(index));
                String name = BlockedCallEntry.getName(rejectNumList.get(index));

                // An entry whose number is null or empty becomes an empty JSON object, so the
                // array still has one element per blocked row.
                if (!TextUtils.isEmpty(number)) {
                    jsonObj.put("phoneNumber", number);
                    if (name != null) {
                        jsonObj.put("name", name);
                   }
                }
                jsonArray.put(jsonObj);
            }
            jsonData.put("blockedCallList", jsonArray);

            return jsonData.toString();
        } catch (JSONException e) {
            LogUtils.logError(TAG_NAME, "JSONException " + e);

            // Any JSON failure returns null rather than a partial document.
            return null;
        }
    }

    /**
     * Returns all columns of all rows in the system blocked-numbers table; the caller must close
     * the cursor.
     */
    public static Cursor queryBlockedNumbers(Context context) {
        return context.getContentResolver().query(BlockedNumberContract.BlockedNumbers.CONTENT_URI,
                    null, null, null, null);
    }

    /**
     * Holds one blocked number and its contact names: the constructor argument is stored in name
     * and read back by getNumber, while setName and getName write and read the number field.
     */
    public static class BlockedCallEntry {
        public final String name;
        public String number;

        public BlockedCallEntry(String entryName) {
            this.name = entryName;
            this.number = null;
        }

        public static void setName(final BlockedCallEntry blockedEntry, final String displayName) {
            blockedEntry.number = displayName;
        }

        public static String getName(final BlockedCallEntry blockedEntry) {
            return blockedEntry.number;
        }

        public static String getNumber(final BlockedCallEntry blockedEntry) {
            return blockedEntry.name;
        }
    }
}
