/*
 * Checks LogUtils' placeholder formatting and its ICCID masking, which follows ro.product_ship;
 * tearDown clears that property so one test's ship-build setting does not carry into the next.
 */
package app.log;

import static org.junit.Assert.assertEquals;

import android.os.SemSystemProperties;

import com.samsung.android.app.telephonyui.AppTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The log lines that the SIM and call jobs write: placeholders, and ICCIDs masked on ship builds. */
@RunWith(AppTestRunner.class)
public class LogPathsCoreTest {

    @After
    public void tearDown() {
        SemSystemProperties.set("ro.product_ship", "");
    }

    @Test
    public void placeholdersTakeTheArgumentsInOrder() {
        // An unfilled %s stays as it is; arguments beyond the placeholders are appended in
        // brackets.
        assertEquals("x=1 y=%s", LogUtils.formatMessage("x=%s y=%s", 1));
        assertEquals("x=1 [2, 3]", LogUtils.formatMessage("x=%s", 1, 2, 3));
        assertEquals("null", LogUtils.formatMessage(null, (Object[]) null));
    }

    @Test
    public void iccIdIsMaskedOnShipBuildsOnly() {
        String iccId = "89823000000000000114";
        assertEquals(iccId, LogUtils.maskSensitive(iccId));
        SemSystemProperties.set("ro.product_ship", "true");
        // The 20-digit ICCID keeps three characters at each end and the 8-character string keeps
        // two.
        assertEquals("898**************114", LogUtils.maskSensitive(iccId));
        assertEquals("ab****gh", LogUtils.maskSensitive("abcdefgh"));
    }
}
