package com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager.util;

import app.carrier2.EsimProfileState;
import app.sim.transfer2.ProfileDbManager;

/** What the eSIM screens read before acting: whether a profile operation runs, and the profile count. */
public final class EsimStatus {
    private static final int UNKNOWN = Integer.MIN_VALUE;
    private static volatile int esimCount = UNKNOWN;

    private EsimStatus() {
    }

    /** True while a profile is being enabled, disabled, updated or connected. */
    public static boolean isEsimBusy() {
        return EsimProfileState.isInProgress();
    }

    /** The count read at the last refresh; read from the profile database on first use. */
    public static int getEsimCount() {
        if (esimCount == UNKNOWN) {
            refresh();
        }
        return esimCount;
    }

    public static void refresh() {
        esimCount = ProfileDbManager.getInstance().getProfileCount();
    }
}
