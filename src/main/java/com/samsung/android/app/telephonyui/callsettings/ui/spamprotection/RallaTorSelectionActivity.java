/*
 * Asks the user to pick a spam call protection provider in a radio-button dialog shown as soon as
 * the activity is created, then records the choice and closes. The positive button leads to
 * proceedWithWhoWhoSelection or proceedWithBasicSelection. The basic path either stores the
 * setting directly or opens a privacy notice screen, whose result arrives in onActivityResult. The
 * WhoWho path checks whether the app is installed, then stores the setting, launches the app, or
 * offers its store page through a second dialog. Flags are read and written through the shared
 * data store held in settings, and the provider choice goes through KtWelreRaUtil. Most exits from
 * either dialog end in finish(), because the activity has no content of its own.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.spamprotection;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.analytics.SamsungAnalyticsLog;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.log.LogUtils;
import app.res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import app.res.StringRes;
import app.welrera.KtWelreRaUtil;

public class RallaTorSelectionActivity extends Activity {
    private static final String TAG = "CU.RallaTorSelectionActivity";
    /**
     * Set only by showWhoWhoAppInstallDialog, so it stays null until the WhoWho app is found
     * missing.
     */
    public AlertDialog whoWhoDialog;
    /**
     * Fetched once per activity instance during field initialization, before onCreate runs; every
     * selection flag read or written here goes through this store.
     */
    public CallSettingsDataStore settings = CallSettingsApi.getInstance().getDataStore();

    /**
     * Positive handler of the install dialog: opens the store listing for the WhoWho package. If
     * nothing can handle the market URI, the error is only logged. Dismissing afterwards fires the
     * dialog's dismiss listener, which finishes the activity.
     */
    private void onInstallClick(DialogInterface dialog, int which) {
        SamsungAnalyticsLog.logEvent("006", "9114");
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=com.ktcs.whowho"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "ActivityNotFoundException");
        }
        dialog.dismiss();
    }

    /**
     * Negative handler of the install dialog; the dismissal it triggers runs the dismiss listener,
     * so the activity finishes here too.
     */
    public static void onInstallCancelClick(DialogInterface dialog, int which) {
        SamsungAnalyticsLog.logEvent("006", "9113");
        dialog.dismiss();
    }

    /**
     * Builds the Ralla-Tor radio button label with an icon after the text. ImageSpan sizes itself
     * from the drawable's bounds, so setting them to the intrinsic size draws the icon unscaled.
     * Example: a label "Spam" becomes "Spam T", length 6, and the span covers index 5 to 6, the
     * final character.
     */
    public final SpannableStringBuilder buildIconTextSpan() {
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), DrawableRes.labelIcon);
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_CENTER);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The trailing placeholder character is drawn as the icon
        String label = getApplicationContext().getString(StringRes.rallaTorOptionLabel) + " T";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(label);
        // Text inserted at the start edge joins the span; text inserted at the end does not.
        spannableStringBuilder.setSpan(imageSpan, label.length() - 1, label.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Returns true only when all three stored flags are false; any one of them being true skips
     * the notice. Example: supported=false, enabled=false, agreed=true gives false.
     */
    public final boolean isPrivacyNoticeAgreeDialogNeeded() {
        boolean isNotificationSupported = this.settings.getBoolean(CallSettingsKey.DB_IS_SUPPORTED_SMART_CALL_NOTI.name(), false);
        boolean isWelreRaEnabled = this.settings.getBoolean(CallSettingsKey.SPAM_CALL_SUB_APP_BAR.name(), false);
        boolean isAgreeSecurityCallPP = this.settings.getBoolean(CallSettingsKey.DB_SMART_CALL_PRIVACY_NOTICE_SECURE_CALL_AGREE.name(), false);
        boolean ret = (isNotificationSupported || isWelreRaEnabled || isAgreeSecurityCallPP) ? false : true;
        LogUtils.logInfo(TAG, "isNeedToDisplayPrivacyNoticeAgreeDialog() / ret=%s, isNotificationSupported=%s, isWelreRaEnabled=%s,isAgreeSecurityCallPP=%s", ret, isNotificationSupported, isWelreRaEnabled, isAgreeSecurityCallPP);
        return ret;
    }

    /**
     * Basic option: if the notice is still needed, the notice screen takes over and
     * onActivityResult records the provider later. Otherwise SPAM_CALL_SUB_APP_BAR is stored as 1,
     * the provider is set to 1 and the activity closes.
     */
    public final void proceedWithBasicSelection() {
        if (isPrivacyNoticeAgreeDialogNeeded()) {
            openPrivacyNoticeActivity();
        } else {
            this.settings.putInt(CallSettingsDataKey.SPAM_CALL_SUB_APP_BAR.name(), 1);
            KtWelreRaUtil.setServiceProvider(1);
            finish();
        }
    }

    /**
     * WhoWho option. If the app is installed and already agreed, the setting is stored and the
     * provider set to 0; if installed but not agreed, the app is launched instead; the activity
     * finishes in both cases. If the app is not installed, the activity stays open for the install
     * dialog, which finishes it on dismiss.
     */
    public final void proceedWithWhoWhoSelection() {
        if (KtWelreRaUtil.isWhoWhoInstalled()) {
            if (this.settings.getBoolean(CallSettingsKey.DB_GET_WHO_WHO_AGREE.name(), false)) {
                this.settings.putInt(CallSettingsDataKey.SPAM_CALL_SUB_APP_BAR.name(), 1);
                KtWelreRaUtil.setServiceProvider(0);
            } else {
                launchWhoWhoApp();
            }
            finish();
            return;
        }
        showWhoWhoAppInstallDialog();
    }

    /**
     * Called from onCreate on every creation, so a recreated activity shows the dialog again. The
     * radio group is looked up inside selectionContainer, while the Ralla-Tor button is found
     * directly in the inflated view.
     */
    public final void showRallaTorSelectionDialog() {
        String title = getString(StringRes.selectionDialogTitle);
        View customView = View.inflate(this, LayoutRes.rallaTorSelectionDialog, null);
        String message = getApplicationContext().getString(StringRes.selectionDialogMessage);
        RadioGroup radioGroup = customView.findViewById(IdRes.selectionContainer).findViewById(IdRes.selectionRadioGroup);
        RadioButton rallaTorRadioButton = customView.findViewById(IdRes.rallaTorRadioButton);
        rallaTorRadioButton.setText(buildIconTextSpan());
        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(customView).setTitle(title).setMessage(message).setPositiveButton(StringRes.selectionDialogPositive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any checked id other than the WhoWho button takes the basic path.
                boolean selectWhoWho = radioGroup.getCheckedRadioButtonId() == IdRes.whoWhoRadioButton;
                if (selectWhoWho) {
                    RallaTorSelectionActivity.this.proceedWithWhoWhoSelection();
                } else {
                    RallaTorSelectionActivity.this.proceedWithBasicSelection();
                }
            }
        }).setNegativeButton(StringRes.selectionDialogNegative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The negative button and a cancel (back or outside touch) both close the activity
                // without storing anything.
                RallaTorSelectionActivity.this.finish();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.logInfo(RallaTorSelectionActivity.TAG, "onCancel");
                RallaTorSelectionActivity.this.finish();
            }
        }).create();
        // show() must come first: AlertDialog creates its buttons only when shown, so getButton
        // below would otherwise return null.
        alertDialog.show();
        // The positive button stays disabled until an option is chosen
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        // Nothing here clears the check, so once the first option is picked the button stays
        // enabled.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }
        });
    }

    /**
     * Uses request code 2, the code onActivityResult checks. CLEAR_TOP clears activities above an
     * existing notice screen in the task. If no activity resolves the action, the error is logged
     * and this activity stays open.
     */
    public final void openPrivacyNoticeActivity() {
        Intent notiIntent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SMART_CALL_PRIVACY_NOTICE_ACTIVITY");
        notiIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notiIntent.putExtra("smart_call_menu", true);
        notiIntent.putExtra("disable_bottom_button", false);
        try {
            startActivityForResult(notiIntent, 2, null);
        } catch (ActivityNotFoundException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "ActivityNotFoundException");
        }
    }

    public final void showWhoWhoAppInstallDialog() {
        LogUtils.logInfo(TAG, "showWhoWhoAppInstallDialog() ");
        // A cancel also dismisses the dialog, so both listeners run. Every way of closing this
        // dialog, including the two button handlers, ends the activity.
        this.whoWhoDialog = new AlertDialog.Builder(this).setCancelable(true).setTitle(StringRes.installDialogTitle).setMessage(StringRes.installDialogMessage).setPositiveButton(getResources().getString(StringRes.installDialogPositive), (dialog, which) -> onInstallClick(dialog, which)).setNegativeButton(getResources().getString(StringRes.installDialogNegative), (dialog, which) -> onInstallCancelClick(dialog, which)).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtils.logInfo(RallaTorSelectionActivity.TAG, "onDismiss");
                RallaTorSelectionActivity.this.finish();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.logInfo(RallaTorSelectionActivity.TAG, "onCancel");
                RallaTorSelectionActivity.this.finish();
            }
        }).create();
        this.whoWhoDialog.show();
    }

    public final void launchWhoWhoApp() {
        // Null when the package has no launchable activity; in that case nothing starts and the
        // caller still finishes.
        Intent whowhoAppIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.ktcs.whowho");
        if (whowhoAppIntent != null) {
            whowhoAppIntent.putExtra("WHOWHO_SERVICE_AGREE", 1);
            getApplicationContext().startActivity(whowhoAppIntent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logInfo(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Only a successful result from the notice screen records provider 1 and passes RESULT_OK
        // back to the caller. Any other result still closes the activity without changes.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            KtWelreRaUtil.setServiceProvider(1);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        showRallaTorSelectionDialog();
    }
}
