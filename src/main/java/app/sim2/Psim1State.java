/*
 * Stores whether physical SIM 1 is inserted as an integer code in SIM preferences under one key,
 * and maps stored codes back to constants. setState and save write the code, and getState reads it
 * with UNKNOWN as the fallback. observeState wraps the same key in LiveData that decodes through
 * getState. The codes are persisted, so changing them would misread values already stored.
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
 * enum for SIM 1 status ( called as PSIM which is Physical SIM )
 *
 */
public enum Psim1State {
    UNKNOWN(0),
    INSERTED(1),
    ABSENT(2);

    public final int mCode;

    Psim1State(int code) {
        this.mCode = code;
    }

    public static boolean matchesCode(int code, Psim1State state) {
        return state.mCode == code;
    }

    public static Context getContext() {
        return AppContext.getAppContext();
    }

    public static Psim1State[] allStates() {
        return new Psim1State[]{UNKNOWN, INSERTED, ABSENT};
    }

    /**
     * Any stored code without a matching constant, for example 7, resolves to UNKNOWN, as an
     * absent preference does.
     */
    public static Psim1State fromCode(int code) {
        return Arrays.stream(values())
                .filter(state -> matchesCode(code, state))
                .findAny()
                .orElse(UNKNOWN);
    }

    public static Psim1State getState() {
        int preferValue = SimPreferenceUtils.getIntPreference(getContext(), "Psim1StateKey", UNKNOWN.mCode);

        return fromCode(preferValue);
    }

    public static LiveData<Psim1State> observeState() {
        // readValue ignores its key and default and defers to getState, so observers decode
        // exactly as direct readers do.
        return new SharedPreferenceLiveData<Psim1State>(SimPreferenceUtils.getDeviceProtectedPreferences(getContext()), "Psim1StateKey", UNKNOWN) {
            @Override
            public Psim1State readValue(String key, Psim1State defaultValue) {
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

    public boolean isCurrent() {
        return this == getState();
    }

    public void save() {
        // The log reads the preference before the write, so it shows the old and new state, for
        // example UNKNOWN -> INSERTED.
        LogUtils.logInfo("UT.Psim1State", "put state : %s -> %s", getState(), this);
        SimPreferenceUtils.putIntPreference(getContext(), "Psim1StateKey", mCode);
    }
}
