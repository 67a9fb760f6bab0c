/*
 * Schedules and cancels package-targeted broadcast alarms for register types 0, 1 and 3, mapping
 * each type to an action string and a Settings.Global flag key. registerIntentToAlarmManager
 * returns early when the flag is already 1. Otherwise it sets the flag and schedules the broadcast
 * at elapsed realtime plus the given delay, repeating only for type 1.
 * unregisterIntentToAlarmManager clears the flag and cancels an equal PendingIntent. The global
 * flag is the only record of a pending alarm, so a type cannot be registered again until it has
 * been unregistered.
 */
package nordenia;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;

import java.util.Calendar;

import app.log.LogUtils;

public class AlarmManagerUtils {

	/**
	 * Type 2 or any other unmapped type returns null, which makes register and unregister do
	 * nothing.
	 */
	public static String getAlarmAction(int registerType) {
		if (registerType != 0) {
			if (registerType != 1) {
				if (registerType != 3) {
					return null;
				}
				return "com.samsung.android.app.telephonyui.action.EVENT_GLOBAL_NETWORK_DIALOG";
			}
			return "com.samsung.android.app.telephonyui.action.EVENT_ALLOW_DATA_DIALOG_RETRY";
		}
		return "com.samsung.android.app.telephonyui.action.EVENT_OUT_OF_SERVICE_IN_ROAMING_AREA";
	}

	public static boolean isAlarmRegistered(Context context, String key) {
		// A missing key reads as 0, so a type counts as registered only after
		// setRegisterAlarmManager stored 1.
		boolean registered = Settings.Global.getInt(context.getContentResolver(), key, 0) == 1;
		LogUtils.logInfo("AlarmManagerUtils", "getRegisterAlarmManager : %s = %s", key, registered);
		return registered;
	}

	/**
	 * Only type 1 repeats, every 60000 ms (one minute); 0 means no repetition.
	 */
	public static int getRepeatIntervalMs(int registerType) {
		if (registerType != 1) {
			return 0;
		}
		return 60000;
	}

	public static String getRegisterKey(int registerType) {
		if (registerType != 0) {
			if (registerType != 1) {
				if (registerType != 3) {
					return null;
				}
				return "register_global_network_dialog_to_alarm_manager";
			}
			return "register_allow_data_dialog_retry_to_alarm_manager";
		}
		return "register_out_of_service_to_alarm_manager";
	}

	public static void registerIntentToAlarmManager(Context context, int registerType, int triggerDelayMs,
													boolean repeat) {
		int intervalMs;
		int requestCode = 0;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager != null
				&& getRegisterKey(registerType) != null
				&& getAlarmAction(registerType) != null) {

			if (isAlarmRegistered(context, getRegisterKey(registerType))) {
				LogUtils.logInfo("AlarmManagerUtils", "registerIntentToAlarmManager : already set %s to alarm manager", getAlarmAction(registerType));
				return;
			}
			// Example: type 0 with repeat true gets interval 0, so repeat is switched off and a
			// one-shot alarm is set.
			if (!repeat) {
				intervalMs = 0;
			} else {
				intervalMs = getRepeatIntervalMs(registerType);
				if (intervalMs == 0) {
					repeat = false;
				}
			}
			// The flag is written before scheduling, so a later register call for this type is
			// skipped even if the alarm itself fails.
			setRegisterAlarmManager(context, getRegisterKey(registerType), true);
			Intent intent = new Intent(getAlarmAction(registerType));
			intent.setPackage(context.getPackageName());
			// Request code 0, action and package must
			// match the PendingIntent built in unregister, or cancel misses the alarm.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
			Calendar calendar = Calendar.getInstance();
			// The Calendar only does millisecond arithmetic on the elapsed-realtime clock.
			// Example: elapsed 100000 and delay 5000 give a trigger at 105000, matching
			// ELAPSED_REALTIME_WAKEUP.
			calendar.setTimeInMillis(SystemClock.elapsedRealtime());
			calendar.add(Calendar.MILLISECOND, triggerDelayMs);
			if (repeat) {
				alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, calendar.getTimeInMillis(), intervalMs, pendingIntent);
			} else {
				// Exact one-shot alarms are used when the app may schedule them; otherwise the
				// inexact set lets the system defer delivery.
				if (alarmManager.canScheduleExactAlarms()) {
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
				} else {
					alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
				}
			}
			LogUtils.logInfo("AlarmManagerUtils", "registerIntentToAlarmManager register receive %s : %s ", AlarmManagerUtils.getAlarmAction(registerType), calendar.getTimeInMillis());
		}
	}

	public static void setRegisterAlarmManager(Context context, String key, boolean value) {
		LogUtils.logInfo("AlarmManagerUtils", "setRegisterAlarmManager : %s = %s", key, value);
		Settings.Global.putInt(context.getContentResolver(), key, value ? 1 : 0);
	}

	public static void unregisterIntentToAlarmManager(Context context, int registerType) {
		int requestCode = 0;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager != null
				&& getRegisterKey(registerType) != null
				&& getAlarmAction(registerType) != null) {
			// The flag is cleared even when no alarm was pending, which allows the type to be
			// registered again.
			setRegisterAlarmManager(context, getRegisterKey(registerType), false);
			Intent intent = new Intent(getAlarmAction(registerType));
			intent.setPackage(context.getPackageName());
			// cancel matches alarms by an equal PendingIntent (same action, package and request
			// code), not by the flag key.
			alarmManager.cancel(PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE));
			LogUtils.logInfo("AlarmManagerUtils", "unregisterIntentToAlarmManager : %s", getAlarmAction(registerType));
		}
	}
}
