/*
 * Thin wrapper over the private SharedPreferences file "SIMCARDPRE". Reads go straight to the
 * preferences, and each write uses its own editor and apply(), so the in-memory value changes at
 * once while the disk write happens in the background.
 */
package app.dialogs;

import android.content.Context;
import android.content.SharedPreferences;

public class SimPreferences {
    public SharedPreferences mPref;

    public SimPreferences(Context context) {
        // Using the application context keeps a long-lived instance from holding on to an
        // activity.
        this.mPref = context.getApplicationContext().getSharedPreferences("SIMCARDPRE", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return this.mPref.getInt(key, defaultValue);
    }

    public String getString(String key) {
        // A missing key gives null.
        return this.mPref.getString(key, null);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = this.mPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = this.mPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = this.mPref.edit();
        editor.remove(key);
        editor.apply();
    }
}
