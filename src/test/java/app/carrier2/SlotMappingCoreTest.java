/*
 * Checks how SlotUtils and DeviceInfo derive the slot-to-port mapping from the UICC slot and card
 * info that the Robolectric TelephonyManager shadow reports. setUp fixes the slot layout: a
 * physical SIM in slot 0 and an embedded SIM offering two ports. Each test then supplies card info
 * through cards(), and each port's logical slot index decides the mapping. initSlotMappingState is
 * called again after every cards() call, because the DeviceInfo state is only re-derived from the
 * cards at that point.
 */
package app.carrier2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.UiccCardInfo;
import android.telephony.UiccPortInfo;
import android.telephony.UiccSlotInfo;

import org.robolectric.RuntimeEnvironment;

import app.context.AppContext;
import app.sim2.DeviceInfo;
import app.sim2.PortSlotType;

import com.samsung.android.app.telephonyui.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

/** The slot and port mapping that the SIM manager and the eSIM sequences read from the cards. */
@RunWith(AppTestRunner.class)
public class SlotMappingCoreTest {
    /**
     * Both ICCIDs are 19 digits, so a lookup can append one padding character and still expect a
     * match.
     */
    private static final String PSIM_ICCID = "8982300000000000011";
    private static final String ESIM_ICCID = "8982300000000000022";

    private Context context;
    private TelephonyManager telephonyManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.set(context);
        // Kept so that shadowOf can replace the slot and card info this manager reports.
        telephonyManager = context.getSystemService(TelephonyManager.class);
        // A physical slot 0 and an embedded SIM with two ports (MEP).
        shadowOf(telephonyManager).setUiccSlotsInfo(new UiccSlotInfo[]{
                new UiccSlotInfo(false, "0", 0, false, true,
                        List.of(new UiccPortInfo(PSIM_ICCID, 0, 0, true))),
                new UiccSlotInfo(true, "1", 0, false, false,
                        List.of(new UiccPortInfo(ESIM_ICCID, 0, 1, true), new UiccPortInfo("", 1, -1, false)))});
    }

    /**
     * Card 0 is removable and non-embedded with the single physical port; card 1 is embedded,
     * carries an EID and supports multiple enabled profiles, and its ports are taken in the order
     * given, each with its ICCID, port index, logical slot (-1 for none) and active flag.
     */
    private void cards(UiccPortInfo psimPort, UiccPortInfo... esimPorts) {
        shadowOf(telephonyManager).setUiccCardsInfo(Arrays.asList(
                new UiccCardInfo(false, 0, null, 0, true, false, List.of(psimPort)),
                new UiccCardInfo(true, 1, "EID", 1, false, true, Arrays.asList(esimPorts))));
    }

    @Test
    public void mappingStateFollowsTheCards() {
        // The physical port is on logical slot 0, eSIM port 0 is on logical slot 1 and port 1 is
        // inactive, so the state is PS1_EP1 with no mapping in force.
        cards(new UiccPortInfo(PSIM_ICCID, 0, 0, true),
                new UiccPortInfo(ESIM_ICCID, 0, 1, true), new UiccPortInfo("", 1, -1, false));
        SlotUtils.initSlotMappingState(context);
        assertTrue(DeviceInfo.PS1_EP1.isCurrent());
        assertFalse(DeviceInfo.isSlotMappingActive);
        assertEquals(PortSlotType.EP1, DeviceInfo.getPortSlotType(1));

        // Both eSIM ports take the logical slots: the MEP mapping is in force.
        cards(new UiccPortInfo(PSIM_ICCID, 0, -1, false),
                new UiccPortInfo(ESIM_ICCID, 0, 1, true), new UiccPortInfo("8982300000000000033", 1, 0, true));
        // Now the physical port is inactive; port 1 holds logical slot 0 and port 0 holds logical
        // slot 1, which reads as EP2_EP1 with the mapping active.
        SlotUtils.initSlotMappingState(context);
        assertTrue(DeviceInfo.EP2_EP1.isCurrent());
        assertTrue(DeviceInfo.isSlotMappingActive);
        // With this card layout, the two-eSIM state is reported as supported and the two-physical
        // state is not.
        assertTrue(DeviceInfo.EP2_EP1.isSupported());
        assertFalse(DeviceInfo.PS1_PS2.isSupported());

        // Turning off the eSIM on logical slot 0 (port 1) gives that slot back to the physical SIM.
        DeviceInfo.clearPortMapping(DeviceInfo.getPortSlotType(0).getPortSlot());
        assertTrue(DeviceInfo.PS1_EP1.isCurrent());
        // After the port mapping is cleared, the previous mapping state is still on record.
        assertTrue(DeviceInfo.hasPreviousState());
    }

    @Test
    public void portsAndSlotsAreFoundByIccIdAndLogicalSlot() {
        cards(new UiccPortInfo(PSIM_ICCID, 0, 0, true),
                new UiccPortInfo(ESIM_ICCID, 0, 1, true), new UiccPortInfo("", 1, -1, false));
        // A 19-digit ICCID matches its padded 20-digit form.
        assertEquals(1, SlotUtils.getLogicalSlotByIccId(context, ESIM_ICCID + "F"));
        assertTrue(SimUtils.isSameIccId(ESIM_ICCID, ESIM_ICCID + "F"));
        // Logical slot 1 is served by eSIM port 0; logical slot 0 is the physical card, so there
        // is no eUICC port for it and -1 comes back.
        assertEquals(0, SlotUtils.getEuiccPortIndexByLogicalSlot(context, 1));
        assertEquals(-1, SlotUtils.getEuiccPortIndexByLogicalSlot(context, 0));
        // Logical slot 0 resolves to the physical slot type PS1.
        assertEquals(PortSlotType.PS1, SlotUtils.getSlotTypeByLogicalSlot(context, 0));
        // Only one eSIM port is active in this layout, so two enabled eSIMs is false.
        assertFalse(SlotUtils.isTwoEsimsEnabled(context));
    }
}
