/*
 * Turns the nested bundle of one restriction into a value written under the given secure setting
 * key.
 */
package network.cap;

import android.os.Bundle;

public interface SettingApplier {
	void apply(Bundle restrictions, String settingKey);
}
