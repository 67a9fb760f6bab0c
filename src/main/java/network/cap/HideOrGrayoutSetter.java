/*
 * Writes a secure setting from a restriction bundle's "hide" and "grayout" flags: 2 when hide is
 * set, 1 for grayout alone, and nothing when neither is set.
 */
package network.cap;

import android.os.Bundle;
import android.provider.Settings;

import app.context.AppContext;

public class HideOrGrayoutSetter implements SettingApplier {
  @Override
  public void apply(Bundle restrictions, String settingKey) {
    // Absent keys read as false, so an empty bundle writes nothing.
    final boolean hide = restrictions.getBoolean("hide");
    final boolean grayout = restrictions.getBoolean("grayout");
    if (hide) {
      Settings.Secure.putInt(AppContext.getContext().getContentResolver(), settingKey, 2);
    } else if (grayout) {
      Settings.Secure.putInt(AppContext.getContext().getContentResolver(), settingKey, 1);
    }
  }
}
