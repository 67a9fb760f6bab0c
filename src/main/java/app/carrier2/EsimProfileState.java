/*
 * Tracks one eSIM profile state, stored as an int in the global setting "esim_profile_state".
 * Every read goes back to the setting and apply writes to it, so no state is held in memory.
 * fromValue maps stored ints back to constants. initProfile settles an interrupted operation: a
 * progress state becomes its end state, and a failed state becomes UNKNOWN.
 */
package app.carrier2;

import android.content.Context;
import android.provider.Settings;

import app.log.LogUtils;

import app.context.AppContext;

import java.util.Arrays;

public enum EsimProfileState {

    UNKNOWN(-1),
    DISABLE(0),
    DISABLE_PROGRESS(1),
    DISABLE_FAIL(2),
    ENABLE(3),
    ENABLE_PROGRESS(4),
    ENABLE_FAIL(5),
    UPDATE(6),
    UPDATE_PROGRESS(7),
    CONNECT(8),
    CONNECT_PROGRESS(9);

    public final int value;

    EsimProfileState(int value) {
        this.value = value;
    }

    public static EsimProfileState[] getAll() {
        return new EsimProfileState[]{
                UNKNOWN,
                DISABLE,
                DISABLE_PROGRESS,
                DISABLE_FAIL,
                ENABLE,
                ENABLE_PROGRESS,
                ENABLE_FAIL,
                UPDATE,
                UPDATE_PROGRESS,
                CONNECT,
                CONNECT_PROGRESS
        };
    }

    /**
     * The values are distinct, so findAny returns the single match; any other int, such as 42,
     * yields UNKNOWN.
     */
    public static EsimProfileState fromValue(int value) {
        return Arrays.stream(EsimProfileState.values())
                .filter(state -> EsimProfileState.matchesValue(value, state))
                .findAny()
                .orElse(UNKNOWN);
    }

    public static boolean matchesValue(int value, EsimProfileState state) {
        return state.value == value;
    }

    public static Context getContext() {
        return AppContext.getAppContext();
    }

    public static EsimProfileState getCurrent() {
        // A missing setting defaults to -1, which also resolves to UNKNOWN.
        return fromValue(Settings.Global.getInt(
                getContext().getContentResolver(),
                "esim_profile_state",
                UNKNOWN.value));
    }

    public boolean isCurrent() {
        return this == getCurrent();
    }

    /**
     * Each check re-reads the setting. Example: a stored 4 (ENABLE_PROGRESS) is rewritten as 3
     * (ENABLE), and a stored 5 or 2 becomes -1.
     */
    public static void initProfile() {
        if (DISABLE_PROGRESS.isCurrent()) {
            DISABLE.apply();
        } else if (ENABLE_PROGRESS.isCurrent()) {
            ENABLE.apply();
        } else if (UPDATE_PROGRESS.isCurrent()) {
            UPDATE.apply();
        } else if (CONNECT_PROGRESS.isCurrent()) {
            CONNECT.apply();
        } else if (ENABLE_FAIL.isCurrent() || DISABLE_FAIL.isCurrent()) {
            UNKNOWN.apply();
        } else {
            LogUtils.logInfo("FT.EsimProfile", "init EsimProfile, proflie state : %s", getCurrent());
        }
    }

    public static boolean isInProgress() {
        return DISABLE_PROGRESS.isCurrent() || ENABLE_PROGRESS.isCurrent() || UPDATE_PROGRESS.isCurrent() || CONNECT_PROGRESS.isCurrent();
    }

    /**
     * Logs the old state before the write, so the log shows the transition as old -> new.
     */
    public void apply() {
        LogUtils.logInfo("FT.EsimProfile", "put EsimProfile : %s -> %s", getCurrent(), this);
        Settings.Global.putInt(getContext().getContentResolver(), "esim_profile_state", value);
    }
}
