/*
 * Tests how BelraLiaMenuConfig.getKeys answers with a key's children, and how the device's slot
 * count, the carrier menu feature and an earlier ROOT_DEBUG query change the rows it returns. A
 * ROOT_DEBUG query makes later queries on the same config list rows that would otherwise be
 * filtered. Each test that opens it queries ROOT again before moving on.
 */
package solrarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.feature.SemCarrierFeature;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/**
 * The network-settings key tree that BelraLiaProvider.getKeys answers from: nested children,
 * the debug root, and the IllegalArgumentException that callers catch for a key with no children.
 */
@RunWith(AppTestRunner.class)
public class BelraLiaMenuConfigTest {

    @Test
    public void treeAnswersChildrenAndRejectsLeaves() {
        BelraLiaMenuConfig config = new BelraLiaMenuConfig();

        // Children keep their order: the network-selection row comes first, and the more-settings
        // row among them has children of its own, so the tree nests more than one level.
        List<BelraLiaKey> roaming = config.getKeys(BelraLiaKey.T_GLOBAL_ROAMING);
        assertEquals(BelraLiaKey.ROAMING_SELECT_NETWORK, roaming.get(0));
        assertTrue(roaming.contains(BelraLiaKey.ROAMING_MORE_SETTINGS));
        assertTrue(config.getKeys(BelraLiaKey.ROAMING_MORE_SETTINGS)
                .contains(BelraLiaKey.ROAMING_RESET_SETTINGS));
        // ROOT_DEBUG lists at least everything ROOT lists.
        assertTrue(config.getKeys(BelraLiaKey.ROOT_DEBUG).containsAll(config.getKeys(BelraLiaKey.ROOT)));

        // A key with no children, such as MOBILE_DATA, makes getKeys throw
        // IllegalArgumentException instead of returning an empty list.
        assertThrows(IllegalArgumentException.class, () -> config.getKeys(BelraLiaKey.MOBILE_DATA));
    }

    /** The per-device filter: a one-slot phone lists no SIM 2 row, unless the debug root is open. */
    @Test
    public void simTwoRowNeedsASecondSlot() {
        // phone(1) starts a device with one SIM slot, so the SIM category lists only the slot-1
        // row.
        StartSupport.start(StartSupport.Device.phone(1));
        BelraLiaMenuConfig config = new BelraLiaMenuConfig();
        assertEquals(List.of(BelraLiaKey.SIMCARD_GENERAL_SETTING_1),
                config.getKeys(BelraLiaKey.SIMCARD_GENERAL_SETTING_CATEGORY));

        // The result is ignored; the call matters because querying ROOT_DEBUG makes later queries
        // on this config include the slot-2 row on a one-slot phone.
        config.getKeys(BelraLiaKey.ROOT_DEBUG);
        assertTrue(config.getKeys(BelraLiaKey.SIMCARD_GENERAL_SETTING_CATEGORY)
                .contains(BelraLiaKey.SIMCARD_GENERAL_SETTING_2));

        // Querying ROOT returns the config to its plain listing, so the two-slot check below rests
        // on the device alone.
        config.getKeys(BelraLiaKey.ROOT);
        // a two-slot phone
        StartSupport.start(StartSupport.Device.phone(2));
        assertTrue(config.getKeys(BelraLiaKey.SIMCARD_GENERAL_SETTING_CATEGORY)
                .contains(BelraLiaKey.SIMCARD_GENERAL_SETTING_2));
    }

    /** A network row is offered as the SIM's carrier menu says ("+key" adds, "-key" removes); debug lists all. */
    @Test
    public void carrierMenuAddsAndRemovesNetworkRows() {
        String menu = "CarrierFeature_VoiceCall_ConfigOpStyleMobileNetworkSettingMenu";
        BelraLiaMenuConfig config = new BelraLiaMenuConfig();
        List<BelraLiaKey> plain = config.getKeys(BelraLiaKey.ROOT);
        assertTrue(plain.contains(BelraLiaKey.ACCESS_POINT_NAMES));
        assertFalse(plain.contains(BelraLiaKey.SIGNAL_STRENGTH));

        // The slot-0 carrier feature adds the signal-strength row and removes the
        // access-point-names row; the +key and -key terms are joined with no separator.
        SemCarrierFeature.getInstance().put(0, menu, "+signalstrength-accessPointName");
        try {
            List<BelraLiaKey> carrier = config.getKeys(BelraLiaKey.ROOT);
            assertTrue(carrier.contains(BelraLiaKey.SIGNAL_STRENGTH));
            assertFalse(carrier.contains(BelraLiaKey.ACCESS_POINT_NAMES));
            assertTrue(config.getKeys(BelraLiaKey.ROOT_DEBUG).contains(BelraLiaKey.MOBILE_DATA));
        } finally {
            // SemCarrierFeature is a shared instance, so the feature is cleared with null and ROOT
            // is queried again in finally, even when an assertion fails.
            SemCarrierFeature.getInstance().put(0, menu, null);
            config.getKeys(BelraLiaKey.ROOT);
        }
    }
}
