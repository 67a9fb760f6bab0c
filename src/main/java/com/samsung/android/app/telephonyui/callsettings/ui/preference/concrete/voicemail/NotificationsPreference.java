/*
 * Shows one SIM's notification channel settings as a preference summary, and opens the system
 * channel settings screen when tapped. getSimGroupId picks SIM group 1 or 2 from the SIM count,
 * the inserted slot and the preference key, and toChannelId turns that group into a channel id.
 * query builds the summary from the channel's importance, sound title and vibration flag.
 * getRingtoneUri sets the static isDefaultRingtone flag, and getRingtoneName reads that flag right
 * after calling it. reset removes the preference when the launching intent asks to hide public
 * settings.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.voicemail;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

import app.log.LogUtils;

import calls.settings.CallSettingsUiFeature;

import app.res.StringRes;

import zenrora.ZenroRaWrapper;

import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.SimUtils;

import app.callbacks.Queryable;
import app.callbacks.Resettable;

import app.util2.VibratorUtil;

public class NotificationsPreference extends LoggingPreference implements Resettable, Queryable {
    /**
     * Static, so every instance shares it; getRingtoneUri overwrites it on each call, and
     * getRingtoneName uses the value from the call it just made.
     */
    public static boolean isDefaultRingtone = false;
    private static final String TAG = "CU.NotificationsPreference";
    /**
     * Compared with the channel sound in getRingtoneUri to tell whether SIM 1's channel uses the
     * default notification sound.
     */
    public static final Uri sim1SoundUri = Uri.parse("content://settings/system/notification_sound");
    public static final Uri sim2SoundUri = Uri.parse("content://settings/system/notification_sound_2");

    public NotificationsPreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this::onPreferenceClick);
    }

    /**
     * Returns 3 when the channel does not exist, which equals IMPORTANCE_DEFAULT, so a missing
     * channel still passes the sound check in updateSummary.
     */
    public final int getChannelImportance(String channelId) {
        NotificationChannel channel = getNotificationChannel(getContext(), channelId);
        return channel == null ? 3 : channel.getImportance();
    }

    public final String toChannelId(String simGroup) {
        // Only the exact group-1 string maps to the SIM 1 channel; any other value, including an
        // unknown one, maps to the SIM 2 channel.
        return simGroup.equals("SIM_CARD_GROUP_1") ? "SIM 1" : "SIM 2[SEC_SIM2]";
    }

    public final NotificationChannel getNotificationChannel(Context contextReq, String channelIdReq) {
        return ZenroRaWrapper.getNotificationChannel(contextReq, channelIdReq);
    }

    public final int getRingtoneType(String channelId) {
        // Used only when the channel is missing, as the RingtoneManager type for looking up the
        // system default; 2 is RingtoneManager.TYPE_NOTIFICATION, and every other channel id gets
        // 256.
        return channelId.equals("SIM 1") ? 2 : 256;
    }

    /**
     * Defaults to group 1. With multi-SIM enabled and two SIMs inserted, the NOTIFICATIONS key
     * stays on group 1 and any other key uses group 2. With one SIM inserted, group 2 is chosen
     * when slot 0 is empty, so the only SIM is in the second slot. In every other case, including
     * a single-SIM build or no SIMs, the result is group 1.
     */
    public final String getSimGroupId() {
        String simGroup = "SIM_CARD_GROUP_1";
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            if (MultiSimUtils.getInsertedSimCount() == 2) {
                if (!getKey().equals(CallSettingsKey.NOTIFICATIONS.name())) {
                    simGroup = "SIM_CARD_GROUP_2";
                }
            } else if (MultiSimUtils.getInsertedSimCount() == 1) {
                if (!SimUtils.isSimCardInserted(0)) {
                    simGroup = "SIM_CARD_GROUP_2";
                }
            }
        }
        return simGroup;
    }

    public final AppCompatActivity getActivity() {
        // Expects the preference context to be a ContextWrapper whose base context is the hosting
        // AppCompatActivity.
        return (AppCompatActivity) (((ContextWrapper) getContext()).getBaseContext());
    }

    /**
     * Falls back to the "unknown" string when no title can be read. A null URI means the channel
     * has no sound, so the framework's silent label is used. Media URIs are queried for TITLE,
     * settings URIs go through Ringtone.getTitle, and other content URIs are queried for
     * DISPLAY_NAME.
     */
    public final String getRingtoneName(String channelId) {
        Cursor cursor = null;
        String name = getContext().getString(StringRes.ringtoneUnknown);
        Uri ringtoneUri = getRingtoneUri(channelId);
        if (ringtoneUri == null) {
            int callVmSilentId = getContext().getResources().getIdentifier(
                    "ringtone_silent", "string", "android");
            name = getContext().getString(callVmSilentId);
        } else {
            try {
                try {
                    ContentResolver contentResolver = getContext().getContentResolver();
                    if ("media".equals(ringtoneUri.getAuthority())) {
                        cursor = contentResolver.query(
                                ringtoneUri,
                                new String[] {android.provider.MediaStore.MediaColumns.TITLE},
                                null, null, null);
                    } else if ("settings".equals(ringtoneUri.getAuthority())) {
                        Ringtone ringtoneObj = RingtoneManager.getRingtone(getContext(),
                                ringtoneUri);
                        name = ringtoneObj.getTitle(getContext());
                        // Keeps only the text between the first "(" and the first ")", so a title
                        // like "Default (Chime)" becomes "Chime".
                        if (name.contains("(") && name.contains(")")) {
                            name = name.substring(name.indexOf("(") + 1, name.indexOf(")"));
                        }
                    } else if ("content".equals(ringtoneUri.getScheme())) {
                        cursor = contentResolver.query(
                                ringtoneUri,
                                new String[] {android.provider.OpenableColumns.DISPLAY_NAME},
                                null, null, null);
                    }
                    if (cursor != null && cursor.moveToFirst()) {
                        name = cursor.getString(0);
                    }
                } catch (SQLiteException | IllegalArgumentException ex) {
                    LogUtils.logErrorWithThrowable(TAG, ex, "getRingtoneName");
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Relies on the flag set by the getRingtoneUri call above; when the URI is the default
            // sound setting, the title is wrapped in the default-ringtone format string.
            if (isDefaultRingtone) {
                name = getContext().getString(StringRes.defaultRingtoneFormat, name);
            }
        }
        return name;
    }

    /**
     * With no channel, the system default for the type from getRingtoneType is used; otherwise the
     * channel's own sound is used, which can be null. The default flag is true only when the URI
     * equals the settings URI for this SIM, so SIM 1 is compared with sim1SoundUri and any other
     * id with sim2SoundUri.
     */
    public final Uri getRingtoneUri(String channelId) {
        Uri uri;
        NotificationChannel channel = getNotificationChannel(getContext(), channelId);
        if (channel == null) {
            uri = RingtoneManager.getActualDefaultRingtoneUri(
                    getContext(), getRingtoneType(channelId));
        } else {
            uri = channel.getSound();
        }
        LogUtils.logInfo(TAG, "getRingtoneUri channel = %s, uri = %s", channel, uri);
        if (uri != null) {
            setDefaultRingtone(uri.equals(channelId.equals("SIM 1") ? sim1SoundUri : sim2SoundUri));
        } else {
            setDefaultRingtone(false);
        }
        return uri;
    }

    public final boolean isVibrateEnabled(String channelId) {
        NotificationChannel channel = getNotificationChannel(getContext(), channelId);
        // A missing channel counts as vibration off.
        return channel != null && channel.shouldVibrate();
    }

    /**
     * Does nothing when there is no activity or intent. Otherwise it removes this preference from
     * its parent when EXTRA_HIDE_PUBLIC_SETTINGS is true.
     */
    public final void maybeHidePublicSettings() {
        if (getActivity() == null || getActivity().getIntent() == null) {
            return;
        }
        boolean hidePublicSettings = getActivity().getIntent().getBooleanExtra(
                android.telephony.TelephonyManager.EXTRA_HIDE_PUBLIC_SETTINGS, false);
        LogUtils.logInfo(TAG, "maybeHidePublicSettings() : %s", hidePublicSettings);
        if (getParent() != null && hidePublicSettings) {
            getParent().removePreference(this);
        }
    }

    public final boolean onPreferenceClick(Preference preference) {
        // Recomputes the channel id on each tap, so the screen matches the current SIM layout.
        // NEW_TASK is set because the start goes through the preference context.
        Intent intent = new Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID,
                toChannelId(getSimGroupId()));
        intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE,
                "com.android.phone");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        return true;
    }

    public final void setDefaultRingtone(boolean isDefault) {
        isDefaultRingtone = isDefault;
    }

    public final void updateEnabledState() {
        setEnabled(!CallSettingsUiFeature.isChinaPreferenceDisabled(
                        getKey(), CallSettingsKey.NOTIFICATIONS_SIM2));
    }

    /**
     * The first line is the "silent" string unless the importance is at least IMPORTANCE_DEFAULT,
     * in which case it becomes "<sound label>: <ringtone name>". On devices with a vibrator, a
     * second line "<vibrate>: <on/off>" is added after a newline, for example "Notification sound:
     * Chime\nVibrate: On". Without a vibrator the summary has one line.
     */
    public final void updateSummary(String channelId) {
        String ringtoneSummary, vibrateSummary;
        String summary = getContext().getResources()
                .getString(StringRes.notificationSound);
        ringtoneSummary = getContext().getResources().getString(StringRes.silent);
        vibrateSummary = getContext().getResources().getString(StringRes.vibrate);
        if (getChannelImportance(channelId) >= NotificationManager.IMPORTANCE_DEFAULT) {
            String ringtone = getRingtoneName(channelId);
            StringBuilder sb = new StringBuilder()
                    .append(summary)
                    .append(": ")
                    .append(ringtone);
            ringtoneSummary = sb.toString();
        }
        StringBuilder built = new StringBuilder()
                .append(ringtoneSummary);
        if (VibratorUtil.hasVibrator()) {
            vibrateSummary = vibrateSummary + ": "
                    + (isVibrateEnabled(channelId)
                    ? getContext().getResources()
                    .getString(StringRes.vibrateOn)
                    : getContext().getResources()
                    .getString(StringRes.vibrateOff));
            ringtoneSummary = built.append("\n")
                    .append(vibrateSummary).toString();
        }
        setSummary(ringtoneSummary);
    }

    @Override
    public void query() {
        // Summary and enabled state are refreshed together each time the screen queries the
        // preference.
        String channelId = toChannelId(getSimGroupId());
        updateSummary(channelId);
        updateEnabledState();
    }

    @Override
    public void reset() {
        maybeHidePublicSettings();
    }
}
