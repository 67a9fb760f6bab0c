package network.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.feature.SemCarrierFeature;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * G2: the network mode list of a slot is picked by the carrier's network-list feature, the first
 * matching group winning (country before operator), and USA/global slots look at operators only.
 */
@RunWith(AppTestRunner.class)
public class NetworkModeListFactoryTest {

    private static final String NETWORK_LIST = "CarrierFeature_VoiceCall_ConfigNetworkList";

    @After
    public void tearDown() {
        SemCarrierFeature.getInstance().put(0, NETWORK_LIST, null);
    }

    private NetworkModeList listFor(String networkList) {
        SemCarrierFeature.getInstance().put(0, NETWORK_LIST, networkList);
        return NetworkModeListFactory.createNetworkModeList(0);
    }

    @Test
    public void firstMatchingGroupPicksTheList() {
        NetworkModeList china = listFor("_CHN,_ORANGE");
        assertTrue(china instanceof ChinaNetworkModeList);
        assertEquals(NetworkFeature.FeatureMode.CHINA_COUNTRY, china.modeType);

        NetworkModeList orange = listFor("_ORANGE");
        assertTrue(orange instanceof OperatorNetworkModeList);
        assertEquals(NetworkFeature.FeatureMode.ORANGE_OPERATOR, orange.modeType);

        NetworkModeList usa = listFor("_USA,_CHN");
        assertTrue(usa instanceof DefaultNetworkModeList);
        assertEquals(NetworkFeature.FeatureMode.NONE, usa.modeType);
    }
}
