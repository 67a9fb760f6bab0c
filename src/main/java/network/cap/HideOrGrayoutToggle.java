/*
 * Writes the secure setting as 1 when the bundle's "hide" or "grayout" flag is true and 0
 * otherwise, so every call writes a value.
 */
package network.cap;

import android.os.Bundle;
import android.provider.Settings;

import app.context.AppContext;

public class HideOrGrayoutToggle implements SettingApplier {
	@Override
	public void apply(Bundle restrictions, String settingKey) {
		final boolean hide = restrictions.getBoolean("hide");
		final boolean grayout = restrictions.getBoolean("grayout");
		Settings.Secure.putInt(AppContext.getContext().getContentResolver(), settingKey, hide || grayout ? 1 : 0);
	}
}
