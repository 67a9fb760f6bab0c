/*
 * Writes a secure setting from a restriction bundle's flags: hide writes 2 and takes precedence,
 * grayout alone writes 1, and otherwise the setting is left unchanged.
 */
package network.cap;

import android.os.Bundle;
import android.provider.Settings;

import app.context.AppContext;

public class HideOrGrayoutSetterAlt implements SettingApplier {
  @Override
  public void apply(Bundle restrictions, String key) {
    // Missing flags default to false, leaving the setting as it was.
    final boolean hide = restrictions.getBoolean("hide");
    final boolean grayout = restrictions.getBoolean("grayout");
    if (hide) {
      Settings.Secure.putInt(AppContext.getContext().getContentResolver(), key, 2);
    } else if (grayout) {
      Settings.Secure.putInt(AppContext.getContext().getContentResolver(), key, 1);
    }
  }
}
