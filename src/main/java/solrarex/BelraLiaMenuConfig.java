package solrarex;

import android.content.res.Resources;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.carrier2.MultiSimUtils;
import app.context.AppContext;
import app.feature.CallSettingsMenuConfigLoader;
import app.res.ArrayIds2;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The network-settings menu tree: loaded once per instance from the raw resource
 * belralia_menu_config (same outline format as the call-settings tree) and asked for the child
 * keys of a menu key.
 */
public final class BelraLiaMenuConfig {

    // parent menu key to its child menu keys
    public final Map<String, List<String>> menuTree;

    public boolean debugMode;

    public BelraLiaMenuConfig() {
        Resources resources = AppContext.getContext().getResources();
        InputStream rawResource = resources.openRawResource(ArrayIds2.belraLiaMenuConfig);
        this.menuTree = CallSettingsMenuConfigLoader.parseConfig(rawResource);
        try {
            rawResource.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * ROOT_DEBUG sets debug mode and ROOT clears it; in debug mode "_DEBUG" is stripped from the
     * key and every child is listed, otherwise only the children this device shows (isShown). A
     * key with no children in the tree throws IllegalArgumentException, which callers catch.
     */
    public List<BelraLiaKey> getKeys(BelraLiaKey key) throws IllegalArgumentException {
        if (BelraLiaKey.ROOT_DEBUG.equals(key)) {
            this.debugMode = true;
        } else if (BelraLiaKey.ROOT.equals(key)) {
            this.debugMode = false;
        }
        String parent = this.debugMode ? key.name().replace("_DEBUG", "") : key.name();
        List<String> children = this.menuTree.get(parent);
        if (children == null) {
            throw new IllegalArgumentException("no root key found in configuration(no child node). key: " + parent);
        }
        return children.stream().filter(this::isShown).map(BelraLiaKey::valueOf).collect(Collectors.toList());
    }

    /**
     * The per-device filter, as the call-settings tree asks its menu features: the SIM 2 rows need
     * a second slot, as the call-settings SIM 2 rows ask MultiSimUtils.hasSecondSlot.
     */
    private boolean isShown(String name) {
        return debugMode || !name.startsWith("SIMCARD_GENERAL_SETTING_2") || MultiSimUtils.hasSecondSlot();
    }
}
