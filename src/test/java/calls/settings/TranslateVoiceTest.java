package calls.settings;

import static org.junit.Assert.assertEquals;

import app.context.AppContext;
import app.launcher.Launcher;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaVoiceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Translate during calls (B5): the voice and speech rate chosen for a language are kept through the
 * call-settings API's repository in the translate provider, and AiManager reads them back.
 */
@RunWith(AppTestRunner.class)
public class TranslateVoiceTest {

    @Test
    public void voiceAndRateOfALanguageAreStoredAndReadBackWithTheRateFloor() {
        AppContext.set(RuntimeEnvironment.getApplication());
        Launcher.start();
        AiManager ai = AiManager.INSTANCE;
        ai.getVoiceDataList().clear();

        // nothing stored: the default rate
        assertEquals(100, ai.getVoiceRate("en-US"));

        ai.setVoiceDatabase(voice("en-US", "en-US-SMTf00", "120"));
        assertEquals(120, ai.getVoiceRate("en-US"));

        // a second save of the language changes its row; a rate under 80 reads as 80
        ai.setVoiceDatabase(voice("en-US", "en-US-SMTm00", "50"));
        // read from the provider again, not from the cache
        ai.getVoiceDataList().clear();
        assertEquals(80, ai.getVoiceRate("en-US"));
        assertEquals("en-US-SMTm00", AiManager.getSelectedVoiceName("en-US"));
        assertEquals(1, ai.getVoiceDataList().size());
        assertEquals("", AiManager.getSelectedVoiceName("ko-KR"));
    }

    private static DordeZaVoiceData voice(String languageCode, String name, String rate) {
        DordeZaVoiceData data = new DordeZaVoiceData(languageCode);
        data.setSelectedVoiceName(name);
        data.setRate(rate);
        return data;
    }
}
