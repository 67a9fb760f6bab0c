/*
 * Base dialog preference for the PIN2 editors. It sets up a masked numeric input, keeps the
 * current step in pinState, maps each step to its title string, formats retry counts and checks
 * PIN2 and PUK2 lengths. onBindDialogView stores the dialog view so setDialogMessage can update a
 * dialog that is already showing, not only the stored message. Subclasses drive pinState and call
 * these helpers.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.fixeddialingnumbers;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomEditTextPreference;

import res.LayoutRes;
import app.res.StringRes;

import app.callsettings2.CallSettingsApi;

import java.util.Locale;

public class PinEditor extends CustomEditTextPreference {

    /**
     * Token replaced in the attemptsLeft string by getRetryCountText; it matches EXPRESSION, which
     * formats the number.
     */
    public static final String[] PIN_FORMAT = {"%d"};
    private static final String EXPRESSION = "%d";

    /**
     * Set on each bind and null before the first one, in which case setDialogMessage only stores
     * the message.
     */
    public View dialogView;

    public int pinState;

    // Steps of the PIN2 dialog, kept in pinState
    static final int STATE_ENTER_PUK2 = 0;
    static final int STATE_ENTER_OLD_PIN2 = 1;
    static final int STATE_ENTER_NEW_PIN2 = 2;
    static final int STATE_CONFIRM_NEW_PIN2 = 3;

    /**
     * Formats with the default locale so the digits follow the user's locale.
     */
    public static String formatNumber(int count) {
        return String.format(Locale.getDefault(), EXPRESSION, count);
    }

    public PinEditor(Context context) {
        super(context);
        setDialogLayoutResource(LayoutRes.pinEditorDialog);
    }

    /**
     * PIN2 must be 4 to 8 characters: "1234" and "12345678" pass, while "123" and null fail.
     */
    public static boolean isValidPinLength(String pin) {
        return pin != null && pin.length() >= 4 && pin.length() <= 8;
    }

    /**
     * PUK2 must be exactly 8 characters, and null fails.
     */
    public static boolean isValidPukLength(String puk) {
        return puk != null && puk.length() == 8;
    }

    /**
     * Synchronous read of the SIM1 PUK2 count key, with 3 as the default value.
     */
    public static int getPuk2RetryCount() {
        return CallSettingsApi.getInstance().getDataStore()
                .getInt(CallSettingsKey.GET_ICC_PUK2_RETRY_COUNT.name(), 3);
    }

    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void dismissDialog() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A count of 1 uses the singular string. Any other count, including 0, replaces the "%d" token
     * in attemptsLeft, so 2 yields attemptsLeft with "2".
     */
    public CharSequence getRetryCountText(int retries) {
        CharSequence retriesText;
        if (retries == 1) {
            retriesText = getContext().getResources().getText(StringRes.oneAttemptLeft);
        } else {
            String[] values = {formatNumber(retries)};
            retriesText = TextUtils.replace(getContext().getResources()
                    .getText(StringRes.attemptsLeft), PIN_FORMAT, values);
        }
        return retriesText;
    }

    /**
     * Unknown pinState values fall back to the enterPuk2 title.
     */
    public int getStateTitleId() {
        int actionResource = StringRes.enterPuk2;
        switch (pinState) {
            case STATE_ENTER_PUK2:
                actionResource = StringRes.enterPuk2;
                break;
            case STATE_ENTER_OLD_PIN2:
                actionResource = StringRes.enterOldPin2;
                break;
            case STATE_ENTER_NEW_PIN2:
                actionResource = StringRes.enterNewPin2;
                break;
            case STATE_CONFIRM_NEW_PIN2:
                actionResource = StringRes.confirmNewPin2;
                break;
            default:
                break;
        }
        return actionResource;
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        dialogView = view;

        EditText et = (EditText) view.findViewById(android.R.id.edit);
        if (et != null) {
            et.setSingleLine(true);
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // A cap of 8 matches the longest PIN2 and the fixed PUK2 length, so longer input
            // cannot be typed.
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            et.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
    }

    /**
     * A null message leaves the visible text as it was, though null is still passed to super.
     */
    @Override
    public void setDialogMessage(CharSequence message) {
        if (dialogView != null) {
            TextView messageText = (TextView) dialogView.findViewById(android.R.id.message);
            if (message != null) {
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(message);
            }
        }
        super.setDialogMessage(message);
    }
}
