package com.samsung.android.app.telephonyui;

import android.view.Display;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDisplay;

/**
 * An activity's context is shown on the device's display, as on a device (Robolectric's activity
 * contexts have none): screens that measure the display get the default one.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class VisualContextShadow extends ShadowContextImpl {
    @Implementation
    protected Display getDisplay() {
        return ShadowDisplay.getDefaultDisplay();
    }
}
