/*
 * Tracks the progress of adding an eSIM as an integer in SIM preferences under
 * "esim_add_progress_data_key". getCurrent maps the stored number to a constant, and isCurrent and
 * the phase helpers compare against it. saveState and setStateWithData write a new value, and
 * observeState exposes changes as LiveData. Each constant also carries a mutable data field,
 * shared by every user of that constant.
 */
package app.sim2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;

import app.context.AppContext;

import java.util.Arrays;

import app.livedata.SharedPreferenceLiveData;
import app.log.LogUtils;
import app.sim.SimPreferenceUtils;

public enum EsimAddProgressState {
    UNKNOWN(0),
    EID_SEARCHING(1),
    PROFILE_SEARCHING(2),
    USER_CONSENTING(3),
    REGISTERING(4),
    NOT_FOUND(5),
    FOUND(6),
    FINISH(7),
    FINISH_AFTER_ENABLED(8),
    DELAYED_DOWNLOAD(9),
    EID_RETRY(10),
    SUW_ODA_DELAY_TRANSFERRING_ESIM(13),
    /**
     * Numbers 11 and 12 have no constant, so a stored 11 or 12 reads back as UNKNOWN.
     */
    WRAP_UP(14);

    public final int value;
    /**
     * Payload attached by setStateWithData and cleared on the outgoing state by saveState. Enum
     * constants are single instances, so this value is process-wide.
     */
    public Object data;

    EsimAddProgressState(int value) {
        this.value = value;
    }

    public static EsimAddProgressState[] getAll() {
        return new EsimAddProgressState[]{UNKNOWN, EID_SEARCHING, PROFILE_SEARCHING, USER_CONSENTING, REGISTERING, NOT_FOUND, FOUND, FINISH, FINISH_AFTER_ENABLED, DELAYED_DOWNLOAD, EID_RETRY, SUW_ODA_DELAY_TRANSFERRING_ESIM, WRAP_UP};
    }

    public static boolean matches(int value, EsimAddProgressState state) {
        return state.value == value;
    }

    public static Context getContext() {
        return AppContext.getAppContext();
    }

    public static EsimAddProgressState fromValue(int value) {
        return Arrays.stream(values()).filter(s -> matches(value, s)).findAny().orElse(UNKNOWN);
    }

    public static EsimAddProgressState getCurrent() {
        return fromValue(SimPreferenceUtils.getIntPreference(getContext(), "esim_add_progress_data_key", UNKNOWN.value));
    }

    public static LiveData<EsimAddProgressState> observeState() {
        SharedPreferences prefs = SimPreferenceUtils.getDeviceProtectedPreferences(getContext());

        return new SharedPreferenceLiveData<EsimAddProgressState>(prefs, "esim_add_progress_data_key", UNKNOWN) {
            @Override
            public EsimAddProgressState readValue(String key, EsimAddProgressState state) {
                // Ignores its arguments and rereads the preference through getCurrent, so unknown
                // numbers map to UNKNOWN here as well.
                return EsimAddProgressState.getCurrent();
            }
        };
    }

    public static void resetState() {
        UNKNOWN.saveState();
    }

    public static boolean isInDownloadPhase() {
        // Each isCurrent call reads the preference again; true only for the three states from
        // profile search through registration.
        return PROFILE_SEARCHING.isCurrent() || REGISTERING.isCurrent() || USER_CONSENTING.isCurrent();
    }

    public static boolean isEidOrInProgress() {
        return EID_SEARCHING.isCurrent() || isInDownloadPhase();
    }

    public boolean isCurrent() {
        return this == getCurrent();
    }

    public void setStateWithData(Object data) {
        // The order matters. saveState clears data on the previously stored constant, which may be
        // this one, and the payload is set afterwards so it survives. For example,
        // FOUND.setStateWithData(x) while FOUND is stored clears FOUND.data and then sets it to x.
        saveState();
        this.data = data;
    }

    public void saveState() {
        EsimAddProgressState current = getCurrent();

        LogUtils.logInfo("UT.EsimAddProgressState", "put state : %s -> %s", current, this);

        // When the stored state is one of these four, the key is removed from the device-protected
        // preferences before the new value is written below.
        if (REGISTERING.isCurrent() || FOUND.isCurrent() || NOT_FOUND.isCurrent() || EID_SEARCHING.isCurrent()) {
            SimPreferenceUtils.getDeviceProtectedPreferences(getContext()).edit().remove("esim_add_progress_data_key").apply();
        }

        current.data = null;
        SimPreferenceUtils.putIntPreference(getContext(), "esim_add_progress_data_key", this.value);
    }
}
