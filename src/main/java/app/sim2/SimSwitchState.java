/*
 * Reads and writes the SIM slot switching state as an integer in Settings.Global, and notifies
 * observers through LiveData bound to that setting's content URI. A switch starts by saving a
 * SWITCHING value, and completeSwitching later promotes it to the matching SWITCHED value. A
 * missing or unknown setting decodes as UNSUPPORTED.
 */
package app.sim2;

import android.content.Context;
import android.provider.Settings;

import androidx.lifecycle.LiveData;

import app.context.AppContext;
import app.livedata.ContentUriLiveData;
import app.log.LogUtils;

import java.util.Arrays;

/**
 *
 * enum for SIM slot switching state stored in Settings.Global
 *
 */
public enum SimSwitchState {
    UNSUPPORTED(-1),
    ESIM_SWITCHING(0),
    PSIM_SWITCHING(1),
    ESIM_SWITCHED(2),
    PSIM_SWITCHED(3);

    public final int mCode;

    SimSwitchState(int code) {
        this.mCode = code;
    }

    public static boolean matchesCode(int code, SimSwitchState state) {
        return state.mCode == code;
    }

    public static Context getContext() {
        return AppContext.getAppContext();
    }

    public static SimSwitchState[] allStates() {
        return new SimSwitchState[]{UNSUPPORTED, ESIM_SWITCHING, PSIM_SWITCHING, ESIM_SWITCHED, PSIM_SWITCHED};
    }

    /**
     * An unrecognised code, for example 5, gives UNSUPPORTED, the same as the -1 default used when
     * the setting is absent.
     */
    public static SimSwitchState fromCode(int code) {
        return Arrays.stream(values())
                .filter(state -> matchesCode(code, state))
                .findAny()
                .orElse(UNSUPPORTED);
    }

    /**
     * Each isCurrent call reads the setting again. If neither SWITCHING value is stored, nothing
     * is written. After PSIM_SWITCHED is saved, the second check no longer matches.
     */
    public static void completeSwitching() {
        if (PSIM_SWITCHING.isCurrent()) {
            PSIM_SWITCHED.save();
        }

        if (ESIM_SWITCHING.isCurrent()) {
            ESIM_SWITCHED.save();
        }
    }

    public static SimSwitchState getState() {
        return fromCode(Settings.Global.getInt(getContext().getContentResolver(),
                "sim_slot_switching_state", UNSUPPORTED.mCode));
    }

    public static LiveData<SimSwitchState> observeState() {
        return new ContentUriLiveData<SimSwitchState>(getContext(), Settings.Global.getUriFor("sim_slot_switching_state")) {
            @Override
            public SimSwitchState loadValue() {
                return getState();
            }
        };
    }

    /**
     * Makes up to two separate reads of the setting, one for each SWITCHING value.
     */
    public static boolean isSwitching() {
        return PSIM_SWITCHING.isCurrent() || ESIM_SWITCHING.isCurrent();
    }

    public boolean isCurrent() {
        return this == getState();
    }

    public void save() {
        LogUtils.logInfo("UT.SimSwitchState", "put SimSlotSwitching : %s -> %s", getState(), this);
        // Writing Settings.Global needs the WRITE_SECURE_SETTINGS permission, so this throws in a
        // process that lacks it.
        Settings.Global.putInt(getContext().getContentResolver(), "sim_slot_switching_state", mCode);
    }
}
