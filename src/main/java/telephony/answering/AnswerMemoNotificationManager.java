/*
 * Posts and clears two notifications for an answering-memo feature: an ongoing one showing that
 * answering is on, and an auto-cancelling one summarizing unheard memos read from a memo content
 * provider. One instance, created lazily through the holder, registers three content observers in
 * its constructor. Contact changes trigger a background rewrite of each memo's stored display
 * name. Memo changes compare the unheard count with the shared newMemoCount to decide whether to
 * post, and setting changes clear the enabled notification when answering turns off. Caller names
 * come from a phone lookup, falling back to a formatted number.
 */
package telephony.answering;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import app.task.BackgroundExecutor;

import app.log.LogUtils;

import app.context.AppContext;

import app.res.DrawableRes;
import app.res.StringRes;

import java.util.Locale;
import java.util.Optional;

public class AnswerMemoNotificationManager {
    /**
     * Column names in the memo provider; MEMO_CONTACT_NAME holds the caller's number, since that
     * value is what gets passed to the phone lookup.
     */
    private static final String ANSWER_MEMO_DISPLAY_NAME = "memo_display_name";

    private static final String CALL_ANSWER_MEMO = "callsettings_answer_memo";

    /**
     * MEMO_NUMBER and MEMO_DISPLAY_NAME are used as projection columns of the contacts phone
     * lookup, not of the memo table.
     */
    private static final String MEMO_NUMBER = "number";

    private static final String MEMO_CONTACT_NAME = "memo_contact_name";

    private static final String MEMO_CREATE_TIME = "memo_create_time";

    private static final String MEMO_COLUMN_ID = "_id";

    private static final String MEMO_DISPLAY_NAME = "display_name";

    private static final String MEMO_HEARD = "memo_heard";

    /**
     * Extra key sent with OPEN_CALL_SETTINGS; the enabled notification sends the first root key
     * below and the recorded-memo notification the second.
     */
    private static final String INTENT_EXTRA_ROOT_KEY = "root_key";

    private static final String INTENT_ROOT_KEY_ANSWERING_MESSAGE_SETTINGS
            = "ANSWERING_MESSAGE_SETTINGS";

    private static final String INTENT_ROOT_KEY_RECORDER_MESSAGES
            = "RECORDED_MESSAGES";

    /**
     * Both notification IDs double as PendingIntent request codes, so the two pending intents stay
     * distinct although they share one action.
     */
    private static final int ANSWERING_MESSAGES_NOTIFICATION_ID = 98766;

    private static final String ANSWERING_MESSAGES_NOTIFICATION_CHANNEL_ID
            = "ANSWERING MESSAGES";

    private static final String ANSWERING_MESSAGES_NOTIFICATION_CHANNEL_NAME_ID
            = "ANSWERING MESSAGES CHANNEL";

    private static final int RECORDED_MESSAGES_NOTIFICATION_ID = 1001;

    public static final Uri ANSWER_MEMO_URI = Uri.parse("content://com.android.phone.answermemo/answer_memos");

    private static final String OPEN_CALL_SETTINGS = "com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS";

    /**
     * Shared baseline of unheard memos, written both by the memo observer and by
     * newRecordedMessageNotification.
     */
    public static int newMemoCount = 0;

    /**
     * Resolved once when the singleton is built, so AppContext must already be set up by then.
     */
    public NotificationManager notificationManager = AppContext.get().getSystemService(NotificationManager.class);

    public AnswerMemoNotificationManager() {
        LogUtils.logInfo("CU.AnsweringMessageNotificationMgr", "create AnsweringMessageNotificationMgr");
        // Each change to any contact schedules a full memo rewrite on the background executor,
        // keeping the per-memo lookups off this handler's thread.
        final ContentObserver contactObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                LogUtils.logInfo("CU.AnsweringMessageNotificationMgr", "contactObserver onChange(%s)", selfChange);
                scheduleContactInMemoUpdate(AppContext.get());
            }
        };
        // Counts unheard memos and posts only when the count rises above the shared baseline.
        final ContentObserver answerMemoObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                LogUtils.logInfo("CU.AnsweringMessageNotificationMgr", "answerMemoObserver onChange() %s", selfChange);
                try (Cursor cursor = AppContext.get().getContentResolver().query(
                        ANSWER_MEMO_URI, new String[]{MEMO_CONTACT_NAME, MEMO_CREATE_TIME}, MEMO_HEARD + " = 0",
                        null, null)) {
                    if (cursor != null) {
                        int count = 0;
                        // An empty cursor fails moveToFirst and leaves count at 0.
                        if (cursor.moveToFirst()) {
                            count = cursor.getCount();
                        }
                        LogUtils.logInfo("CU.AnsweringMessageNotificationMgr", "count = %s pre count = %s", count, newMemoCount);
                        // Example: baseline 2, count 3 posts and raises the baseline to 3. Count 1
                        // only lowers the baseline, so the next new memo (count 2) posts again. An
                        // equal count, as when a display-name rewrite touches the table, posts
                        // nothing.
                        if (count > newMemoCount) {
                            newMemoCount = count;
                            // newRecordedMessageNotification queries again and writes newMemoCount
                            // itself.
                            newRecordedMessageNotification(AppContext.get());
                        } else if (count < newMemoCount) {
                            newMemoCount = count;
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable("CU.AnsweringMessageNotificationMgr", e, "onChange()");
                }
            }
        };

        // Only hides the enabled notification; turning answering on shows nothing here, that
        // happens in updateNotification.
        final ContentObserver settingObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                LogUtils.logInfo("CU.AnsweringMessageNotificationMgr", "answerMemoSettingObserver: isAnswerMemoOff() - %s", isAnswerMemoOff(AppContext.get()));
                if (isAnswerMemoOff(AppContext.get())) {
                    showAnsweringMessageNotification(AppContext.get(), false);
                }
            }
        };

        // If registration throws, the instance still exists but reacts to no changes.
        try {
            ContentResolver resolver = AppContext.get().getContentResolver();
            Uri answerMemoSettingUri = Settings.System.getUriFor(CALL_ANSWER_MEMO);
            // Contacts and memos observe descendant URIs too; the setting observer watches only
            // its exact key.
            resolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
            resolver.registerContentObserver(ANSWER_MEMO_URI, true, answerMemoObserver);
            resolver.registerContentObserver(answerMemoSettingUri, false, settingObserver);
        } catch (RuntimeException e) {
            LogUtils.logErrorWithThrowable("CU.AnsweringMessageNotificationMgr", e, "registerContentObserver: exception occurred.");
        }
    }

    //-------------------//
    // Nested Classes
    //-------------------//
    public static class InstanceHolder {
        /**
         * The holder idiom creates the instance and registers its observers on the first
         * getInstance call. Handler() binds to the calling thread's Looper, so that first call
         * must come from a thread that has one.
         */
        public static final AnswerMemoNotificationManager INSTANCE =
                new AnswerMemoNotificationManager();
    }

    public static AnswerMemoNotificationManager getInstance() {
        LogUtils.logInfo("CU.AnsweringMessageNotificationMgr", "getInstance()");
        return InstanceHolder.INSTANCE;
    }

    /**
     * Walks every memo row, heard or not, looks up the stored number and writes the contact name,
     * or the number itself when no name is found, into memo_display_name, one update per row keyed
     * by _id. Runs on the background executor; only SQLException is caught.
     */
    private Object updateContactInMemo(Context context) {
        try (Cursor c = context.getContentResolver().query(ANSWER_MEMO_URI, null, null, null, null)) {
            if (c != null) {
                while (c.moveToNext()) {
                    String fullNumber = c.getString(c.getColumnIndex(MEMO_CONTACT_NAME));
                    long id = c.getLong(c.getColumnIndex(MEMO_COLUMN_ID));
                    String displayName = getContactName(context, fullNumber);
                    // The id comes from a long column, so concatenating it yields a plain numeric
                    // selection.
                    String selection = MEMO_COLUMN_ID + " = " + id;
                    LogUtils.logInfo("CU.AnsweringMessageNotificationMgr", "updatedName = %s", LogUtils.logSafe(displayName));
                    ContentValues values = new ContentValues();
                    // getContactName returns an empty string on no match, which lands here and
                    // stores the raw number instead.
                    values.put(ANSWER_MEMO_DISPLAY_NAME, TextUtils.isEmpty(displayName) ? fullNumber : displayName);
                    values.put(MEMO_COLUMN_ID, id);
                    context.getContentResolver().update(ANSWER_MEMO_URI, values, selection, null);
                    LogUtils.logInfo("CU.AnsweringMessageNotificationMgr", "updated successfully");
                }
            }
        } catch (SQLException e) {
            LogUtils.logErrorWithThrowable("CU.AnsweringMessageNotificationMgr", e, "updateContactInMemo");
        }
        return null;
    }

    /**
     * Posts the ongoing "answering enabled" notification when enabled is true, otherwise cancels
     * it by ID.
     */
    public void showAnsweringMessageNotification(Context context, boolean enabled) {
        LogUtils.logInfo("CU.AnsweringMessageNotificationMgr", "answeringMessageEnabledNotification visible %s", enabled);
        if (enabled) {
            createNotificationChannel(context);
            Intent intent = new Intent(OPEN_CALL_SETTINGS);
            // NEW_TASK with CLEAR_TASK starts the settings screen in a fresh task, clearing any
            // existing one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(INTENT_EXTRA_ROOT_KEY, INTENT_ROOT_KEY_ANSWERING_MESSAGE_SETTINGS);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, ANSWERING_MESSAGES_NOTIFICATION_ID, intent,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(context, ANSWERING_MESSAGES_NOTIFICATION_CHANNEL_ID);
            builder.setSmallIcon(DrawableRes.ic_answering_message_enabled)
                    .setContentTitle(context.getString(StringRes.answering_message_enabled_title))
                    .setContentIntent(pendingIntent)
                    .build();

            Notification notification = builder.build();
            // The ongoing flag is added after build, so the user cannot swipe the notification
            // away; only the cancel branch removes it.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            // Reusing the same ID replaces an already posted notification instead of stacking
            // another.
            notificationManager.notify(ANSWERING_MESSAGES_NOTIFICATION_ID, notification);
        } else {
            notificationManager.cancel(ANSWERING_MESSAGES_NOTIFICATION_ID);
        }
    }

    public void cancelNewRecordedMessageNotification() {
        LogUtils.logInfo("CU.AnsweringMessageNotificationMgr", "cancelNewRecordedMessageNotification");
        notificationManager.cancel(RECORDED_MESSAGES_NOTIFICATION_ID);
    }

    /**
     * Returns false when the AudioManager is unavailable, treating that case as normal ring mode.
     */
    public final boolean isPhoneVibrateOrSilentMode(Context context) {
        boolean isVibrateOrSilentMode = false;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int mode = audioManager.getRingerMode();
            if (AudioManager.RINGER_MODE_VIBRATE == mode || AudioManager.RINGER_MODE_SILENT == mode) {
                isVibrateOrSilentMode = true;
            }
        }
        LogUtils.logInfo("CU.AnsweringMessageNotificationMgr", "checkPhoneVibrateOrSilentMode %s", isVibrateOrSilentMode);
        return isVibrateOrSilentMode;
    }

    /**
     * Runs before every post; creating a channel whose ID already exists does not add a duplicate.
     */
    public final void createNotificationChannel(Context context) {
        CharSequence name = context.getResources().getString(StringRes.answering_messages_channel_name);
        // Looks up a channel under the _NAME_ID constant and deletes it if present; the channel
        // created below and used by both notifications has the other ID.
        NotificationChannel currentChannel = notificationManager.getNotificationChannel(ANSWERING_MESSAGES_NOTIFICATION_CHANNEL_NAME_ID);
        LogUtils.logInfo("CU.AnsweringMessageNotificationMgr", "currentChannel : ", currentChannel);
        if (currentChannel != null) {
            LogUtils.logInfo("CU.AnsweringMessageNotificationMgr", "Id : , Importance ", currentChannel.getId(), currentChannel.getImportance());
            notificationManager.deleteNotificationChannel(ANSWERING_MESSAGES_NOTIFICATION_CHANNEL_NAME_ID);
        }
        NotificationChannel channel =
                new NotificationChannel(ANSWERING_MESSAGES_NOTIFICATION_CHANNEL_ID, name,
                        NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Looks up the number through PhoneLookup and takes the first matching row. It returns an
     * empty string, never null, on no match, a null cursor or an SQLException.
     */
    public final String getContactName(Context context, String number) {
        String name = null;
        String[] projection = {
                MEMO_DISPLAY_NAME,
                MEMO_NUMBER,
                MEMO_COLUMN_ID
        };
        // Uri.encode keeps characters such as '+' or '#' intact inside the path segment.
        Uri filterUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(filterUri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(MEMO_DISPLAY_NAME));
                // number is overwritten with the contact's stored form, so the log below shows the
                // matched number when there is a match.
                number = cursor.getString(cursor.getColumnIndex(MEMO_NUMBER));
                long id = cursor.getLong(cursor.getColumnIndex(MEMO_COLUMN_ID));
                // A display name equal to the number means the contact may have no real name
                if (name.equals(number)) {
                    name = getContactNameById(context, name, id);
                }
            }
        } catch (SQLException e) {
            LogUtils.logErrorWithThrowable("CU.AnsweringMessageNotificationMgr", e, "getContactName");
        }
        if (name == null) {
            name = "";
        }
        LogUtils.logInfo("CU.AnsweringMessageNotificationMgr", "getContactName(%s) : %s", LogUtils.maskSensitive(number), LogUtils.logSafe(name));
        return name;
    }

    /**
     * Keeps the given name when the contact has at least one structured-name data row and
     * substitutes the no_name string otherwise. Example: a contact saved with only a phone number
     * shows the number as its display name, has no such row, and gets the no_name text.
     */
    public final String getContactNameById(Context context, String name, long id) {
        String contactName = name;
        Uri uri = Uri.withAppendedPath(
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id),
                ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
        try (Cursor c = context.getContentResolver().query(uri, null, ContactsContract.Data.MIMETYPE + "=?",
                new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null)) {
            if (c == null || !c.moveToFirst() || c.getCount() == 0) {
                contactName = context.getString(StringRes.no_name);
            }
        } catch (SQLException e) {
            LogUtils.logErrorWithThrowable("CU.AnsweringMessageNotificationMgr", e, "getContactName2");
        }
        LogUtils.logInfo("CU.AnsweringMessageNotificationMgr", "getContactName2(%s, %s) : %s", LogUtils.logSafe(name), id, LogUtils.logSafe(contactName));
        return contactName;
    }

    // Setting value 2 means the answering memo is turned off
    public final boolean isAnswerMemoOff(Context context) {
        // A missing key reads as 2, so answering counts as off until the setting is written.
        return (Settings.System.getInt(context.getContentResolver(), CALL_ANSWER_MEMO, 2) == 2);
    }

    /**
     * Rebuilds the recorded-memo notification from the unheard rows. Zero rows cancel it, one row
     * shows that caller's name, and more rows use an inbox list. Any exception is logged and
     * nothing is posted.
     */
    public final void newRecordedMessageNotification(Context context) {
        LogUtils.logInfo("CU.AnsweringMessageNotificationMgr", "newRecordedMessageNotification()");
        createNotificationChannel(context);
        Notification.Builder builder = new Notification.Builder(context, ANSWERING_MESSAGES_NOTIFICATION_CHANNEL_ID);
        try (Cursor cursor = context.getContentResolver().query(
                ANSWER_MEMO_URI, new String[]{MEMO_CONTACT_NAME, MEMO_CREATE_TIME},
                MEMO_HEARD + " = 0", null, null)) {
            if (cursor != null) {
                int count = 0;
                if (cursor.moveToFirst()) {
                    count = cursor.getCount();
                    // Only a non-empty result updates the baseline; zero rows leave newMemoCount
                    // at its previous value.
                    newMemoCount = count;
                }
                LogUtils.logInfo("CU.AnsweringMessageNotificationMgr", "total count = %s", count);
                Intent intent = new Intent(OPEN_CALL_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(INTENT_EXTRA_ROOT_KEY, INTENT_ROOT_KEY_RECORDER_MESSAGES);
                PendingIntent pendingIntent =
                        PendingIntent.getActivity(context, RECORDED_MESSAGES_NOTIFICATION_ID,
                                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                if (count == 0) {
                    notificationManager.cancel(RECORDED_MESSAGES_NOTIFICATION_ID);
                } else if (count == 1) {
                    // moveToFirst already put the cursor on the only row.
                    String name = getContactName(context, cursor.getString(cursor.getColumnIndex(MEMO_CONTACT_NAME)));
                    if (TextUtils.isEmpty(name)) {
                        String number = cursor.getString(cursor.getColumnIndex(MEMO_CONTACT_NAME));
                        // formatNumber yields null when it cannot format the number, so the raw
                        // number is shown instead.
                        name = Optional.ofNullable(PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry())).orElse(number);
                    }

                    builder.setContentTitle(context.getString(StringRes.new_recorded_message_title))
                            .setContentText(name)
                            .setSmallIcon(DrawableRes.ic_new_recorded_message)
                            .setContentIntent(pendingIntent)
                            .build();
                } else {
                    StringBuilder attendees = new StringBuilder();
                    builder.setSmallIcon(DrawableRes.ic_new_recorded_message)
                            .setContentTitle(context.getString(StringRes.new_recorded_messages_title))
                            .setContentText(context.getString(StringRes.new_recorded_messages_text))
                            .setContentIntent(pendingIntent);

                    // Show at most three callers, the rest only as a count
                    Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
                    int maxCnt = 0;
                    // A do-while because the cursor already sits on the first row; the loop stops
                    // after three lines or at the last row. For count 5 it adds rows one to three
                    // and stops when maxCnt reaches 3.
                    do {
                        String name = getContactName(context, cursor.getString(cursor.getColumnIndex(MEMO_CONTACT_NAME)));
                        if (TextUtils.isEmpty(name)) {
                            String number = cursor.getString(cursor.getColumnIndex(MEMO_CONTACT_NAME));
                            name = Optional.ofNullable(PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry())).orElse(number);
                        }
                        inboxStyle.addLine(name);
                        maxCnt++;
                    } while (cursor.moveToNext() && maxCnt < 3);

                    if (count > 3) {
                        // The summary carries the callers left out, for example 5 - 3 = 2.
                        inboxStyle.setSummaryText(attendees.append(context.getString(StringRes.more_recorded_messages_summary, count - 3)).toString());
                    }
                    builder.setStyle(inboxStyle);
                }

                Notification notification = builder.build();
                // Auto-cancel makes a tap dismiss the notification as it opens the recorded
                // messages.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // With zero rows a notification is still built but never posted; the earlier
                // cancel has already removed any old one.
                if (count > 0) {
                    notificationManager.notify(RECORDED_MESSAGES_NOTIFICATION_ID, notification);
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("CU.AnsweringMessageNotificationMgr", e, "newRecordedMessageNotification()");
        }
    }

    /**
     * Always refreshes the memo notification first, then applies the answering setting. Value 1
     * outside vibrate or silent mode, and any value outside 0 to 2, leaves the enabled
     * notification as it was, neither shown nor cancelled.
     */
    public void updateNotification(Context context) {
        newRecordedMessageNotification(context);
        // 0: always on, 1: on only in vibrate or silent mode, 2: off
        int value = Settings.System.getInt(context.getContentResolver(), CALL_ANSWER_MEMO, 2);
        if (value == 0 || (value == 1 && isPhoneVibrateOrSilentMode(context))) {
            showAnsweringMessageNotification(context, true);
        } else if (value == 2) {
            showAnsweringMessageNotification(context, false);
        }
    }

    /**
     * The context is captured by the lambda and used later on the shared general worker, not on
     * the caller's thread.
     */
    public final void scheduleContactInMemoUpdate(Context context) {
        BackgroundExecutor.generalWorker.execute(() -> updateContactInMemo(context));
    }

}
