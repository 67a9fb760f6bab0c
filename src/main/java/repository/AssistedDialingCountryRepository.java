/*
 * Reads and writes assisted-dialing country data through the assisteddialing content provider and
 * mirrors chosen values into Settings.System. The constructor caches the country names from the
 * lookup table. insert turns a chosen reference country name into its 1-based position in that
 * cache and saves it. update addresses a lookup row by that stored number, and getItem reads the
 * first refcountry row and copies its fields into Settings.System. reset and delete set the stored
 * number back to 212 and call the restore URI.
 */
package repository;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import app.log.LogUtils;
import app.viewmodel.ListItemData;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssistedDialingCountryRepository extends CallSettingsCrudRepository<ListItemData> {

  private static final String TAG = "AssistedDialingRefCountryRepository";
  /**
   * Each row holds a country name in column 1 and its MCC in column 2, as read by the constructor
   * and getAll.
   */
  public static final Uri mccLookupUri = Uri.parse("content://assisteddialing/mcc_otalookup");
  public static final Uri mccRestoreUri =
      Uri.parse("content://assisteddialing/mcc_otalookup/restore");
  /**
   * The trailing slash lets Uri.withAppendedPath add the stored reference-country number as the
   * last segment, for example .../mcc_otalookup/212 when the setting is unset.
   */
  public static final Uri mccLookupPathUri = Uri.parse("content://assisteddialing/mcc_otalookup/");
  public static final Uri refCountryUri = Uri.parse("content://assisteddialing/refcountry");

  public static final String currentCountryKey =
      CallSettingsDataKey.CURRENT_COUNTRY_SUB_SCREEN.rawKey;
  public static final String countryCodeKey = CallSettingsDataKey.COUNTRY_CODE.rawKey;
  public static final String iddPrefixKey = CallSettingsDataKey.IDD_PREFIX.rawKey;
  public static final String nddPrefixKey = CallSettingsDataKey.NDD_PREFIX.rawKey;
  public static final String cityAreaCodeKey = CallSettingsDataKey.CITY_AREA_CODE.rawKey;
  public static final String nationalNumberLengthKey =
      CallSettingsDataKey.NATIONAL_NUMBER_LENGTH.rawKey;

  public Context context;
  public ContentResolver resolver;
  /**
   * Country names in lookup-table order. A list position plus one is the number findCountryIndex
   * returns and insert stores, so that number depends on the provider returning rows in this
   * order.
   */
  public ArrayList<String> countryList;

  public AssistedDialingCountryRepository(Context context) {
    this.context = context;
    this.resolver = context.getContentResolver();
    countryList = new ArrayList<>();
    // A query failure is logged and leaves the list empty or partly filled. After that,
    // reference-country inserts find no match and return -1.
    try (Cursor cursor = resolver.query(mccLookupUri, null, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        do {
          String country = cursor.getString(1);
          countryList.add(country);
        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      LogUtils.logErrorWithThrowable(TAG, e, "mcc_otalookup query fail!");
    }
    LogUtils.logInfo(TAG, "sCountryList is created. size is %s", countryList.size());
  }

  @Override
  public int insert(ListItemData listItemData) {
    ContentResolver resolver = getResolver();
    ContentValues values = new ContentValues();
    if (listItemData.title == null || listItemData.title.isEmpty()) {
      LogUtils.logInfo(TAG, "insert() : referenceCountry is empty!");
      return -1;
    }

    CallSettingsKey key = CallSettingsKey.valueOf(listItemData.tag);
    if (key.equals(CallSettingsKey.CURRENT_COUNTRY)) {
      if (listItemData.subtitle == null || listItemData.subtitle.isEmpty()) {
        LogUtils.logInfo(TAG, "insert() : mcc should have valid value");
        return -1;
      }
      // For the current country, subtitle holds the MCC, which is kept in default shared
      // preferences under otaCountryMccKey. The country name goes to Settings.System, and nothing
      // is written to the provider.
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString("otaCountryMccKey", listItemData.subtitle);
      editor.apply();
      Settings.System.putString(getResolver(), currentCountryKey, listItemData.title);
      return 1;
    } else if (key.equals(CallSettingsKey.REFERENCE_COUNTRY)) {
      // Example: if the cached list is [A, B, C] and title is B, refCountry is 2. That number is
      // stored both in Settings.System and in the provider's refvalue column.
      int refCountry = findCountryIndex(listItemData.title);
      if (refCountry == -1) {
        LogUtils.logError(TAG, "cannot find matched country!!");
        return -1;
      }
      Settings.System.putInt(resolver, "assisted_dialing_reference_country", refCountry);
      values.put("refvalue", refCountry);
      Uri uri = resolver.insert(refCountryUri, values);
      if (uri == null) {
        return -1;
      }
      // The new row's id is taken from the last segment of the URI the provider returns.
      return Integer.parseInt(uri.getLastPathSegment());
    } else {
      LogUtils.logError(TAG, "cannot find matched call settings key");
      return -1;
    }
  }

  @Override
  public int update(ListItemData listItemData, ListItemData newItem) {
    // The saved reference country, or 212 when none is saved, picks the lookup row to change.
    String sysCountry =
        Integer.toString(
            Settings.System.getInt(
                getResolver(),
                "assisted_dialing_reference_country",
                212));

    // Only the first non-empty field in the order footer, detail, extra, caption, badge is
    // applied. Each branch writes one Settings.System key and one provider column, and any later
    // fields are ignored; with none set, -1 is returned.
    if (!TextUtils.isEmpty(listItemData.footer)) {
      Settings.System.putString(getResolver(), countryCodeKey, listItemData.footer);
      return updateDetails(
          Uri.withAppendedPath(mccLookupPathUri, sysCountry),
          "area_city_code",
          listItemData.footer);
    } else if (!TextUtils.isEmpty(listItemData.detail)) {
      Settings.System.putString(getResolver(), iddPrefixKey, listItemData.detail);
      return updateDetails(
          Uri.withAppendedPath(mccLookupPathUri, sysCountry),
          "idd",
          listItemData.detail);
    } else if (!TextUtils.isEmpty(listItemData.extra)) {
      Settings.System.putString(getResolver(), nddPrefixKey, listItemData.extra);
      return updateDetails(
          Uri.withAppendedPath(mccLookupPathUri, sysCountry),
          "ndd",
          listItemData.extra);
    } else if (!TextUtils.isEmpty(listItemData.caption)) {
      Settings.System.putString(getResolver(), cityAreaCodeKey, listItemData.caption);
      return updateDetails(
          Uri.withAppendedPath(mccLookupPathUri, sysCountry),
          "countrycode",
          listItemData.caption);
    } else if (!TextUtils.isEmpty(listItemData.badge)) {
      Settings.System.putString(getResolver(), nationalNumberLengthKey, listItemData.badge);
      return updateDetails(
          Uri.withAppendedPath(mccLookupPathUri, sysCountry),
          "national_num_len",
          listItemData.badge);
    } else {
      return -1;
    }
  }

  /**
   * Writes one column on the given URI. Returns 1 whenever the provider call does not throw
   * IllegalArgumentException, whatever the number of changed rows, and -1 when it does.
   */
  public final int updateDetails(Uri uri, String type, String value) {
    LogUtils.logInfo(TAG, "updateDetails. Uri : %s", uri);
    ContentValues contentValues = new ContentValues();
    contentValues.put(type, value);
    try {
      resolver.update(uri, contentValues, null, null);
    } catch (IllegalArgumentException e) {
      LogUtils.logError(TAG, "updateDetails fail.");
      return -1;
    }
    return 1;
  }

  @Override
  public List<ListItemData> getAll() {
    List<ListItemData> dataList = new ArrayList<>();
    // Queries the same table as the constructor, but each row becomes an item pairing the country
    // name with its MCC. Failures are logged and yield an empty or partial list.
    try (Cursor cursor = resolver.query(mccLookupUri, null, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        do {
          String country = cursor.getString(1);
          String mcc = cursor.getString(2);
          LogUtils.logVerbose(TAG, "country = %s, mcc = %s", country, mcc);
          dataList.add(new ListItemData(country, mcc));
        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      LogUtils.logErrorWithThrowable(TAG, e, "getAll fail!");
    }
    LogUtils.logInfo(TAG, "getAll() success");
    return dataList;
  }

  /**
   * Performs the same two steps as delete, but drops the provider's deleted-row count.
   */
  @Override
  public void reset() {
    Settings.System.putInt(
        getResolver(),
        "assisted_dialing_reference_country",
        212);
    getResolver().delete(mccRestoreUri, null, null);
  }

  @Override
  public boolean isEmptyValue(Object value) {
    return false;
  }

  /**
   * Resets the stored reference country to 212, then returns the row count the provider reports
   * for the delete on the restore URI.
   */
  @Override
  public int delete(ListItemData item) {
    Settings.System.putInt(
        getResolver(),
        "assisted_dialing_reference_country",
        212);
    return getResolver().delete(mccRestoreUri, null, null);
  }

  // Returns the 1-based position of the country in the lookup list, or -1.
  public final int findCountryIndex(String country) {
    for (int i = 0; i < countryList.size(); i++) {
      if (country.equals(countryList.get(i))) {
        return i + 1;
      }
    }
    return -1;
  }

  @Override
  public ListItemData getItem(ListItemData listItemData) {
    ListItemData item = new ListItemData();
    TelephonyManager telMgr =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String mdn = telMgr.getLine1Number();
    if (mdn == null) {
      LogUtils.logInfo(TAG, "mdn is null");
    }
    // Only the first row of the refcountry table is read. Columns 1, 3, 4, 6, 8 and 9 give the
    // country, IDD, NDD, country code, city/area code and national number length.
    try (Cursor cursor = resolver.query(refCountryUri, null, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        String country = cursor.getString(1);
        String iddPrefix = cursor.getString(3);
        String nddPrefix = cursor.getString(4);
        String countryCode = cursor.getString(6);
        String cityAreaCode = cursor.getString(8);
        String nationalNumLen = cursor.getString(9);

        LogUtils.logInfo(
            TAG, "areaCityCode = %s, nationalNumLen = %s", cityAreaCode, nationalNumLen);
        // Missing values are derived from the line number when it has at least 3 characters. For
        // 5551234567, the city/area code becomes 555 and the length becomes 10.
        if (cityAreaCode == null && mdn != null && mdn.length() >= 3) {
          cityAreaCode = mdn.substring(0, 3);
        }
        if (nationalNumLen == null && mdn != null && mdn.length() >= 3) {
          nationalNumLen = Integer.toString(mdn.length());
        }

        item.title = country;
        item.detail = iddPrefix;
        item.extra = nddPrefix;
        item.caption = countryCode;
        item.footer = cityAreaCode;
        item.badge = nationalNumLen;

        // When the city/area code or the length is absent, its key is set to an empty string so no
        // earlier value remains. The IDD, NDD and country-code keys keep whatever they held before
        // when their value is absent.
        if (cityAreaCode != null) {
          Settings.System.putString(getResolver(), countryCodeKey, item.footer);
        } else {
          Settings.System.putString(getResolver(), countryCodeKey, "");
        }

        if (item.detail != null) {
          Settings.System.putString(getResolver(), iddPrefixKey, item.detail);
        }

        if (item.extra != null) {
          Settings.System.putString(getResolver(), nddPrefixKey, item.extra);
        }

        if (item.caption != null) {
          Settings.System.putString(getResolver(), cityAreaCodeKey, item.caption);
        }

        if (item.badge != null) {
          Settings.System.putString(getResolver(), nationalNumberLengthKey, item.badge);
        } else {
          Settings.System.putString(getResolver(), nationalNumberLengthKey, "");
        }
      }
    } catch (Exception e) {
      // A failed query or read is logged, and the item is returned with whatever fields were
      // already set, possibly none.
      LogUtils.logErrorWithThrowable(TAG, e, "getItem fail!");
    }
    return item;
  }

  /**
   * Returns null rather than a map, so this repository provides no filter.
   */
  @Override
  public HashMap<String, String> toFilterMap(ListItemData item) {
    return null;
  }
}
