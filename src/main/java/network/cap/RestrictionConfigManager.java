/*
 * Mirrors Knox application restrictions for this package into secure settings, one for each
 * BleL2capManager constant. setRestrictions fetches the restriction bundle, resets every
 * constant's setting to 0, then gives each constant whose restriction key is present its nested
 * bundle and secure key through the constant's SettingApplier. isRestricted reads the result back:
 * false when the bundle is missing or empty, otherwise true when the mapped constant is not
 * UNKNOWN and its setting is non-zero.
 */
package network.cap;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.knox.SemEnterpriseDeviceManager;

import java.util.Optional;
import java.util.stream.Stream;

import app.log.LogUtils;

public class RestrictionConfigManager {

	public final Context context;

	public RestrictionConfigManager(Context context) {
		this.context = context;
	}

	private Bundle fetchAppRestrictions(SemEnterpriseDeviceManager session) {
		return session.getApplicationRestrictions(context.getPackageName());
	}

	private Bundle fetchAppRestrictionsFallback(SemEnterpriseDeviceManager session) {
		return session.getApplicationRestrictions(context.getPackageName());
	}

	private void resetSetting(BleL2capManager setting) {
		Settings.Secure.putInt(context.getContentResolver(), setting.getSecureKey(), 0);
	}

	public static boolean hasRestriction(Bundle restrictions, BleL2capManager setting) {
		return restrictions.containsKey(setting.getRestrictionKey());
	}

	public static void applyRestriction(Bundle restrictions, BleL2capManager setting) {
		// The applier receives the nested bundle stored under the restriction key, not the whole
		// restriction bundle.
		setting.getApplier().apply(restrictions.getBundle(setting.getRestrictionKey()), setting.getSecureKey());
	}

	public final Bundle getRestrictions(SemEnterpriseDeviceManager session) {
		// A null session yields a null bundle, which setRestrictions treats as "leave everything
		// unchanged".
		return Optional.ofNullable(session).map(this::fetchAppRestrictions).orElse(null);
	}

	public boolean isRestricted(BelraLiaKey belraLiaKey) {
		// Live restrictions are checked first, so a non-zero setting left behind counts only while
		// restrictions still exist.
		if (hasNoRestrictions()) {
			return false;
		}
		BleL2capManager setting = BleL2capManager.fromBelraLiaKey(belraLiaKey);
		if (!setting.equals(BleL2capManager.UNKNOWN)
				&& Settings.Secure.getInt(context.getContentResolver(), setting.getSecureKey(), 0) != 0) {
			return true;
		}
		return false;
	}

	public final boolean hasNoRestrictions() {
		// A missing device manager counts as having no restrictions.
		return Optional.ofNullable(SemEnterpriseDeviceManager.getInstance(context))
				.map(this::fetchAppRestrictionsFallback).map(Bundle::isEmpty).orElse(Boolean.TRUE);
	}

	public final void resetAllSettings() {
		Stream.of(BleL2capManager.values()).forEach(this::resetSetting);
	}

	public void setRestrictions() {
		Bundle restrictions = this.getRestrictions(SemEnterpriseDeviceManager.getInstance(this.context));
		if (restrictions == null) {
			return;
		}
		LogUtils.logInfo("NU.RestrictionConfigManager", "setRestrictions: " + restrictions.toString());
		// Reset runs before the empty check, so an empty bundle clears all settings to 0, while a
		// null bundle leaves them untouched.
		this.resetAllSettings();
		if (restrictions.isEmpty()) {
			return;
		}
		Stream.of(BleL2capManager.values()).filter(setting -> hasRestriction(restrictions, setting))
				.forEach(setting -> this.applyRestriction(restrictions, setting));
	}
}
