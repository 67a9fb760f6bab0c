/*
 * Formats phone numbers for display, using the country of the device's first configured locale.
 */
package app.action;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.widget.EditText;

public class PhoneUtils {
    public static String getCountry(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Only the first locale is consulted, and its country can be an empty string.
        return config.getLocales().get(0).getCountry();
    }

    public static String formatPhoneNumber(Context context, String phoneNumber) {
        String formattedNumber = null;
        // Null or empty input returns null without creating a view.
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        // The number is set into a throwaway EditText carrying PhoneNumberFormattingTextWatcher,
        // which rewrites the text as it changes. The watcher is then removed.
        EditText editText = new EditText(context);
        PhoneNumberFormattingTextWatcher watcher = new PhoneNumberFormattingTextWatcher(getCountry(context));
        editText.addTextChangedListener(watcher);
        editText.setText(phoneNumber);
        formattedNumber = editText.getText().toString();
        editText.removeTextChangedListener(watcher);
        return formattedNumber;
    }
}
