/*
 * Mirrors the integer Settings.Global entry "boot_strap_state" as enum constants. getCurrent reads
 * and maps the entry, saveState writes a constant's value back, and isCurrent and isTransitioning
 * compare against a fresh read on every call. A missing entry or an unmatched number reads as
 * UNSUPPORTED.
 */
package app.sim2;

import android.content.Context;
import android.provider.Settings;

import app.context.AppContext;

import java.util.Arrays;

import app.log.LogUtils;

public enum BootStrapState {
    UNSUPPORTED(-1),
    BOOT_STRAP_ENABLING(0),
    BOOT_STRAP_DISABLING(1),
    BOOT_STRAP_ENABLED(2),
    BOOT_STRAP_DISABLED(3);

    public final int value;

    BootStrapState(int value) {
        this.value = value;
    }

    public static BootStrapState[] getAll() {
        return new BootStrapState[]{UNSUPPORTED, BOOT_STRAP_ENABLING, BOOT_STRAP_DISABLING, BOOT_STRAP_ENABLED, BOOT_STRAP_DISABLED};
    }

    public static boolean matches(int value, BootStrapState state) {
        return state.value == value;
    }

    public static Context getContext() {
        return AppContext.getAppContext();
    }

    public static BootStrapState fromValue(int value) {
        // The values are distinct, so at most one constant matches; for example 7 matches none and
        // yields UNSUPPORTED.
        return Arrays.stream(values()).filter(s -> matches(value, s)).findAny().orElse(UNSUPPORTED);
    }

    public static BootStrapState getCurrent() {
        return fromValue(Settings.Global.getInt(getContext().getContentResolver(), "boot_strap_state", UNSUPPORTED.value));
    }

    public static boolean isTransitioning() {
        // Reads the setting twice; true while the stored state is ENABLING or DISABLING.
        return BOOT_STRAP_ENABLING.isCurrent() || BOOT_STRAP_DISABLING.isCurrent();
    }

    public boolean isCurrent() {
        return this == getCurrent();
    }

    public void saveState() {
        // Reads the stored state before the write, so the log shows the old and new value
        // together.
        LogUtils.logInfo("UT.BootStrapState", "put BootStrapState : %s -> %s", getCurrent(), this);
        Settings.Global.putInt(getContext().getContentResolver(), "boot_strap_state", this.value);
    }
}
