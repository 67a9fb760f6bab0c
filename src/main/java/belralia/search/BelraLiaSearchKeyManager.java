/*
 * Turns BelraLiaKey lists into MatrixCursors in the SecSearchIndexablesContract column layouts:
 * raw entries, one site-map row, and keys to exclude. Each raw row is filled from the BelraLiaItem
 * that BelraLiaItemFactory makes for the key. The nested KeyVisibility enum maps keys by name to
 * runtime checks on slot 0 or 1, and isKeyHidden negates the result. The caller decides which keys
 * reach each cursor.
 */
package belralia.search;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import app.awaiter.BelraLiaUiUtils;
import app.carrier2.SalesCodeFeature;
import app.context.AppContext;
import app.log.LogUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity;
import com.samsung.android.settings.search.provider.SecSearchIndexablesContract;

import java.util.Arrays;
import java.util.List;

public class BelraLiaSearchKeyManager {

    private static final String TAG = "NU.BelraLiaSearchKeyManager";

    public static BelraLiaSearchKeyManager instance;

    /**
     * Creates the instance on first use. It re-checks inside the class lock, so a thread that
     * waited on the lock reuses the instance made by the thread before it.
     */
    public static BelraLiaSearchKeyManager getInstance() {
        if (instance == null) {
            synchronized (BelraLiaSearchKeyManager.class) {
                if (instance == null) {
                    instance = new BelraLiaSearchKeyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Emits one row per key whose item has a non-null summary. For example, a ResourceSettingItem
     * whose PreferenceItem order is 0 returns null and is skipped. Columns not set below stay
     * null, rows follow list order, and duplicate keys give duplicate rows.
     */
    public Cursor createCursorForRawData(Context context, List<BelraLiaKey> visibilityList) {
        MatrixCursor cursor = new MatrixCursor(SecSearchIndexablesContract.INDEXABLES_RAW_COLUMNS);
        for (BelraLiaKey key : visibilityList) {
            LogUtils.logVerbose(TAG, "createCursorForRawData key : %s", key);
            Object[] ref = new Object[SecSearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];

            // Title and summary come from SettingItemFactory for the 28 listed keys and from
            // PreferenceItem resources for all others.
            BelraLiaItem settingsItem = BelraLiaItemFactory.create(context, key);
            if (settingsItem.getSummary() != null) {
                // Positions within INDEXABLES_RAW_COLUMNS
                ref[1] = settingsItem.getSummary();
                ref[2] = settingsItem.getTitle();
                ref[12] = settingsItem.getKeyByName();
                ref[6] = settingsItem.getDisplayTitle();
                ref[9] = settingsItem.getSettingsAction();
                ref[7] = settingsItem.getSettingsActivityName();
                ref[5] = settingsItem.getRoamingCategory();
                cursor.addRow(ref);
            }
        }
        return cursor;
    }

    /**
     * Always one row: column 0 names the parent settings screen and column 2 this app's activity.
     * The homepage screen is chosen only when keyword search is on and the sales-code feature
     * matches the named carrier operator.
     */
    public Cursor createCursorForSiteMap(boolean isKeywordSearchEnabled) {
        MatrixCursor cursor = new MatrixCursor(SecSearchIndexablesContract.SITE_MAP_COLUMNS);
        Object[] ref = new Object[SecSearchIndexablesContract.SITE_MAP_COLUMNS.length];
        ref[0] = isKeywordSearchEnabled && SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.SKT)
                ? "com.android.settings.homepage.SettingsHomepageActivity"
                : "com.samsung.android.settings.connection.ConnectionsSettings";
        ref[2] = BelraLiaActivity.class.getName();
        cursor.addRow(ref);
        return cursor;
    }

    /**
     * One row per given key, in list order, with the key in column 0.
     */
    public Cursor createCursorForNonIndexableKeys(List<BelraLiaKey> visibilityList) {
        MatrixCursor cursor = new MatrixCursor(SecSearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS);
        for (BelraLiaKey key : visibilityList) {
            LogUtils.logVerbose(TAG, "queryNonIndexableKeys key : %s", key);
            Object[] ref = new Object[SecSearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            ref[0] = key;
            cursor.addRow(ref);
        }
        return cursor;
    }

    /**
     * The context is unused. A key with no same-named constant maps to UNKNOWN, which is always
     * visible, so such a key is never reported hidden.
     */
    public boolean isKeyHidden(Context context, BelraLiaKey key) {
        return !KeyVisibility.fromKey(key).isVisible();
    }

    /**
     * Constant names must match BelraLiaKey names exactly, because lookup is by name. A
     * mismatch silently falls back to UNKNOWN. Each REVERSAL entry copies the visibility of its
     * non-reversal twin. Slot 0 is used for plain entries and slot 1 for SIM_2 entries.
     */
    public enum KeyVisibility {
        /**
         * Each check runs on every isVisible call rather than at enum initialization, so no result
         * is cached.
         */
        NETWORK_MODE_PREFERENCE(() -> isNetworkModePreferenceSupported()),
        NETWORK_MODE_PREFERENCE_SIM_2(() -> isNetworkModePreferenceSim2Supported()),
        NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL(() -> isNetworkModePreferenceSim2ReversalVisible()),
        NETWORK_MODE_PREFERENCE_REVERSAL(() -> isNetworkModeReversalVisible()),
        VOLTE_CALL(() -> isVolteCallSupported()),
        VOLTE_CALL_SIM_2(() -> isVolteCallSim2Supported()),
        VOLTE_CALL_SIM_2_REVERSAL(() -> isVolteCallSim2ReversalVisible()),
        VOLTE_CALL_REVERSAL(() -> isVolteCallReversalVisible()),
        /**
         * Takes no slot and reads a single device-wide toggle.
         */
        ALLOW_5G_SERVICE(() -> isAllow5gSupported()),
        VONR_CALL(() -> isVonrSupported()),
        VONR_CALL_SIM_2(() -> isVonrSim2Supported()),
        VONR_CALL_SIM_2_REVERSAL(() -> isVonrSim2ReversalVisible()),
        VONR_CALL_REVERSAL(() -> isVonrReversalVisible()),
        /**
         * Reuses the device-level VoLTE support check rather than a slot-specific one.
         */
        DISABLE_2G(() -> isDisable2gSupported()),
        AUTO_SWITCH_NR5G_MODE(() -> isAutoSwitchNr5gSupported()),
        AUTO_SWITCH_NR5G_MODE_SIM_2(() -> isAutoSwitchNr5gSim2Supported()),
        AUTO_SWITCH_NR5G_MODE_SIM_2_REVERSAL(() -> isAutoSwitchNr5gSim2ReversalVisible()),
        AUTO_SWITCH_NR5G_MODE_REVERSAL(() -> isAutoSwitchNr5gReversalVisible()),
        /**
         * The fallback for keys without a same-named constant; it is always visible.
         */
        UNKNOWN(() -> isUnknownVisible()),;

        /**
         * Equal names are the only link between the two enums.
         */
        public static boolean matchesKey(BelraLiaKey key, KeyVisibility visibility) {
            return visibility.name().equals(key.name());
        }

        public static boolean isNetworkModePreferenceSupported() {
            return BelraLiaUiUtils.isNetworkModeAvailable(0);
        }

        public static boolean isNetworkModePreferenceSim2Supported() {
            return BelraLiaUiUtils.isNetworkModeAvailable(1);
        }

        public static boolean isNetworkModePreferenceSim2ReversalVisible() {
            return NETWORK_MODE_PREFERENCE_SIM_2.isVisible();
        }

        public static boolean isNetworkModeReversalVisible() {
            return NETWORK_MODE_PREFERENCE.isVisible();
        }

        public static boolean isVolteCallSupported() {
            return BelraLiaUiUtils.isVolteCallMenuVisible(0);
        }

        public static boolean isVolteCallSim2Supported() {
            return BelraLiaUiUtils.isVolteCallMenuVisible(1);
        }

        public static boolean isVolteCallSim2ReversalVisible() {
            return VOLTE_CALL_SIM_2.isVisible();
        }

        public static boolean isVolteCallReversalVisible() {
            return VOLTE_CALL.isVisible();
        }

        public static boolean isAllow5gSupported() {
            return BelraLiaUiUtils.isNr5gUserToggleDisplayEnabled();
        }

        public static boolean isVonrSupported() {
            return BelraLiaUiUtils.isVonrVisible(AppContext.getContext(), 0);
        }

        public static boolean isVonrSim2Supported() {
            return BelraLiaUiUtils.isVonrVisible(AppContext.getContext(), 1);
        }

        public static boolean isVonrSim2ReversalVisible() {
            return VONR_CALL_SIM_2.isVisible();
        }

        public static boolean isVonrReversalVisible() {
            return VONR_CALL.isVisible();
        }

        public static boolean isDisable2gSupported() {
            return BelraLiaUiUtils.isVolteCallSupportedOnDevice();
        }

        public static boolean isAutoSwitchNr5gSupported() {
            return BelraLiaUiUtils.isNr5gSupported(0);
        }

        public static boolean isAutoSwitchNr5gSim2Supported() {
            return BelraLiaUiUtils.isNr5gSupported(1);
        }

        public static boolean isAutoSwitchNr5gSim2ReversalVisible() {
            return AUTO_SWITCH_NR5G_MODE_SIM_2.isVisible();
        }

        public static boolean isAutoSwitchNr5gReversalVisible() {
            return AUTO_SWITCH_NR5G_MODE.isVisible();
        }

        public static boolean isUnknownVisible() {
            return true;
        }

        @FunctionalInterface
        public interface VisibilityCheck {
            boolean isVisible();
        }

        public final VisibilityCheck visibilityCheck;

        KeyVisibility(VisibilityCheck visibilityCheck) {
            this.visibilityCheck = visibilityCheck;
        }

        public boolean isVisible() {
            return visibilityCheck.isVisible();
        }

        /**
         * Scans all constants for a name match. Names are unique, so at most one constant matches;
         * otherwise it returns UNKNOWN.
         */
        public static KeyVisibility fromKey(BelraLiaKey key) {
            return Arrays.stream(KeyVisibility.values())
                    .filter(v -> matchesKey(key, v))
                    .findAny()
                    .orElse(UNKNOWN);
        }
    }
}
