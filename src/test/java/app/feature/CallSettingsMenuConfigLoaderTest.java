/*
 * Checks CallSettingsMenuConfigLoader.parseConfig, which turns a tab-indented outline into a map
 * from each parent name to its direct children in file order. One test feeds a small inline
 * outline through parse. The other parses the packaged call_settings_menu_config raw resource and
 * requires every child to be a CallSettingsKey constant name.
 */
package app.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The indented outline of the menu raw resource becomes parent-to-children lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallSettingsMenuConfigLoaderTest {

    /**
     * Turns the text into UTF-8 bytes so outlines can be written inline.
     */
    private static Map<String, List<String>> parse(String text) {
        return CallSettingsMenuConfigLoader.parseConfig(
                new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void nestedOutlineGivesEachParentItsChildren() {
        // Each tab is one level deeper. ITEM_2 steps back to two tabs, so it joins CAT_A's list
        // rather than ITEM_1's. The blank line does not stop OTHER from starting a new top-level
        // parent.
        Map<String, List<String>> tree = parse("# comment\n"
                + "ROOT,\n"
                + "\tCAT_A,\n"
                + "\t\tITEM_1,\n"
                + "\t\t\tSUB_1,\n"
                + "\t\tITEM_2,\n"
                + "\tCAT_B,\n"
                + "\t\tITEM_3,\n"
                + "\n"
                + "OTHER,\n"
                + "\tITEM_4,\n");
        // Children keep the order in which they appear in the file.
        assertEquals(Arrays.asList("CAT_A", "CAT_B"), tree.get("ROOT"));
        assertEquals(Arrays.asList("ITEM_1", "ITEM_2"), tree.get("CAT_A"));
        assertEquals(Arrays.asList("SUB_1"), tree.get("ITEM_1"));
        assertEquals(Arrays.asList("ITEM_3"), tree.get("CAT_B"));
        assertEquals(Arrays.asList("ITEM_4"), tree.get("OTHER"));
        // a line with no deeper lines under it is a leaf, not a parent
        assertFalse(tree.containsKey("ITEM_2"));
        assertFalse(tree.containsKey("SUB_1"));
    }

    @Test
    public void shippedMenuTreeNamesOnlySettingsKeys() {
        // The same packaged resource the menu is built from.
        Map<String, List<String>> tree = CallSettingsMenuConfigLoader.parseConfig(
                RuntimeEnvironment.getApplication().getResources()
                        .openRawResource(R.raw.call_settings_menu_config));
        assertEquals(CallSettingsKey.CHUNKING_CALL_ASSIST.name(), tree.get("ROOT").get(0));
        // CallSettingsMenuConfig maps every child through CallSettingsKey.valueOf
        tree.values().forEach(children -> children.forEach(CallSettingsKey::valueOf));
    }
}
