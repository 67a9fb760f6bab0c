package app.esim;

import android.content.Context;

import app.log.LogUtils;

/**
 * Flags that the network rows read when they write their summaries. They are recomputed for the
 * default data SIM whenever its network mode, the primary SIM or the preferred data slot changes.
 */
public final class SummaryFlags {
    /** True while there is no default data SIM, so the drop-down rows have no mode to name. */
    public static volatile boolean hideSummary;

    private SummaryFlags() {
    }

    public static void update(Context context, int defaultDataPhoneId) {
        hideSummary = defaultDataPhoneId < 0;
        LogUtils.logInfo("NU.SummaryFlags", "update(%s) hideSummary = %s", defaultDataPhoneId, hideSummary);
    }

    public static void onDefaultDataSlotChanged(Context context, int defaultDataPhoneId) {
        update(context, defaultDataPhoneId);
    }

    public static void updateDefaultDataSlot(Context context, int defaultDataPhoneId) {
        update(context, defaultDataPhoneId);
    }
}
