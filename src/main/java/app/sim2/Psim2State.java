/*
 * Stores whether physical SIM 2 is inserted as an integer code in SIM preferences under its own
 * key, separate from SIM 1. setState, saveUnknown and save write the code. getState reads it back
 * with UNKNOWN as the fallback, and observeState exposes the same key as LiveData that decodes
 * through getState. The stored codes must stay stable for saved values to keep their meaning.
 */
package app.sim2;

import android.content.Context;

import androidx.lifecycle.LiveData;

import app.context.AppContext;
import app.livedata.SharedPreferenceLiveData;
import app.log.LogUtils;
import app.sim.SimPreferenceUtils;

import java.util.Arrays;

/**
 *
 * enum for SIM 2 status ( called as PSIM which is Physical SIM )
 *
 */
public enum Psim2State {
    UNKNOWN(0),
    INSERTED(1),
    ABSENT(2);

    public final int mCode;

    Psim2State(int code) {
        this.mCode = code;
    }

    public static boolean matchesCode(int code, Psim2State state) {
        return state.mCode == code;
    }

    public static Context getContext() {
        return AppContext.getAppContext();
    }

    public static Psim2State[] allStates() {
        return new Psim2State[]{UNKNOWN, INSERTED, ABSENT};
    }

    /**
     * A stored code outside 0 to 2, for example -3, resolves to UNKNOWN instead of throwing.
     */
    public static Psim2State fromCode(int code) {
        return Arrays.stream(values())
                .filter(state -> matchesCode(code, state))
                .findAny()
                .orElse(UNKNOWN);
    }

    public static Psim2State getState() {
        int preferValue = SimPreferenceUtils.getIntPreference(getContext(), "Psim2StateKey", UNKNOWN.mCode);

        return fromCode(preferValue);
    }

    public static LiveData<Psim2State> observeState() {
        // The anonymous readValue ignores its key and default arguments and calls getState, so any
        // stored code is decoded the same way everywhere.
        return new SharedPreferenceLiveData<Psim2State>(
                SimPreferenceUtils.getDeviceProtectedPreferences(getContext()), "Psim2StateKey", UNKNOWN) {
            @Override
            public Psim2State readValue(String key, Psim2State defaultValue) {
                return getState();
            }
        };
    }

    public static void setState(boolean isReady) {
        if (isReady) {
            INSERTED.save();
        } else {
            ABSENT.save();
        }
    }

    /**
     * Resets the stored state to UNKNOWN (code 0), which is also what getState returns when
     * nothing has been saved.
     */
    public static void saveUnknown() {
        UNKNOWN.save();
    }

    public boolean isCurrent() {
        return this == getState();
    }

    public void save() {
        // Reads the current state for the log before overwriting it, so the log line shows the
        // transition.
        LogUtils.logInfo("UT.Psim2State", "put state : %s -> %s", getState(), this);
        SimPreferenceUtils.putIntPreference(getContext(), "Psim2StateKey", mCode);
    }
}
