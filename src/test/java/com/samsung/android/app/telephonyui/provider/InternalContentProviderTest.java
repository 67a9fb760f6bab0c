package com.samsung.android.app.telephonyui.provider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import app.context.AppContext;

import com.samsung.android.app.telephonyui.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The quick panel asks the SIM manager through the app's internal provider. */
@RunWith(AppTestRunner.class)
public class InternalContentProviderTest {
    private static final Uri PROVIDER = Uri.parse("content://com.samsung.android.app.telephonyui.internal");

    @Test
    public void dualSimQuestionIsAnsweredAndUnknownMethodsAreNot() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.set(app);

        // No SIM is inserted, so the two slots are not both ready and on.
        Bundle answer = app.getContentResolver().call(PROVIDER, "isDualSimReadyAndTurnedOn", null, null);
        assertTrue(answer.getBoolean("success"));
        assertTrue(answer.containsKey("result"));
        assertFalse(answer.getBoolean("result"));

        assertNull(app.getContentResolver().call(PROVIDER, "no_such_method", null, null));
    }
}
