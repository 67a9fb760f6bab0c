/*
 * Receives broadcasts that govern two persistent notifications, auto reject (id 821) and block
 * mode (id 822), and the dialogs that turn them off. onReceive maps each action to a step: the two
 * turn-off actions open a confirmation dialog, the process-created action reposts whichever
 * notification is not marked cleared, and the clear-block-numbers action is passed to
 * BlockNumbersNotificationMgr. Tapping a posted notification broadcasts the matching turn-off
 * action back to this app, which brings up the dialog. Each dialog button cancels the notification
 * and stores a cleared flag of true in the default shared preferences. The notification manager
 * field is filled in onReceive and must be set before any post or cancel method runs.
 */
package com.samsung.android.app.telephonyui.carrierui.dcm;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import app.blocking.BlockNumbersNotificationMgr;
import app.log.LogUtils;

import app.dialogres.DrawableResIds;
import app.dialogres.StringResIds;
import app.dialogres.StyleResIds;

import app.user.UserRestrictionUtil;

public class CancelBlockModeNotification extends BroadcastReceiver {
    /**
     * Set lazily in onReceive; the post and cancel methods dereference it, so they need an
     * instance that has already received a non-null action.
     */
    public NotificationManager notificationManager;

    private void onCancelAutoRejectConfirmed(Context context, DialogInterface dialog, int which) {
        cancelAutoRejectNotification();
        setAutoRejectNotifyCleared(true, context);
    }

    /**
     * The negative button behaves exactly like the positive one: both remove the notification and
     * mark it cleared.
     */
    private void onCancelAutoRejectDismissed(Context context, DialogInterface dialog, int which) {
        cancelAutoRejectNotification();
        setAutoRejectNotifyCleared(true, context);
    }

    private void onCancelBlockModeConfirmed(Context context, DialogInterface dialog, int which) {
        cancelBlockModeNotification();
        setBlockModeNotifyCleared(true, context);
    }

    /**
     * Unlike the auto-reject dialog, the negative button here also opens the dormant-mode settings
     * screen after clearing.
     */
    private void onCancelBlockModeOpenSettings(Context context, DialogInterface dialog, int which) {
        cancelBlockModeNotification();
        setBlockModeNotifyCleared(true, context);

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DormantmodeSettingsActivity"));
        // The context comes from a receiver, not an activity, so starting an activity requires a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only logged; the notification has already been removed and marked cleared by then.
            LogUtils.logError("CancelBlockModeNotification", "Activity isn't found. " + e);
        }
    }

    public final void cancelAutoRejectNotification() {
        // The same 821 serves as notification id and PendingIntent request code in
        // postAutoRejectNotification.
        notificationManager.cancel(821);
    }

    public final void cancelBlockModeNotification() {
        notificationManager.cancel(822);
    }

    public final void showDormantNotifications(Context context) {
        // Notifications are posted only for the system user; other users return without touching
        // preferences.
        if (!UserRestrictionUtil.isRunningAsSystemUser()) {
            LogUtils.logVerbose("CancelBlockModeNotification", "Received broadcast for user that is not owner.");
            return;
        }

        // Both flags are read again below; this return only covers the case where neither
        // notification needs posting.
        if (isAutoRejectNotifyCleared(context) && isBlockModeNotifyCleared(context)) {
            return;
        }

        if (!isAutoRejectNotifyCleared(context)) {
            postAutoRejectNotification(context);
        }

        if (!isBlockModeNotifyCleared(context)) {
            postBlockModeNotification(context);
        }
    }

    public final boolean isAutoRejectNotifyCleared(Context context) {
        // A missing key defaults to true, meaning cleared, so nothing is posted until a false is
        // stored; this class itself only ever stores true.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("cleared_auto_reject_notify", true);
    }

    public final boolean isBlockModeNotifyCleared(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("cleared_block_mode_notify", true);
    }

    public final void postAutoRejectNotification(Context context) {
        final Intent buttonCancelRejectCallIntent = new Intent("com.samsung.android.app.telephonyui.action.TURN_OFF_CALL_REJECT");
        // Limiting the broadcast to this package sends the tap to this app, where onReceive maps
        // it to the auto-reject dialog.
        buttonCancelRejectCallIntent.setPackage(context.getPackageName());
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 821, and
        // FLAG_IMMUTABLE keeps the sender from altering the intent.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 821, buttonCancelRejectCallIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new Notification.Builder(context)
                .setContentTitle(context.getString(StringResIds.autoRejectTitle))
                .setContentText(context.getString(StringResIds.autoRejectNotificationText))
                .setTicker(context.getString(StringResIds.autoRejectNotificationText))
                .setSmallIcon(DrawableResIds.autoRejectIcon)
                .setContentIntent(pendingIntent)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .build();

        // 0x20: the notification cannot be cleared by the user
        notification.flags = notification.flags | 0x20;
        notificationManager.notify(821, notification);
    }

    public final void postBlockModeNotification(Context context) {
        final Intent buttonCancelBlockModeIntent = new Intent("com.samsung.android.app.telephonyui.action.TURN_OFF_BLOCKING_MODE");
        // Same scheme as the auto-reject notification, with request code and notification id 822.
        buttonCancelBlockModeIntent.setPackage(context.getPackageName());
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 822, buttonCancelBlockModeIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new Notification.Builder(context)
                .setContentTitle(context.getString(StringResIds.blockModeTitle))
                .setContentText(context.getString(StringResIds.blockModeNotificationText))
                .setTicker(context.getString(StringResIds.blockModeNotificationText))
                .setSmallIcon(DrawableResIds.blockModeIcon)
                .setContentIntent(pendingIntent)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .build();

        // 0x20: the notification cannot be cleared by the user
        notification.flags = notification.flags | 0x20;
        notificationManager.notify(822, notification);

        // Only the block-mode post sends this broadcast; posting the auto-reject notification does
        // not.
        context.sendBroadcast(new Intent("android.settings.DORMANTMODE_SWITCH_CHANGED"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null action is dropped before the notification manager is fetched.
        if (action == null) {
            return;
        }
        if (notificationManager == null) {
            notificationManager = context.getSystemService(NotificationManager.class);
        }
        // Starts at 1 so the blocking-mode case can simply break; unknown actions become -1 and
        // fall to the no-op default.
        int type = 1;
        LogUtils.logVerbose("CancelBlockModeNotification", "Action received: %s", action);
        switch (action) {
            case "com.samsung.android.app.telephonyui.action.TURN_OFF_CALL_REJECT":
                type = 0;
                break;
            case "com.samsung.android.app.telephonyui.action.TURN_OFF_BLOCKING_MODE":
                break;
            case "com.samsung.android.app.telephonyui.action.PHONE_PROCESS_CREATED":
                type = 2;
                break;
            case "com.samsung.android.app.telephonyui.action.CLEAR_BLOCK_NUMBERS_NOTIFICATION":
                // Returns directly, bypassing the second switch and leaving both dormant
                // notifications untouched.
                BlockNumbersNotificationMgr.getInstance().cancel();
                return;
            default:
                type = -1;
                break;
        }
        switch (type) {
            case 0:
                showCancelAutoRejectDialog(context);
                return;
            case 1:
                showCancelBlockModeDialog(context);
                return;
            case 2:
                showDormantNotifications(context);
                return;
            default:
                return;
        }
    }

    public final void showCancelAutoRejectDialog(Context context) {
        // Being cancelable, back or an outside tap closes the dialog without either handler, so
        // the notification stays and its flag is unchanged.
        Dialog alertDialog = new AlertDialog.Builder(context, StyleResIds.dialogTheme)
                .setCancelable(true)
                .setTitle(StringResIds.autoRejectTitle)
                .setMessage(StringResIds.autoRejectDialogMessage)
                .setPositiveButton(StringResIds.positiveButtonLabel, (dialog, which) -> onCancelAutoRejectConfirmed(context, dialog, which))
                .setNegativeButton(StringResIds.negativeButtonLabel, (dialog, which) -> onCancelAutoRejectDismissed(context, dialog, which))
                .create();

        // shown from a receiver, so it needs a system dialog window
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        alertDialog.show();
    }

    public final void showCancelBlockModeDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, StyleResIds.dialogTheme);
        builder.setCancelable(true);
        builder.setTitle(StringResIds.blockModeTitle);
        builder.setMessage(StringResIds.blockModeDialogMessage);
        builder.setPositiveButton(StringResIds.positiveButtonLabel, (dialog, which) -> onCancelBlockModeConfirmed(context, dialog, which));
        builder.setNegativeButton(StringResIds.negativeButtonLabel, (dialog, which) -> onCancelBlockModeOpenSettings(context, dialog, which));

        Dialog alertDialog = builder.create();

        // shown from a receiver, so it needs a system dialog window
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        alertDialog.show();
    }

    public final void setAutoRejectNotifyCleared(boolean isCleared, Context context) {
        // apply writes asynchronously, but later reads in this process see the new value at once
        // through the shared preferences cache.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("cleared_auto_reject_notify", isCleared)
                .apply();
    }

    public final void setBlockModeNotifyCleared(boolean isCleared, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("cleared_block_mode_notify", isCleared)
                .apply();
    }
}
