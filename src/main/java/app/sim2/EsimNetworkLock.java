/*
 * Mirrors an eSIM network lock flag that is kept as an integer in the global setting
 * "esim_network_lock_state", mapping each stored code to one enum constant. getCurrent reads the
 * setting and falls back to NOTHING when the key is absent or holds an unknown code. save writes a
 * constant's code, and applyLock picks LOCKED or UNLOCKED from a boolean before saving it.
 * observeCurrent wraps the key's content URI in a LiveData whose loadValue rereads the setting
 * through getCurrent.
 */
package app.sim2;

import android.content.Context;
import android.provider.Settings;

import androidx.lifecycle.LiveData;

import app.context.AppContext;

import app.livedata.ContentUriLiveData;
import app.log.LogUtils;

import java.util.Arrays;

public enum EsimNetworkLock {
    NOTHING    (-1),
    UNLOCKED   (0),
    LOCKED     (1),
    ;

    public final int code;
    EsimNetworkLock(int code) {
        this.code = code;
    }

    public static EsimNetworkLock[] getStates() {
        return new EsimNetworkLock[] { NOTHING, UNLOCKED, LOCKED };
    }

    /**
     * The codes are distinct, so at most one constant matches. For example, 1 gives LOCKED, while
     * 7 matches none and gives NOTHING.
     */
    public static EsimNetworkLock fromCode(int code) {
        return Arrays.stream(EsimNetworkLock.values())
                .filter(state -> hasCode(code, state))
                .findAny()
                .orElse(NOTHING);
    }

    // --- convenience accessors ---
    public static Context getContext() { return AppContext.getContext(); }

    public static EsimNetworkLock getCurrent() {
        return fromCode(Settings.Global.getInt(getContext().getContentResolver(),
                "esim_network_lock_state", NOTHING.code));
    }

    public static LiveData<EsimNetworkLock> observeCurrent() {
        return new ContentUriLiveData<EsimNetworkLock>(
                getContext(),
                Settings.Global.getUriFor("esim_network_lock_state")
        ) {
            @Override
            public EsimNetworkLock loadValue() {
                return getCurrent();
            }
        };
    }

    public static boolean hasCode(int code, EsimNetworkLock state) {
        return state.code == code;
    }

    public boolean isCurrent() {
        return this == getCurrent();
    }

    public static void applyLock(boolean isLocked) {
        if (isLocked) LOCKED.save();
        else          UNLOCKED.save();
    }

    public void save() {
        // The previous value is read before the write, so the log shows the transition, for
        // example NOTHING -> LOCKED.
        LogUtils.logInfo(Tag, "put EsimNetworkLock : %s -> %s", getCurrent(), this);
        Settings.Global.putInt(getContext().getContentResolver(), "esim_network_lock_state", this.code);
    }

    private static final String Tag = "UT.EsimNetworkLock";
}
