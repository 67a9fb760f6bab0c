/*
 * Loads a parent-to-children menu tree from a raw resource when constructed, then answers which
 * child settings keys appear under a given key. resolveKeys turns a debug flag on for ROOT_DEBUG
 * and off for ROOT, strips "_DEBUG" from the key name while the flag is on, and hands the name to
 * getChildKeys. getChildKeys filters the child names through checkCondition, unless debug is on,
 * and converts the survivors to CallSettingsKey by enum name. The flag persists between calls, so
 * lookups for other keys depend on the last root key passed in.
 */
package app.feature;

import android.content.res.Resources;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.context.AppContext;

import app.log.LogUtils;

import app.res.RawIds;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class CallSettingsMenuConfig {

	// parent menu key to its child menu keys
	public final Map<String, List<String>> menuTree;

	/**
	 * Set only by resolveKeys; while true, every child passes the filter and "_DEBUG" suffixes are
	 * removed before lookup.
	 */
	public boolean debugMode;

	public CallSettingsMenuConfig() {
		Resources resources = AppContext.getContext().getResources();
		InputStream rawResource = resources.openRawResource(RawIds.callSettingsMenuConfig);
		// The whole tree is parsed before the stream is closed, and a failing close is ignored.
		this.menuTree = CallSettingsMenuConfigLoader.parseConfig(rawResource);
		try {
			rawResource.close();
		} catch (IOException ignored) {
		}
	}

	public List<CallSettingsKey> resolveKeys(CallSettingsKey key) throws IllegalArgumentException {
		if (CallSettingsKey.ROOT_DEBUG.equals(key)) {
			this.debugMode = true;
		} else if (CallSettingsKey.ROOT.equals(key)) {
			this.debugMode = false;
		}

		// Example: with debug on, ROOT_DEBUG becomes "ROOT", so the debug menu shows the same
		// children as ROOT, unfiltered.
		String resolvedKey = this.debugMode ? key.name().replace("_DEBUG", "") : key.name();
		return this.getChildKeys(resolvedKey);
	}

	public final List<CallSettingsKey> getChildKeys(String parent) throws IllegalArgumentException {
		if (!this.menuTree.containsKey(parent)) {
			// A parent missing from the tree throws; a parent present with a null list returns
			// null instead.
			throw new IllegalArgumentException("no root key found in configuration(no child node). key: " + parent);
		}

		List<String> configKeyList = this.menuTree.get(parent);
		List<CallSettingsKey> keyList = null;

		if (configKeyList != null) {
			// Filter and convert keys into CallSettingsKey
			keyList = configKeyList.stream()
					.filter(sKey -> this.isAllowed(parent, sKey))
					.map(CallSettingsKey::valueOf)
					.collect(Collectors.toList());
		}

		return keyList;
	}

	private boolean isAllowed(String ownerKey, String sKey) {
		return this.debugMode || this.checkCondition(ownerKey, sKey);
	}

	/**
	 * A name that is not a CallSettingsMenuFeature constant makes valueOf throw
	 * IllegalArgumentException, which counts as allowed; any other exception from isEnabled is
	 * logged and hides the item.
	 */
	public final boolean checkCondition(String ownerKey, String featureName) {
		boolean result;

		try {
			result = CallSettingsMenuFeature.valueOf(featureName).isEnabled(ownerKey);
		} catch (IllegalArgumentException e) {
			result = true;
		} catch (Exception e) {
			LogUtils.logInfoWithThrowable("CM.CallSettingsMenuConfig", e, e.toString());
			result = false;
		}

		return result;
	}
}
