/*
 * Checks how carrier and country lookups answer from system properties and per-slot carrier
 * features under a Robolectric runner. Each test writes the SIM operator, the country ISO code or
 * a slot's carrier group directly, then asks CarrierOperator, TuiUtilFeature and SalesCodeFeature.
 * setUp installs the application context before each test, and tearDown blanks these values so one
 * test's values cannot leak into the next.
 */
package app.carrier2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SemSystemProperties;

import org.robolectric.RuntimeEnvironment;

import app.carrier.CarrierOperator;
import app.context.AppContext;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.feature.SemCarrierFeature;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The carrier and country lookups that menus and sequences branch on. */
@RunWith(AppTestRunner.class)
public class FeatureLookupCoreTest {

    @Before
    public void setUp() {
        // Installed before each test so any code that reads AppContext finds the Robolectric
        // application.
        AppContext.set(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        SemSystemProperties.set("gsm.sim.operator.numeric", "");
        SemSystemProperties.set("ro.csc.countryiso_code", "");
        // The carrier group is stored per slot index, so slots 0 and 1 are reset separately.
        SemCarrierFeature.getInstance().put(0, "CarrierFeature_Common_CarrierGroup", null);
        SemCarrierFeature.getInstance().put(1, "CarrierFeature_Common_CarrierGroup", null);
    }

    @Test
    public void simOperatorIsReadForEachSlot() {
        // One value a phone: a Korean SIM in slot 0, an American MVNO SIM in slot 1.
        SemSystemProperties.set("gsm.sim.operator.numeric", "45005,310410");
        // The property is a comma-separated list with one entry per slot: slot 0 reads 45005 and
        // slot 1 reads 310410, so KOREA_SKT matches only slot 0.
        assertTrue(CarrierOperator.KOREA_SKT.isSimInserted(0));
        assertFalse(CarrierOperator.KOREA_SKT.isSimInserted(1));
        assertTrue(CarrierOperator.UNITEDSTATES_ATTMVNO.isSimInserted(1));
        // Slot 0 alone makes this true, because slot 1 holds a non-Korean code.
        assertTrue(TuiUtilFeature.INSTANCE.isKoreaCarrierSim());
        // The 5-digit check cuts "310410" to "31041", which no 6-digit entry matches.
        assertFalse(CarrierOperator.UNITEDSTATES_ATTMVNO.checkSimOperator(1, true));

        SemSystemProperties.set("gsm.sim.operator.numeric", "");
        // With the property emptied, no slot has an operator, so both the any-slot check and the
        // Korea check turn false.
        assertFalse(CarrierOperator.KOREA_SKT.isAnySimInserted());
        assertFalse(TuiUtilFeature.INSTANCE.isKoreaCarrierSim());
    }

    @Test
    public void countryAndCarrierGroupFollowTheDevice() {
        SemSystemProperties.set("ro.csc.countryiso_code", "us");
        // The ISO code is written in lower case, and USA still matches it.
        assertTrue(SalesCodeFeature.CountryCode.USA.isCurrentCountry());
        assertFalse(SalesCodeFeature.CountryCode.CHINA.isCurrentCountry());

        SemCarrierFeature.getInstance().put(1, "CarrierFeature_Common_CarrierGroup", "TMB");
        // Only slot 1 was given a group, so slot 0 reads back an empty string rather than null.
        assertEquals("TMB", SalesCodeFeature.INSTANCE.getCarrierGroup(1));
        assertEquals("", SalesCodeFeature.INSTANCE.getCarrierGroup(0));
    }
}
