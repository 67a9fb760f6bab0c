/*
 * Holds one process-wide depersonalization panel and passes show, hide and update calls through to
 * it. The constructor picks the panel variant once. The isVzwCapability flags on either slot take
 * priority, then disableEnterNck selects the panel without code entry, and otherwise the standard
 * panel is used. getInstance creates the manager lazily, peekInstance returns it without creating
 * one, and clearInstance drops it so that the next getInstance builds a fresh panel.
 */
package galsarel;

import android.content.Context;
import android.content.DialogInterface;

import app.log.LogUtils;

import app.carrier2.TuiGuiFeature;
import app.carrier2.NetworkFeatures;

public class GalsaRelDepersonalizationPanelManager {
    private static final String TAG = "CU.GalsaRelDepersonalizationPanelManager";
    /**
     * Marked volatile so the double-checked locking in getInstance sees a fully built manager.
     */
    public static volatile GalsaRelDepersonalizationPanelManager instance;
    public final BaseDepersonalizationDialog panel;

    public GalsaRelDepersonalizationPanelManager(Context ctx, DialogInterface.OnDismissListener onDismissListener) {
        if (NetworkFeatures.isVzwCapabilitySlot0 || NetworkFeatures.isVzwCapabilitySlot1) {
            panel = new GalsaRelDepersonalizationPanelForVzw(ctx);
        } else if (TuiGuiFeature.disableEnterNck) {
            panel = new GalsaRelDepersonalizationPanelWithNoInput(ctx);
        } else {
            panel = new GalsaRelDepersonalizationPanel(ctx);
        }
        panel.setOnDismissListener(onDismissListener);
    }

    /**
     * Only the first call's context and dismiss listener are used. Later calls return the existing
     * manager and ignore both arguments.
     */
    public static GalsaRelDepersonalizationPanelManager getInstance(Context ctx, DialogInterface.OnDismissListener onDismissListener) {
        LogUtils.logInfo(TAG, "getInstance");
        if (instance == null) {
            synchronized (GalsaRelDepersonalizationPanelManager.class) {
                if (instance == null) {
                    LogUtils.logInfo(TAG, "createInstance");
                    instance = new GalsaRelDepersonalizationPanelManager(ctx, onDismissListener);
                }
            }
        }
        return instance;
    }

    public static GalsaRelDepersonalizationPanelManager peekInstance() {
        return instance;
    }

    public void hidePanel() {
        panel.dismissForced();
    }

    public boolean isPanelShowing() {
        return panel.isShowing();
    }

    /**
     * Only drops the static reference; the panel itself is not dismissed by this call.
     */
    public void clearInstance() {
        instance = null;
    }

    public void setPanelState(int hideReason) {
        panel.requestDismiss(hideReason);
    }

    public void updatePanelStatus(int slotId, boolean noSims, String lockState) {
        panel.setSimLockFlag(slotId, noSims, lockState);
    }

    public void showPanel() {
        panel.show();
    }

    /**
     * The slot and message are always stored, but the panel is redrawn only while it is showing.
     */
    public void setErrorMessage(int slotId, String textErrorMessage) {
        panel.setSimIdAndSubState(slotId, textErrorMessage);
        if (panel.isShowing()) {
            panel.updatePanel();
        }
    }

    public void setRemainingAttempts(int attemptsLeft) {
        panel.onRetryCountChanged(attemptsLeft);
    }
}
