/*
 * Enables or disables a switch by the device's dock state, and only when TuiFunctionFeature
 * reports supportKnoxDesktop. query() first reads the current sticky dock broadcast to set the
 * enabled state, then registers dockReceiver, which tracks later dock changes in dockState.
 * dismiss() unregisters the receiver, which pairs with query(). The same summary text is shown
 * whether the switch is on or off.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.videocalls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat;

import app.log.LogUtils;

import app.res.StringRes;

import app.carrier2.TuiFunctionFeature;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;

public class VideoSpeakerPreference extends LoggingSwitchPreferenceCompat implements Queryable, Dismissable {
    /**
     * Last dock state seen; starts at 0 and is seeded from the sticky intent on registration, then
     * updated by dockReceiver.
     */
    public int dockState = 0;

    public BroadcastReceiver dockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action != null && action.equals("android.intent.action.DOCK_EVENT")) {
                final int dockState = intent.getIntExtra(
                        "android.intent.extra.DOCK_STATE", Intent.EXTRA_DOCK_STATE_UNDOCKED);

                LogUtils.logInfo("CU.VideoSpeakerPreference", "onReceive.. ACTION_DOCK_EVENT (%s) (%s)", dockState,
                        VideoSpeakerPreference.getDockState(VideoSpeakerPreference.this));
                // Comparing with the cached state skips repeated broadcasts, including the sticky
                // intent delivered on registration, which matches the seeded value.
                if (dockState != VideoSpeakerPreference.getDockState(VideoSpeakerPreference.this)) {
                    VideoSpeakerPreference.setDockState(VideoSpeakerPreference.this, dockState);
                    // Dock states 110 and 114 disable this option
                    final boolean enable = VideoSpeakerPreference.getDockState(VideoSpeakerPreference.this) != 110
                            && VideoSpeakerPreference.getDockState(VideoSpeakerPreference.this) != 114;
                    setEnabled(enable);
                }
            }
        }
    };

    @Override
    public void dismiss() {
        unregisterDockReceiver();
    }

    public VideoSpeakerPreference(Context context) {
        super(context);
        setSummaryOn(StringRes.videoSpeakerSummary);
        setSummaryOff(StringRes.videoSpeakerSummary);
    }

    public static int getDockState(VideoSpeakerPreference preference) {
        return preference.dockState;
    }

    public static void setDockState(VideoSpeakerPreference preference, int dockState) {
        preference.dockState = dockState;
    }

    public final void registerDockReceiver() {
        if (TuiFunctionFeature.INSTANCE.supportKnoxDesktop) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.DOCK_EVENT");
            // registerReceiver returns the current sticky DOCK_EVENT intent, if any, which seeds
            // dockState before broadcasts arrive.
            Intent intent = getContext().registerReceiver(dockReceiver, intentFilter,
                    null, null, Context.RECEIVER_EXPORTED);
            if (intent != null) {
                dockState = intent.getIntExtra(
                        "android.intent.extra.DOCK_STATE", Intent.EXTRA_DOCK_STATE_UNDOCKED);
            }
        }
    }

    public final void unregisterDockReceiver() {
        // Uses the same feature guard as registration; the catch covers unregistering a receiver
        // that was never registered, for example dismiss without a prior query.
        if (TuiFunctionFeature.INSTANCE.supportKnoxDesktop) {
            try {
                getContext().unregisterReceiver(dockReceiver);
            } catch (IllegalArgumentException e) {
                LogUtils.logError("CU.VideoSpeakerPreference", "IllegalArgumentException" + e);
            }
        }
    }

    public final void updateEnabledFromDock() {
        if (TuiFunctionFeature.INSTANCE.supportKnoxDesktop) {
            // Passing a null receiver reads the sticky intent without registering anything.
            Intent intent = getContext().registerReceiver(null, new IntentFilter("android.intent.action.DOCK_EVENT"),
                    Context.RECEIVER_EXPORTED);
            // With no sticky intent the state stays -1, which matches neither blocking value, so
            // the switch is enabled.
            int curDock = -1;
            if (intent != null) {
                curDock = intent.getIntExtra("android.intent.extra.DOCK_STATE", -1);
            }
            LogUtils.logInfo("CU.VideoSpeakerPreference", "updateEnabled currentDock(%s)", curDock);
            setEnabled(curDock != 110
                    && curDock != 114);
        }
    }

    @Override
    public void query() {
        // The enabled state is set from the current dock state before the receiver starts tracking
        // changes.
        updateEnabledFromDock();
        registerDockReceiver();
    }

}
