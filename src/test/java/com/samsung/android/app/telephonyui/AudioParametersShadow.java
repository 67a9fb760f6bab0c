package com.samsung.android.app.telephonyui;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * The device's audio service takes parameters as the platform does: key=value pairs with ';'
 * between them, the last one with or without a ';' after it (Robolectric's demands one).
 */
@Implements(AudioManager.class)
public class AudioParametersShadow extends ShadowAudioManager {
    @Implementation
    @Override
    protected void setParameters(String keyValuePairs) {
        super.setParameters(keyValuePairs.isEmpty() || keyValuePairs.endsWith(";") ? keyValuePairs : keyValuePairs + ";");
    }
}
