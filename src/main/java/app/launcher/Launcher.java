/*
 * Registers a SettingsProvider with CallSettingsApi each time start is called.
 */
package app.launcher;

import app.callsettings2.CallSettingsApi;

public final class Launcher {

    public static void start() {
        CallSettingsApi.inject(new SettingsProvider());
    }
}
