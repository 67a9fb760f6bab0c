/*
 * Tracks an on/off state stored as an integer under the global setting "sim2_onoff_state". Two
 * extra codes mark a switch that has started but not finished. Reads go through getCurrent, which
 * turns unknown or missing codes into NOTHING, and writes go through save. resolveProgressStates
 * turns a progress code into its final state, while resetIfInProgress discards it.
 */
package app.sim2;

import android.content.Context;
import android.provider.Settings;

import app.context.AppContext;

import app.log.LogUtils;

import java.util.Arrays;

public enum Sim2OnOffState {
    NOTHING    (-1),
    OFF        (0),
    ON         (1),
    TO_OFF_PROGRESS (2),
    TO_ON_PROGRESS  (3),
    ;

    public final int code;
    Sim2OnOffState(int code) {
        this.code = code;
    }

    public static Sim2OnOffState[] getStates() {
        return new Sim2OnOffState[] { NOTHING, OFF, ON, TO_OFF_PROGRESS, TO_ON_PROGRESS };
    }

    public static Sim2OnOffState fromCode(int code) {
        return Arrays.stream(Sim2OnOffState.values())
                .filter(state -> hasCode(code, state))
                .findAny()
                .orElse(NOTHING);
    }

    /** if TO_OFF --> OFF, if TO_ON --> ON */
    public static void resolveProgressStates() {
        // These run in order, each rereading the setting. Once OFF is written, the TO_ON check
        // fails, so a stored 2 ends as 0 and a stored 3 ends as 1.
        if (TO_OFF_PROGRESS.isCurrent()) OFF.save();
        if (TO_ON_PROGRESS.isCurrent())  ON.save();
    }

    // --- convenience accessors ---
    public static Context getContext() { return AppContext.getContext(); }

    public static Sim2OnOffState getCurrent() {
        return fromCode(Settings.Global.getInt(getContext().getContentResolver(),
                "sim2_onoff_state", NOTHING.code));
    }

    // reset to default if in progress of switching.
    public static void resetIfInProgress() { if (isInProgress()) NOTHING.save(); }

    /**
     * Two separate reads of the setting. A value of 2 or 3 makes this true, and any other stored
     * code makes it false.
     */
    public static boolean isInProgress() {
        return TO_OFF_PROGRESS.isCurrent() || TO_ON_PROGRESS.isCurrent();
    }

    public static boolean hasCode(int code, Sim2OnOffState state) {
        return state.code == code;
    }

    public boolean isCurrent() {
        return this == getCurrent();
    }

    public void save() {
        LogUtils.logInfo(Tag, "put Sim2OnOffState : %s -> %s", getCurrent(), this);
        Settings.Global.putInt(getContext().getContentResolver(), "sim2_onoff_state", this.code);
    }

    private static final String Tag = "UT.Sim2OnOffState";
}
