package solrarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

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

        List<BelraLiaKey> roaming = config.getKeys(BelraLiaKey.T_GLOBAL_ROAMING);
        assertEquals(BelraLiaKey.ROAMING_SELECT_NETWORK, roaming.get(0));
        assertTrue(roaming.contains(BelraLiaKey.AUTO_DATA_SWITCHING_RELATIVE_LINK_CATEGORY));
        assertTrue(config.getKeys(BelraLiaKey.ROAMING_MORE_SETTINGS)
                .contains(BelraLiaKey.ROAMING_RESET_SETTINGS));
        assertEquals(config.getKeys(BelraLiaKey.ROOT), config.getKeys(BelraLiaKey.ROOT_DEBUG));

        assertThrows(IllegalArgumentException.class, () -> config.getKeys(BelraLiaKey.MOBILE_DATA));
    }
}
