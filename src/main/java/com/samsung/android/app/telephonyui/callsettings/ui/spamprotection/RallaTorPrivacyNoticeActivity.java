/*
 * Shows a legal-consent dialog for the RallaTor feature and records the user's answer in the
 * call-settings data store. onCreate registers simStateReceiver, reads the smart_call_menu and
 * disable_bottom_button extras, and calls showDialog. showDialog loads three flags and chooses
 * between the original and an updated notice; both notice views build clickable link text by
 * finding format placeholders in a string resource. Accepting saves the agreement flags,
 * cancelling saves only the do-not-show flag, and declining or dismissing just finishes. The
 * activity also finishes when the default SIM becomes absent or the provider package is disabled.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.spamprotection;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import calls.settings.TrackInfoUtils;
import calls.settings.LinkSpan;

import app.task.BackgroundExecutor;

import app.log.LogUtils;

import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;

import app.util2.PackageUtil;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import app.carrier2.TuiUtilFeature;
import app.carrier2.SimUtils;

import app.rallator.RallaTorNotifier;

import app.analytics.SamsungAnalyticsLog;

public class RallaTorPrivacyNoticeActivity extends AppCompatActivity {
    /**
     * Singleton set in onCreate; it may be null, so each use checks it first.
     */
    public RallaTorNotifier rallaTorManager;
    /**
     * These three flags are filled by loadSettings at the start of showDialog; they decide which
     * notice appears and which privacy link createNoticeView attaches.
     */
    public boolean welreRaSubAppBar;
    public boolean privacyAgreed;
    public boolean secureCallAgreed;

    /**
     * One receiver instance is registered for two filters, and the single unregisterReceiver call
     * in onDestroy removes both registrations.
     */
    public BroadcastReceiver simStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
                if (SimUtils.isSimAbsentOnDefault()) {
                    finish();
                }
            } else if ("android.intent.action.PACKAGE_CHANGED".equals(action)) {
                // Any package-changed broadcast triggers this check, not only one for the provider
                // package.
                if (!PackageUtil.isPackageEnabled2("com.samsung.android.smartcallprovider")) {
                    finish();
                }
            }
        }
    };
    /**
     * The data store is fetched by the field initializer at construction, before onCreate runs.
     */
    public CallSettingsDataStore preferences = CallSettingsApi.getInstance().getDataStore();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, so it comes right after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        rallaTorManager = RallaTorNotifier.getInstance();

        // The receiver is registered before the dialog appears, so a SIM removal while the dialog
        // is open still closes the activity.
        registerSimReceiver();

        Intent i = getIntent();
        boolean isRallaTorMenu = i.getBooleanExtra("smart_call_menu", false);
        boolean isDisableBottomButton = i.getBooleanExtra("disable_bottom_button", false);

        showDialog(isRallaTorMenu, isDisableBottomButton);

        if (!isRallaTorMenu) {
            SamsungAnalyticsLog.logEvent("008", "0008");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(simStateReceiver);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back cancels any showing notification and then finishes; true is returned for every key,
        // so no key-up reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rallaTorManager != null && rallaTorManager.isShowingNotification()) {
                rallaTorManager.cancelNotification();
            }
            finish();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        SamsungAnalyticsLog.logViewFlow("007");
    }

    /**
     * Every dismissal, including the one that follows accept or decline, ends the activity.
     */
    private void onDismiss(DialogInterface dialog) {
        finish();
    }

    /**
     * Order: the agreement flags are saved, the tracking event is queued on a background worker,
     * then the activity finishes.
     */
    private void onAcceptClicked(boolean isRallaTorMenu, DialogInterface dialog, int i) {
        saveAgreement(isRallaTorMenu);

        BackgroundExecutor.generalWorker.execute(RallaTorPrivacyNoticeActivity::logAcceptance);

        finish();
    }

    /**
     * Runs on the background worker; always returns null.
     */
    public static Object logAcceptance() {
        TrackInfoUtils.sendStringTrackEvent("Action", "other", "SC_Legal_Acceptance", "OK");
        return null;
    }

    /**
     * Only the button variant installs this listener; cancelling there records do-not-show, and
     * saveDoNotShow finishes the activity itself.
     */
    private void onCancelled(DialogInterface dialog) {
        saveDoNotShow();
    }

    /**
     * Decline appears only in the no-button variant and stores no flags.
     */
    private void onDeclineClicked(DialogInterface dialog, int which) {
        SamsungAnalyticsLog.logEvent("007", "0352");

        finish();
    }

    private void onDialogCancelled(DialogInterface dialog) {
        finish();
    }

    /**
     * The older privacy link is chosen only when privacy was agreed but secure call was not. The
     * link argument order to setLinkedText flips with isDisableBottomButton: the no-button text
     * puts privacy on the first placeholder pair and terms on the second, and the button text does
     * the reverse.
     */
    public final View createNoticeView(boolean isDisableBottomButton) {
        View noticeMsgDlgView = View.inflate(this, ResourceIds3.noticeDialogLayout, null);
        TextView legalConsentTextView = noticeMsgDlgView.findViewById(ResourceIds2.legalConsentText);
        LinkSpan lSpanTerms = new LinkSpan(RallaTorPrivacyNoticeActivity.this, "https://hiya.com/ss/rallator/terms-of-service/2018");
        LinkSpan lPrivcy;
        if (privacyAgreed && !secureCallAgreed) {
             lPrivcy = new LinkSpan(RallaTorPrivacyNoticeActivity.this, "https://hiya.com/ss/rallator/privacy-policy/2018");
        } else {
             lPrivcy = new LinkSpan(RallaTorPrivacyNoticeActivity.this, "https://www.hiya.com/samsung-privacy-policy-2021");
        }

        if (isDisableBottomButton) {
            setLinkedText(legalConsentTextView, StringRes.noticeTextNoButton, lPrivcy, lSpanTerms);
        } else {
            setLinkedText(legalConsentTextView, StringRes.noticeText, lSpanTerms, lPrivcy);
        }


        legalConsentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        noticeMsgDlgView.setFocusable(false);
        return noticeMsgDlgView;
    }

    /**
     * Links are added only in the button variant; otherwise the text view keeps its inflated text.
     */
    public final View createUpdatedNoticeView(boolean isDisableBottomButton) {
        View noticeMsgDlgView = View.inflate(this, ResourceIds3.noticeDialogLayout, null);
        TextView legalConsentTextView = noticeMsgDlgView.findViewById(ResourceIds2.legalConsentText);
        LinkSpan lSpanPrivacy = new LinkSpan(RallaTorPrivacyNoticeActivity.this, "https://www.hiya.com/samsung-privacy-policy-2021");
        if (!isDisableBottomButton) {
            setUpdatedLinkedText(legalConsentTextView, StringRes.updatedNoticeText, lSpanPrivacy);
        }
        legalConsentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        noticeMsgDlgView.setFocusable(false);
        return noticeMsgDlgView;
    }

    /**
     * True if either of two browser packages is installed; when isKnoxDoMode is on and neither is
     * installed, link text also gets a toast span.
     */
    public final boolean isBrowserInstalled() {
        return PackageUtil.isPackageInstalled("com.android.chrome", 0) ||
                PackageUtil.isPackageInstalled("com.sec.android.app.sbrowser", 0);
    }

    public final void setLinkedText(TextView legalConsentTextView, int originalTextResId, LinkSpan lSpanListener, LinkSpan lSpanListener2) {
        String textFormat = getString(originalTextResId);
        SpannableStringBuilder message = new SpannableStringBuilder();

        // Spans are set only when all four placeholders appear; otherwise the raw resource string
        // is shown without links, placeholders included.
        if (textFormat.contains("%1$s") && textFormat.contains("%2$s") && textFormat.contains("%3$s") &&
                textFormat.contains("%4$s")) {
            // These positions come from the unformatted string, and the offsets below assume the
            // placeholders appear in the order 1 to 4.
            int firstHiya = textFormat.indexOf("%1$s");
            int secondHiya = textFormat.indexOf("%2$s");
            int privacyPolicy = textFormat.indexOf("%3$s");
            int termsConditions = textFormat.indexOf("%4$s");

            // Formatting with four empty strings deletes every placeholder and leaves only the
            // text around them.
            message.append(String.format(textFormat, "", "", "", ""));

            // Each placeholder removed by the format shifts the later positions back by four characters
            if (TuiUtilFeature.INSTANCE.isKnoxDoMode() && !isBrowserInstalled()) {
                ClickableSpan noHostingApps = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Toast.makeText(getApplicationContext(), getString(StringRes.noBrowserToast),
                                Toast.LENGTH_SHORT).show();
                    }
                };
                ClickableSpan noHostingApps2 = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Toast.makeText(getApplicationContext(), getString(StringRes.noBrowserToast),
                                Toast.LENGTH_SHORT).show();
                    }
                };
                // Worked example: in "%1$sA%2$s", firstHiya is 0 and secondHiya is 5, so the span
                // covers 0 to 1, which is the A in the formatted text.
                message.setSpan(noHostingApps, firstHiya, secondHiya - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                message.setSpan(noHostingApps2, privacyPolicy - 8, termsConditions - 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Worked example: in "%1$sA%2$s %3$sB%4$s", privacyPolicy is 10 and termsConditions is
            // 15, giving 2 to 3, which is the B in the formatted "A B".
            message.setSpan(lSpanListener2, privacyPolicy - 8, termsConditions - 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            message.setSpan(lSpanListener, firstHiya, secondHiya - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            message.append(textFormat);
        }
        legalConsentTextView.setText(message);
        legalConsentTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void setUpdatedLinkedText(TextView legalConsentTextView, int originalTextResId, LinkSpan lSpanListener) {
        String textFormat = getString(originalTextResId);
        SpannableStringBuilder message = new SpannableStringBuilder();
        // %1$s is replaced literally by a four-letter word before the check, so the indices below
        // are taken after that replacement. %2$s is then the first placeholder and needs no shift,
        // while %3$s sits four characters later once %2$s is removed.
        textFormat = textFormat.replace("%1$s", "Hiya");
        if (textFormat.contains("%2$s") && textFormat.contains("%3$s")) {
            int privacyPolicy = textFormat.indexOf("%2$s");
            int termsConditions = textFormat.indexOf("%3$s");

            message.append(String.format(textFormat, "", "", ""));

            if (TuiUtilFeature.INSTANCE.isKnoxDoMode() && !isBrowserInstalled()) {
                ClickableSpan noHostingApps = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Toast.makeText(getApplicationContext(), getString(StringRes.noBrowserToast),
                                Toast.LENGTH_SHORT).show();
                    }
                };
                // Worked example: "%2$sP%3$s" gives privacyPolicy 0 and termsConditions 5, so the
                // span covers 0 to 1, which is P.
                message.setSpan(noHostingApps, privacyPolicy, termsConditions - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            message.setSpan(lSpanListener, privacyPolicy, termsConditions - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            message.append(textFormat);
        }
        legalConsentTextView.setText(message);
        legalConsentTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Any showing notification is cancelled first; then four flags are written as 1 and the
     * activity finishes.
     */
    public final void saveAgreement(boolean isRallaTorMenu) {
        if (rallaTorManager != null) {
            if (rallaTorManager.isShowingNotification()) {
                rallaTorManager.cancelNotification();
            }
        }

        // The sub-app-bar flag is also set, which keeps showDialog from choosing the updated
        // notice afterwards.
        preferences.putInt(CallSettingsKey.SPAM_CALL_SUB_APP_BAR.name(), 1);
        preferences.putInt(CallSettingsKey.DB_SMART_CALL_PRIVACY_NOTICE_AGREE.name(), 1);
        preferences.putInt(CallSettingsKey.DB_SMART_CALL_PRIVACY_NOTICE_SECURE_CALL_AGREE.name(), 1);
        preferences.putInt(CallSettingsKey.DB_SMART_CALL_PRIVACY_NOTICE_DO_NOT_SHOW.name(), 1);
        // Only a launch from the menu reports RESULT_OK to its caller.
        if (isRallaTorMenu) {
            setResult(Activity.RESULT_OK);
        }
        SamsungAnalyticsLog.logEvent("007", "0352");
        finish();
    }

    /**
     * Only the do-not-show flag is written; the agreement flags stay unchanged. The analytics
     * screen id depends on the from_sub_app_bar extra.
     */
    public final void saveDoNotShow() {
        if (rallaTorManager != null) {
            if (rallaTorManager.isShowingNotification()) {
                rallaTorManager.cancelNotification();
            }
        }

        preferences.putInt(CallSettingsKey.DB_SMART_CALL_PRIVACY_NOTICE_DO_NOT_SHOW.name(), 1);
        SamsungAnalyticsLog.logEvent(this.getIntent().getBooleanExtra("from_sub_app_bar", false) ? "007" : "000",
                "0915");

        finish();
    }

    public final void loadSettings() {
        // Each flag reads as false when its key is absent.
        welreRaSubAppBar = preferences.getBoolean(CallSettingsKey.SPAM_CALL_SUB_APP_BAR.name(), false);
        privacyAgreed = preferences.getBoolean(CallSettingsKey.DB_SMART_CALL_PRIVACY_NOTICE_AGREE.name(), false);
        secureCallAgreed = preferences.getBoolean(CallSettingsKey.DB_SMART_CALL_PRIVACY_NOTICE_SECURE_CALL_AGREE.name(), false);
    }

    public final void registerSimReceiver() {
        // The same receiver is registered twice. Package-changed broadcasts are delivered only to
        // a filter that has the package data scheme, so they need the second filter.
        registerReceiver(simStateReceiver, new IntentFilter("android.intent.action.SIM_STATE_CHANGED"), null, null, Context.RECEIVER_EXPORTED);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        intentFilter.addDataScheme("package");
        registerReceiver(simStateReceiver, intentFilter, null, null, Context.RECEIVER_EXPORTED);
    }

    public final void showDialog(boolean isRallaTorMenu, boolean isDisableBottomButton) {
        loadSettings();
        // For example, sub-app-bar false, privacy agreed, secure call not agreed and buttons shown
        // gives the updated notice; after an accept all three flags are set, so the original
        // notice is chosen.
        boolean needShowUpdatedNotice = !welreRaSubAppBar && privacyAgreed && !secureCallAgreed && !isDisableBottomButton;

        LogUtils.logInfo("CU.RallaTorPrivacyNoticeActivity", "showDialog() / isRallaTorMenu=%s / isDisableBottomButton =%s needShowUpdatedNotice =%s",
                isRallaTorMenu, isDisableBottomButton, needShowUpdatedNotice);

        String title;
        View dialogView;
        int positiveTextId;

        if (needShowUpdatedNotice) {
            // The %s in the title is replaced literally with a fixed name instead of being
            // formatted.
            title = getString(StringRes.updatedNoticeTitle).replace("%s", "Hiya");
            dialogView = createUpdatedNoticeView(isDisableBottomButton);
            positiveTextId = StringRes.updatedNoticeAgreeButton;
        } else {
            title = getString(StringRes.noticeTitle);
            dialogView =  createNoticeView(isDisableBottomButton);
            positiveTextId = StringRes.agreeButton;
        }

        AlertDialog.Builder legalConsentDlgBuilder = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setTitle(title)
                .setOnDismissListener(this::onDismiss);
        // The button variant offers accept, and cancelling records do-not-show; the no-button
        // variant offers only decline, and cancelling just finishes.
        if (!isDisableBottomButton) {
            legalConsentDlgBuilder.setPositiveButton(positiveTextId,
                            (dialog, i) -> RallaTorPrivacyNoticeActivity.this.onAcceptClicked(isRallaTorMenu, dialog, i))
                    .setOnCancelListener(this::onCancelled);
        } else {
            legalConsentDlgBuilder.setNegativeButton(StringRes.declineButton,
                            (dialog, i) -> RallaTorPrivacyNoticeActivity.this.onDeclineClicked(dialog, i))
                    .setOnCancelListener(this::onDialogCancelled);
        }

        AlertDialog legalConsentDlg = legalConsentDlgBuilder.create();
        legalConsentDlg.show();
        legalConsentDlg.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
    }
}
