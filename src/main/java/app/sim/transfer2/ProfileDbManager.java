/*
 * Keeps a local SQLite table of eSIM profiles keyed by ICCID and serves it to the app through one
 * process-wide instance from getInstance. Profile lists arrive through saveProfileItems, which
 * upserts each qualifying entry with one shared timestamp via saveProfileItem and updateProfile,
 * then deletes rows that timestamp did not refresh. Reads either query the table directly or go
 * through getProfileByPosition, which numbers embedded profiles from 1 and caches them in
 * profileCache. Writes that can add or remove rows clear that cache. When the database cannot be
 * opened, database stays null and most methods return an empty, null or -1 result.
 */
package app.sim.transfer2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import com.samsung.euicc.lib.message.data.ProfileInfoItem;

import app.belralia.model.ProfileInfo;

import app.simcard.StringRes;

import app.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.carrier2.EsimUtilFeature;
import app.carrier2.SimUtils;

import app.dialogs.EsimNameGenerator;

import app.sim4.SimNameIconUpdater;

import app.cell.SubscriptionItemFilter;

import app.context.AppContext;

public class ProfileDbManager {

    private static final String TAG = "ClientDbManager";

    /**
     * Maps a 1-based embedded position to its profile. getProfileByPosition fills it, and the
     * updateEsim* setters change its objects in place. It is cleared whenever rows are inserted,
     * deleted or the table is rebuilt, because positions can then shift.
     */
    public final HashMap<Integer, ProfileInfo> profileCache = new HashMap<>();
    public final Context context;

    /**
     * Both fields stay null when the EFS partition is unavailable or opening fails; methods test
     * database with ClientDbFileUtils.isNullDb before touching it.
     */
    public ProfileDbOpenHelper dbHelper;
    public SQLiteDatabase database;
    public static volatile ProfileDbManager instance;

    public ProfileDbManager(Context context) {
        LogUtils.logInfo(TAG, "ClientDbManager() DB_NAME: %s", "/efs/sec_efs/sim_profile.db");
        this.context = context;
        if (!ClientDbFileUtils.isEfsAvailable()) {
            LogUtils.logInfoAlt(TAG, "ClientDbManager() EFS partition is not able to use");
            dbHelper = null;
            database = null;
        } else {
            // Migration runs before the helper is built, so the helper opens whatever file the
            // migration left in place.
            ClientDbFileUtils.migrateSimProfileDb(context);
            try {
                dbHelper = new ProfileDbOpenHelper(context);
                database = dbHelper.getWritableDatabase();
            } catch (Exception e) {
                LogUtils.logInfoAlt(TAG, "ClientDbManager() DB Open Exception %s", e);
                dbHelper = null;
                database = null;
            }
        }
    }

    /**
     * Builds the single instance lazily with the application context; the method is synchronized
     * and instance is volatile, so concurrent first calls create only one manager.
     */
    public static synchronized ProfileDbManager getInstance() {
        if (instance == null) {
            synchronized (ProfileDbManager.class) {
                if (instance == null) {
                    instance = new ProfileDbManager(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns false, not true, when there is no database, so saveProfileItem still calls
     * updateProfile; its insert and update then both return -1 without writing.
     */
    public final boolean isDbReadOnly() {
        LogUtils.logInfo(TAG, "isDbReadOnly()");
        if (ClientDbFileUtils.isNullDb(database)) {
            return false;
        }
        return database.isReadOnly();
    }

    /**
     * Walks positions 1..N, where N from getProfileCount counts all rows. Positions beyond the
     * embedded subset return null and are skipped. With no database the count is -1, so the loop
     * does not run and the result is false.
     */
    public boolean hasEnabledProfile() {
        int size = getProfileCount();
        for (int i = 1; i <= size; i++) {
            ProfileInfo profile = getProfileByPosition(i);
            if (profile != null && profile.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    public boolean isProfileEnabled(String targetIccId) {
        ProfileInfo profile = getProfileByIccid(targetIccId);
        return profile != null && profile.isEnabled();
    }

    public void notifyProfileChanged() {
        context.getContentResolver().notifyChange(ProfileDbOpenHelper.CONTENT_URI, null);
    }

    /**
     * Drops and recreates the table with the same column order as ProfileDbOpenHelper.onCreate.
     * readProfile reads by column index, so both definitions must stay in step.
     */
    public void resetProfileTable() {
        LogUtils.logInfo(TAG, "resetProfileTable()");
        if (ClientDbFileUtils.isNullDb(database)) {
            return;
        }
        EsimUtilFeature.resetEsimPhoneOn(context);

        database.execSQL("DROP TABLE IF EXISTS " + ProfileDbOpenHelper.TABLE_NAME);
        database.execSQL("CREATE TABLE IF NOT EXISTS " + ProfileDbOpenHelper.TABLE_NAME + " ( "
                + ProfileDbOpenHelper.ICCID_COL + " TEXT NOT NULL PRIMARY KEY,"
                + ProfileDbOpenHelper.NAME_COL + " TEXT NOT NULL,"
                + ProfileDbOpenHelper.PROF_NAME_COL + " TEXT NOT NULL,"
                + ProfileDbOpenHelper.PROVIDER_COL + " TEXT NOT NULL,"
                + ProfileDbOpenHelper.PPR_ID_COL + " TEXT NOT NULL,"
                + ProfileDbOpenHelper.PROFILE_CLASS_COL + " INTEGER NOT NULL,"
                + ProfileDbOpenHelper.ENABLE_COL + " INTEGER NOT NULL,"
                + ProfileDbOpenHelper.ICON_COL + " INTEGER NOT NULL,"
                + ProfileDbOpenHelper.LAST_UPDATED + " LONG NOT NULL"
                + " )");
        // Cached positions refer to rows that no longer exist, so the cache is emptied before
        // observers are notified.
        profileCache.clear();

        context.getContentResolver().notifyChange(ProfileDbOpenHelper.CONTENT_URI, null);
    }

    /**
     * The argument is compared directly against LAST_UPDATED, and rows with a strictly smaller
     * value are removed. saveProfileItems passes the timestamp it stamped on every row it wrote,
     * so those rows survive and older ones go.
     */
    public void deleteProfilesBefore(long minuteOffset) {
        if (ClientDbFileUtils.isNullDb(database)) {
            return;
        }
        String sql = "DELETE FROM "+ ProfileDbOpenHelper.TABLE_NAME
                +" WHERE "+ ProfileDbOpenHelper.LAST_UPDATED
                +" < \'"+ minuteOffset + "\';";

        database.execSQL(sql);
        profileCache.clear();

        context.getContentResolver().notifyChange(ProfileDbOpenHelper.CONTENT_URI, null);
    }

    /**
     * Changes the cached object for the position and writes only ENABLE_COL (1 or 0) to the row
     * with its ICCID; other rows keep their flag. Returns the number of rows updated, or -1 when
     * no profile exists at that position, there is no database, or the disk is full.
     */
    public int updateEsimEnabled(int position, boolean isEnabled) {
        ProfileInfo profileInfo = getProfileByPosition(position);
        if (profileInfo == null) {
            LogUtils.logInfo(TAG, "updateEsimEnabled fail, position : " + position + ", isEnabled : " + isEnabled);
            return -1;
        }

        profileInfo.setEnabled(isEnabled);
        profileCache.put(position, profileInfo);

        ContentValues values = new ContentValues();
        values.put(ProfileDbOpenHelper.ENABLE_COL, isEnabled ? 1 : 0);
        int updatedRows = updateProfileRow(profileInfo.getIccid(), values);
        LogUtils.logInfo(TAG, "updateEsimEnabled, ret : " + updatedRows + ", name : " + profileInfo.getSimName()
                + ", isEnabled : " + isEnabled);
        return updatedRows;
    }

    public void updateEsimEnabledByIccid(String iccid, boolean isEnabled) {
        // An ICCID missing from the embedded subset yields -1 and nothing is changed.
        int position = findProfilePosition(iccid);

        if (position == -1) {
            LogUtils.logInfo(TAG, "Skip updateEsimEnabled because position is null");
            return;
        }
        updateEsimEnabled(position, isEnabled);
        // This reads back the cache entry that updateEsimEnabled just stored, then pushes the
        // stored name and icon to the matching subscription.
        ProfileInfo profileItem = getProfileByPosition(position);
        if (profileItem != null) {
            String name = profileItem.getSimName();
            int icon = profileItem.getIconRes();
            LogUtils.logInfo(TAG, "updateEsimEnabled, name : %s, icon : %s, iccId : %s", name, icon,
                    LogUtils.maskSensitive(iccid));
            SimNameIconUpdater.updateByIccId(context, iccid, name, icon);
        }
    }

    /**
     * Same pattern as updateEsimEnabled, but it writes only ICON_COL; returns updated rows or -1.
     */
    public int updateEsimIcon(int position, int iconRes) {
        ProfileInfo profileInfo = getProfileByPosition(position);
        if (profileInfo == null) {
            LogUtils.logInfo(TAG, "updateEsimIcon fail, position : " + position + ", iconRes : " + iconRes);
            return -1;
        }

        profileInfo.setIconRes(iconRes);
        profileCache.put(position, profileInfo);

        ContentValues values = new ContentValues();
        values.put(ProfileDbOpenHelper.ICON_COL, iconRes);
        int updatedRows = updateProfileRow(profileInfo.getIccid(), values);
        LogUtils.logInfo(TAG, "updateEsimIcon, ret : " + updatedRows + ", name : " + profileInfo.getSimName()
                + ", iconRes : " + iconRes);
        return updatedRows;
    }

    /**
     * Same pattern as updateEsimEnabled, but it writes only NAME_COL, with no uniqueness check on
     * the new name.
     */
    public int updateEsimName(int position, String simName) {
        ProfileInfo profileInfo = getProfileByPosition(position);
        if (profileInfo == null) {
            LogUtils.logInfo(TAG, "updateEsimName fail, position : " + position + ", simName : " + simName);
            return -1;
        }

        profileInfo.setSimName(simName);
        profileCache.put(position, profileInfo);

        ContentValues values = new ContentValues();
        values.put(ProfileDbOpenHelper.NAME_COL, simName);
        int updatedRows = updateProfileRow(profileInfo.getIccid(), values);
        LogUtils.logInfo(TAG, "updateEsimName, ret : " + updatedRows + ", simName : " + simName);
        return updatedRows;
    }

    public int updateEsimSpnAndProfileName(int position, String serviceProviderName,
            String profileName) {
        ProfileInfo profileInfo = getProfileByPosition(position);
        if (profileInfo == null) {
            LogUtils.logInfo(TAG, "updateEsimSpnAndProfileName fail, position : " + position
                    + ", serviceProviderName : " + serviceProviderName + ", profileName : "
                    + profileName);
            return -1;
        }

        profileInfo.setServiceProviderName(serviceProviderName);
        profileInfo.setProfileName(profileName);
        profileCache.put(position, profileInfo);

        ContentValues values = new ContentValues();
        values.put(ProfileDbOpenHelper.PROVIDER_COL, serviceProviderName);
        values.put(ProfileDbOpenHelper.PROF_NAME_COL, profileName);
        int updatedRows = updateProfileRow(profileInfo.getIccid(), values);
        // Logs only when the update did not hit exactly one row: 0 for an unknown ICCID, -1 for no
        // database or a full disk.
        if (updatedRows != 1) {
            LogUtils.logInfo(TAG, "updateEsimSpnAndProfileName, ret : " + updatedRows + ", name : "
                    + profileInfo.getSimName());
        }
        return updatedRows;
    }

    /**
     * Upserts a complete row. An empty ICCID aborts because it is the primary key. Empty text
     * fields get default strings or "" so that every NOT NULL column has a value.
     */
    public void updateProfile(ProfileInfo profile) {
        ContentValues values = new ContentValues();

        // DO NOT NULL COLUMN
        if (TextUtils.isEmpty(profile.getIccid())) {
            return;
        } else {
            values.put(ProfileDbOpenHelper.ICCID_COL, profile.getIccid());
        }

        if (!TextUtils.isEmpty(profile.getSimName())) {
            values.put(ProfileDbOpenHelper.NAME_COL, profile.getSimName());
        } else {
            values.put(ProfileDbOpenHelper.NAME_COL, context.getString(StringRes.defaultName));
        }

        if (!TextUtils.isEmpty(profile.getProfileName())) {
            values.put(ProfileDbOpenHelper.PROF_NAME_COL, profile.getProfileName());
        } else {
            values.put(ProfileDbOpenHelper.PROF_NAME_COL, context.getString(StringRes.defaultProfileName));
        }

        if (!TextUtils.isEmpty(profile.getServiceProviderName())) {
            values.put(ProfileDbOpenHelper.PROVIDER_COL, profile.getServiceProviderName());
        } else {
            values.put(ProfileDbOpenHelper.PROVIDER_COL, context.getString(StringRes.defaultName));
        }

        if (!TextUtils.isEmpty(profile.getPprids())) {
            values.put(ProfileDbOpenHelper.PPR_ID_COL, profile.getPprids());
        } else {
            values.put(ProfileDbOpenHelper.PPR_ID_COL, "");
        }

        // DO NOT NULL COLUMN
        values.put(ProfileDbOpenHelper.PROFILE_CLASS_COL, profile.getProfileClass());
        values.put(ProfileDbOpenHelper.ENABLE_COL, profile.isEnabled() ? 1 : 0);
        values.put(ProfileDbOpenHelper.ICON_COL, profile.getIconRes());
        values.put(ProfileDbOpenHelper.LAST_UPDATED, profile.getLastUpdated());

        // Insert uses CONFLICT_IGNORE, so an existing ICCID returns -1 instead of throwing. The
        // same values are then applied as an update to that row. Any other -1 from
        // insertProfileRow also takes this path.
        int rowId = (int)insertProfileRow(values);
        if (rowId == -1) { // insert failed -> update
            LogUtils.logInfo(TAG, "updateProfile, update profile : " + profile.getSimName());
            updateProfileRow(profile.getIccid(), values);
        } else {
            LogUtils.logInfo(TAG, "updateProfile, insert new profile : " + profile.getSimName());
        }
        // A new row can shift embedded positions, so the whole cache is dropped rather than
        // patched.
        profileCache.clear();
    }

    /**
     * Example: three items at time T are saved as positions 1, 2 and 3 with LAST_UPDATED = T. A
     * stored ICCID absent from the list, or one that saveProfileItem skips, keeps an older stamp
     * and is deleted. A null or empty list skips the loop but still runs the delete, removing
     * every row older than T.
     */
    public void saveProfileItems(ArrayList<ProfileInfoItem> eSimProfiles) {

        long nextUpdateTime = System.currentTimeMillis();

        if (eSimProfiles != null && eSimProfiles.size() > 0) {
            int position = 1;
            for (ProfileInfoItem item : eSimProfiles) {
                saveProfileItem(item, position, nextUpdateTime);
                position++;
            }
        }

        deleteProfilesBefore(nextUpdateTime);
    }

    /**
     * Fetches all rows through getInstance rather than this, applies the change to the first
     * profile whose ICCID matches exactly, and does nothing when none matches.
     */
    public void updateSimNameAndIcon(String iccId, String name, int icon) {
        ProfileDbManager dbManager = ProfileDbManager.getInstance();
        ArrayList<ProfileInfo> profiles = dbManager.getAllProfiles();

        profiles.stream()
                .filter(profileInfo -> matchesIccid(iccId, profileInfo))
                .findAny()
                .ifPresent(profile -> updateSimNameIcon(profiles, name, icon, profile));
    }

    public static boolean matchesIccid(String iccId, ProfileInfo profileInfo) {
        return profileInfo.getIccid().equals(iccId);
    }

    /**
     * The name is applied only if EsimNameGenerator reports it unique among profiles; the icon is
     * always applied. updateProfile then falls through to an update because the ICCID already
     * exists. The log shows the requested name even when it was not applied.
     */
    public static void updateSimNameIcon(ArrayList<ProfileInfo> profiles, String name, int icon,
            ProfileInfo profile) {
        if (EsimNameGenerator.isUniqueSimName(profiles, name)) {
            LogUtils.logInfo(TAG, "updateSimNameIcon, simName is unique");
            profile.setSimName(name);
        }
        profile.setIconRes(icon);

        ProfileDbManager itemDbManager = ProfileDbManager.getInstance();
        itemDbManager.updateProfile(profile);
        LogUtils.logInfo(TAG, "updateSimNameIcon, simName : %s, simIcon : %s", name, icon);
    }

    /**
     * Returns the number of rows changed (0 when the ICCID is not stored), or -1 when there is no
     * database or the disk is full. Other SQLite exceptions are not caught here.
     */
    public final int updateProfileRow(String iccId, ContentValues values) {
        LogUtils.logInfo(TAG, "updateWithOnConflict() IccId: %s", LogUtils.maskSensitive(iccId));
        if (ClientDbFileUtils.isNullDb(database)) {
            return -1;
        }
        int result = -1;
        try {
            result = database.updateWithOnConflict(
                    ProfileDbOpenHelper.TABLE_NAME
                    , values
                    , ProfileDbOpenHelper.ICCID_COL + " = ?"
                    , new String[]{iccId}
                    , android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE);
        } catch(SQLiteFullException e) {
            LogUtils.logError(TAG, "updateWithOnConflict SQLiteFullException!");
        }
        return result;
    }

    public void clearCache() {
        LogUtils.logInfo(TAG, "clearCache");
        profileCache.clear();
    }

    /**
     * Builds a full row from the incoming item. Profile name, provider name, display name and icon
     * come from an existing row for the ICCID when one exists. Otherwise they come from the item
     * or from defaults. The display name is set before computeIcon because a new profile's icon is
     * derived from the number in that name.
     */
    public void saveProfileItem(ProfileInfoItem esimInfo, int profilePosition,
            long nextUpdateTime) {
        ProfileInfo oldProfile = getProfileByIccid(esimInfo.getIccid());
        ProfileInfo newProfile = new ProfileInfo();
        newProfile.setIccid(getIccidOrEmpty(esimInfo));
        newProfile.setProfileName(resolveProfileName(oldProfile));
        newProfile.setServiceProviderName(resolveSpn(oldProfile, esimInfo));
        newProfile.setProfileClass(getProfileClass(esimInfo));
        newProfile.setPprids(esimInfo.getPprIds());
        newProfile.setSimName(resolveDisplayName(oldProfile, esimInfo, profilePosition));
        newProfile.setIconRes(computeIcon(newProfile, oldProfile));
        newProfile.setLastUpdated(nextUpdateTime);

        // A state of "01" enables the profile, sets the eSIM phone-on flag and syncs the name and
        // icon to the subscription before the database write. Any other non-null state disables
        // it. A null state leaves ProfileInfo's own default.
        if (esimInfo.getProfileState() != null) {
            if (esimInfo.getProfileState().equals("01")) {
                newProfile.setEnabled(true);
                EsimUtilFeature.setEsimPhoneOn(context, true);
                LogUtils.logInfo(TAG,
                        "update DB for icon, name after esim is added, icon : %s, name : %s",
                        newProfile.getIconRes(), newProfile.getSimName());
                SimNameIconUpdater.updateByIccId(context, newProfile.getIccid(),
                        newProfile.getSimName(), newProfile.getIconRes());
            } else {
                newProfile.setEnabled(false);
            }
        }

        if (!isDbReadOnly()) {
            // Only profiles whose class value is 2 are stored; getProfileClass also yields 2 when
            // the item carries no class.
            if (newProfile.getProfileClass() == 2) {
                LogUtils.logInfo(TAG, "update profile to DB : %s",
                        LogUtils.maskSensitive(newProfile.getIccid()));
                updateProfile(newProfile);
            }
        }
    }

    public void deleteProfile(String iccid) {
        LogUtils.logInfo(TAG, "deleteProfile, delete profile");
        if (ClientDbFileUtils.isNullDb(database)) {
            return;
        }
        String sql =
                "DELETE FROM " + ProfileDbOpenHelper.TABLE_NAME
                        + " WHERE " + ProfileDbOpenHelper.ICCID_COL
                        + " = ?;";
        // The ICCID is normalised with the same SimUtils.toFullIccId conversion that
        // getProfileByIccid uses, so both match the same stored key form.
        String fullIccid = SimUtils.toFullIccId(iccid);
        database.execSQL(sql, new String[]{fullIccid});
        context.getContentResolver().notifyChange(ProfileDbOpenHelper.CONTENT_URI, null);
        profileCache.clear();
    }

    /**
     * Returns the 1-based index within the embedded subset, the same numbering
     * getProfileByPosition uses. It compares the raw ICCID without toFullIccId. Returns -1 when
     * the ICCID is not found; with no database the list is empty.
     */
    public int findProfilePosition(String iccid) {
        ArrayList<ProfileInfo> profiles = getAllProfiles();
        List<ProfileInfo> embeddedProfiles = SubscriptionItemFilter.filterEmbedded(profiles);
        for (int i = 0; i < embeddedProfiles.size(); i++) {
            ProfileInfo profileInfo = embeddedProfiles.get(i);
            if (profileInfo.getIccid().equals(iccid)) {
                LogUtils.logInfo(TAG, "findProfilePositionByIccId : %s, position : %s",
                        LogUtils.maskSensitive(iccid), i + 1);
                return i + 1;
            }
        }
        return -1;
    }

    public String getProfileNameByIccid(String iccid) {
        if (TextUtils.isEmpty(iccid)) {
            return null;
        }

        ProfileInfo profile = getProfileByIccid(iccid);
        if (profile != null) {
            return profile.getSimName();
        }
        return null;
    }

    /**
     * Rows come back in query order with no ORDER BY. An exception is logged, and the rows already
     * read are still returned; with no database the list is empty.
     */
    public ArrayList<ProfileInfo> getAllProfiles() {
        ArrayList<ProfileInfo> profiles = new ArrayList<>();

        if (ClientDbFileUtils.isNullDb(database)) {
            return profiles;
        }

        try {
            String sql = "SELECT * FROM " + ProfileDbOpenHelper.TABLE_NAME;

            try (Cursor cursor = database.rawQuery(sql, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        ProfileInfo profile = readProfile(cursor);
                        profiles.add(profile);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "getAllProfile exception : %s", e.toString());
        }

        return profiles;
    }

    /**
     * Returns the first row with ENABLE = 1, or null when there is none or no database.
     */
    public ProfileInfo getEnabledProfile() {
        LogUtils.logInfo(TAG, "getEnabledProfile()");
        if (ClientDbFileUtils.isNullDb(database)) {
            return null;
        }
        String sql = "SELECT * FROM " + ProfileDbOpenHelper.TABLE_NAME
                + " WHERE " +  ProfileDbOpenHelper.ENABLE_COL + " = \'" + 1 + "\';";

        return queryProfile(sql, null);
    }

    /**
     * Returns every row with ENABLE = 1; an empty list means none, no database, or a failed query.
     */
    public List<ProfileInfo> getEnabledProfileList() {
        ArrayList<ProfileInfo> profiles = new ArrayList<>();

        if (ClientDbFileUtils.isNullDb(database)) {
            return profiles;
        }

        try {
            String sql = "SELECT * FROM " + ProfileDbOpenHelper.TABLE_NAME
                    + " WHERE " +  ProfileDbOpenHelper.ENABLE_COL + " = \'" + 1 + "\';";

            try (Cursor cursor = database.rawQuery(sql, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        ProfileInfo profileInfo = readProfile(cursor);
                        profiles.add(profileInfo);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "getEnabledProfileList exception : %s", e.toString());
        }

        LogUtils.logInfo(TAG, "getEnabledProfileList, enabled profile : %s", profiles.size());
        return profiles;
    }

    public final String getIccidOrEmpty(ProfileInfoItem esimInfo) {
        if (TextUtils.isEmpty(esimInfo.getIccid())) {
            return "";
        }
        return esimInfo.getIccid();
    }

    /**
     * An existing profile keeps its icon, reduced modulo 11. Otherwise the number in the name is
     * used: a name numbered 3 gives 3 - 1 = 2, 12 gives 11 % 11 = 0, and no number or one ≤ 0
     * gives 0.
     */
    public int computeIcon(ProfileInfo newProfile, ProfileInfo oldProfile) {
        if (oldProfile != null) {
            return oldProfile.getIconRes() % 11;
        }

        int simNumber = EsimNameGenerator.extractNumber(newProfile.getSimName());
        if (simNumber <= 0) {
            return 0;
        } else {
            simNumber--;
            return simNumber % 11;
        }
    }

    /**
     * Matches PPRID values that are exactly "1", or that have '1' as their second or third
     * character. For example "01" and "001" match, while "100" does not.
     */
    public boolean hasPprApplied() {
        LogUtils.logInfo(TAG, "getPprApplied()");
        if (ClientDbFileUtils.isNullDb(database)) {
            return false;
        }
        String sql = "SELECT * FROM " + ProfileDbOpenHelper.TABLE_NAME
                + " WHERE " +  ProfileDbOpenHelper.PPR_ID_COL
                + " LIKE \'1\'"
                + " OR " +  ProfileDbOpenHelper.PPR_ID_COL
                + " LIKE \'_1%\'"
                + " OR " +  ProfileDbOpenHelper.PPR_ID_COL
                + " LIKE \'__1%\'";
        try (Cursor cursor = database.rawQuery(sql, null))
        {
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            LogUtils.logError(TAG, "getPprApplied exception : %s", e.toString());
        }
        return false;
    }

    /**
     * Uses the same PPRID filter as hasPprApplied and returns column 1 (NAME in table order) of
     * the first match. Returns null when nothing matches or the query fails.
     */
    public String getPprAppliedProfileName() {
        LogUtils.logInfo(TAG, "getPprAppliedProfileName()");
        if (ClientDbFileUtils.isNullDb(database)) {
            return null;
        }
        String sql = "SELECT * FROM " + ProfileDbOpenHelper.TABLE_NAME
                + " WHERE " +  ProfileDbOpenHelper.PPR_ID_COL
                + " LIKE \'1\'"
                + " OR " +  ProfileDbOpenHelper.PPR_ID_COL
                + " LIKE \'_1%\'"
                + " OR " +  ProfileDbOpenHelper.PPR_ID_COL
                + " LIKE \'__1%\'";
        try (Cursor cursor = database.rawQuery(sql, null))
        {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(1);
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "getProfileByIccid exception : %s", e.toString());
        }
        return null;
    }

    /**
     * Returns null when there is no database or no row with the normalised ICCID.
     */
    public ProfileInfo getProfileByIccid(String iccid) {
        LogUtils.logInfo(TAG, "getProfileByIccid() iccid: %s", LogUtils.maskSensitive(iccid));
        if (ClientDbFileUtils.isNullDb(database)) {
            return null;
        }
        String sql = "SELECT * FROM " + ProfileDbOpenHelper.TABLE_NAME
                + " WHERE " + ProfileDbOpenHelper.ICCID_COL + " = ?;";
        String fullIccid = SimUtils.toFullIccId(iccid);

        return queryProfile(sql, new String[] { fullIccid });
    }

    /**
     * The cache is checked before the bounds test. On a miss, the full table is reloaded and
     * filtered to embedded profiles. Example: 5 rows with 3 embedded; position 4 returns null,
     * while position 2 returns embeddedProfiles.get(1) and caches it under key 2.
     */
    public ProfileInfo getProfileByPosition(int position) {
        if (ClientDbFileUtils.isNullDb(database)) {
            return null;
        }
        if (profileCache.get(position) != null) {
            return profileCache.get(position);
        } else if (position <= 0) {
            return null;
        }

        ArrayList<ProfileInfo> profiles = getAllProfiles();
        List<ProfileInfo> embeddedProfiles = SubscriptionItemFilter.filterEmbedded(profiles);

        if (embeddedProfiles.size() < position) {
            return null;
        }

        ProfileInfo item = embeddedProfiles.get(position - 1);
        LogUtils.logInfo(TAG, "getProfileByPosition, position : %s, item : %s", position, item);
        profileCache.put(position, item);
        return item;
    }

    /**
     * Uses the ordinal of the item's class enum, and falls back to 2 when the item has none.
     */
    public final int getProfileClass(ProfileInfoItem esimInfo) {
        if (esimInfo.getProfileClass() != null) {
            return esimInfo.getProfileClass().ordinal();
        } else {
            return 2;
        }
    }

    public final ProfileInfo queryProfile(String query, String[] args) {
        return queryProfileAt(query, args, -1);
    }

    /**
     * A position of -1 means the first row; any other value is a 1-based row index. The row read
     * is also stored in profileCache under that position key. The caller must ensure database is
     * non-null. Exceptions are logged and give null.
     */
    public final ProfileInfo queryProfileAt(String query, String[] args, int position) {
        ProfileInfo profileInfo = null;
        try (Cursor cursor = database.rawQuery(query, args))
        {
            if (position == -1) {
                if (!cursor.moveToFirst()) {
                    return null;
                }
            } else {
                if (!cursor.moveToPosition(position - 1)) {
                    return null;
                }
            }
            profileInfo = readProfile(cursor);
            profileCache.put(position, profileInfo);
        } catch (Exception e) {
            LogUtils.logError(TAG, "getProfileByPosition exception : %s", e.toString());
        }
        return profileInfo;
    }

    /**
     * Reads by index in table-definition order: ICCID, NAME, PROFNAME, PLMN, PPRID, CLASS, ENABLE,
     * ICON, LAST_UPDATED. Any schema reordering must be mirrored here.
     */
    public final ProfileInfo readProfile(Cursor cursor) {
        ProfileInfo profileInfo = new ProfileInfo();
        profileInfo.setIccid(cursor.getString(0));
        profileInfo.setSimName(cursor.getString(1));
        profileInfo.setProfileName(cursor.getString(2));
        profileInfo.setServiceProviderName(cursor.getString(3));
        profileInfo.setPprids(cursor.getString(4));
        profileInfo.setProfileClass(cursor.getInt(5));
        profileInfo.setEnabled(cursor.getInt(6) == 1);
        profileInfo.setIconRes(cursor.getInt(7));
        profileInfo.setLastUpdated(cursor.getLong(8));
        return profileInfo;
    }

    public final String resolveProfileName(ProfileInfo oldProfile) {
        if (oldProfile != null && !TextUtils.isEmpty(oldProfile.getProfileName())) {
            return oldProfile.getProfileName();
        }

        return context.getString(StringRes.defaultProfileName);
    }

    /**
     * Prefers the stored provider name, then the item's, then the default name string.
     */
    public final String resolveSpn(ProfileInfo oldProfile, ProfileInfoItem esimInfo) {
        if (oldProfile != null && !TextUtils.isEmpty(oldProfile.getServiceProviderName())) {
            return oldProfile.getServiceProviderName();
        }

        if (!TextUtils.isEmpty(esimInfo.getServiceProviderName())) {
            return esimInfo.getServiceProviderName();
        }

        return context.getString(StringRes.defaultName);
    }

    /**
     * Keeps a stored display name. A class-2 profile gets a name generated from its sync position,
     * and any other class gets the generic default name.
     */
    public String resolveDisplayName(ProfileInfo oldProfile, ProfileInfoItem esimInfo,
            int profilePosition) {
        // Use existing name if available
        if (oldProfile != null && !TextUtils.isEmpty(oldProfile.getSimName())) {
            return oldProfile.getSimName();
        }

        // Generate operational profile name
        if (getProfileClass(esimInfo) == 2) {
            return EsimNameGenerator.generateName(context, profilePosition);
        }

        // Assign default eSIM name
        LogUtils.logError(TAG, "cannot find proper eSIM name");
        return EsimNameGenerator.getDefaultName(context);
    }

    /**
     * Counts all rows, not just embedded ones; returns -1 when there is no database or the query
     * fails.
     */
    public int getProfileCount() {
        if (ClientDbFileUtils.isNullDb(database)) {
            return -1;
        }
        int result = -1;
        try {
            String sql = "SELECT * FROM " + ProfileDbOpenHelper.TABLE_NAME;
            try (Cursor cursor = database.rawQuery(sql, null))
            {
                if (cursor != null) {
                    result = cursor.getCount();
                }
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "getSize exception : %s", e.toString());
        }
        LogUtils.logInfo(TAG, "getSize() = %s", result);
        return result;
    }

    /**
     * Returns the new rowid. It returns -1 when the ICCID already exists (ignored by
     * CONFLICT_IGNORE), when there is no database, or when the disk is full.
     */
    public final long insertProfileRow(ContentValues values) {
        LogUtils.logInfo(TAG, "insertWithOnConflict()");
        if (ClientDbFileUtils.isNullDb(database)) {
            return -1;
        }
        long result = -1;
        try {
            result = database.insertWithOnConflict(
                    ProfileDbOpenHelper.TABLE_NAME
                    , null
                    , values
                    , android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE);
        } catch(SQLiteFullException e) {
            LogUtils.logError(TAG, "insertWithOnConflict SQLiteFullException!");
        }
        return result;
    }

    /**
     * Every cached profile object is marked disabled. In the table, only the first row that
     * getEnabledProfile returns gets ENABLE = 0, so if several rows are enabled, the others keep
     * their flag.
     */
    public void disableEnabledProfile() {
        ProfileInfo enabledProfile = getEnabledProfile();
        if (enabledProfile != null) {
            profileCache.forEach(ProfileDbManager::disableProfile);

            ContentValues values = new ContentValues();
            values.put(ProfileDbOpenHelper.ENABLE_COL, 0);
            int ret = updateProfileRow(enabledProfile.getIccid(), values);
            LogUtils.logInfo(TAG, "clearEsimEnabled, ret : " + ret + ", name : " + enabledProfile.getSimName());
        }
    }

    /**
     * Matches HashMap.forEach's (key, value) shape; the position key is ignored.
     */
    public static void disableProfile(Integer integer, ProfileInfo profileInfo) {
        profileInfo.setEnabled(false);
    }
}
