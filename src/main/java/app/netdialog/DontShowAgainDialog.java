/*
 * A BuilderDialog whose content is an inflated layout holding a message text, a checkbox and a
 * clickable label for it. Checking the box stores a boolean in device-protected shared preferences
 * under the message resource's US-English text, and isDontShowAgain reads that same key so callers
 * can skip the dialog. The views are inflated in the constructor, but the checkbox and label
 * listeners are attached only in prepareViews, which BuilderDialog.show runs, so a checkbox change
 * made before show saves nothing.
 */
package app.netdialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.util2.EncryptionUtil;

import app.dialogres.DialogIds;
import app.dialogres.DialogStyle;

import java.util.Locale;

public class DontShowAgainDialog extends BuilderDialog {

    public TextView messageView;
    public CheckBox checkBox;

    public TextView checkLabel;
    /**
     * Opened in the constructor on the same file that isDontShowAgain reads; the two file names
     * must match for suppression to work.
     */
    public final SharedPreferences prefs;

    public DontShowAgainDialog(Context context) {
        this(context, DialogStyle.dont_show_again_dialog);
    }

    /**
     * layoutId is the layout to inflate. The layout must contain the message_text,
     * DontShowAgain_checkbox and CheckboxTextView views, or initViews fails.
     */
    public DontShowAgainDialog(Context context, int layoutId) {
        super(context);
        prefs = context.createDeviceProtectedStorageContext()
                .getSharedPreferences("mobile_network_popup_shared_prefs", Context.MODE_PRIVATE);
        // Runs after prefs is assigned. It stores the inflated root in view, which applyView later
        // hands to the builder.
        initViews(context, layoutId);
    }

    public void setMessageResource(int messageResId) {
        // -1 is ignored. The id stored here both enables the checkbox listener and names the
        // preference key.
        if (messageResId == -1) return;

        messageId = messageResId;
        // Displays the text in the device language, while the preference key uses the US-English
        // text.
        messageView.setText(messageResId);
    }

    public final void initViews(Context context, int layoutId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(layoutId, null);

        messageView = view.findViewById(DialogIds.message_text);

        checkBox = view.findViewById(DialogIds.DontShowAgain_checkbox);
        // Forced visible whatever the layout declares.
        checkBox.setVisibility(View.VISIBLE);
        checkLabel = view.findViewById(DialogIds.CheckboxTextView);
        checkLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Returns whether the user asked not to see the dialog for this message again.
     * Always false while the user storage is still locked.
     */
    public static boolean isDontShowAgain(Context context, int messageResId) {
        if (!EncryptionUtil.isUserUnlocked(context)) {
            return false;
        }

        // Resolving in US English means a choice saved under one device language still matches
        // after the language changes.
        Context localizedContext = createLocaleContext(context);
        return context.createDeviceProtectedStorageContext()
                .getSharedPreferences("mobile_network_popup_shared_prefs", Context.MODE_PRIVATE)
                .getBoolean(localizedContext.getString(messageResId), false);
    }

    /**
     * Returns a context with the US locale, so preference keys are the same English text whatever the device language.
     */
    public static Context createLocaleContext(Context context) {
        Configuration configuration = new Configuration();
        configuration.setLocale(Locale.US);
        return context.createConfigurationContext(configuration);
    }

    @Override
    public void prepareViews() {
        // applyView must run here, because initViews only sets the field; without it the built
        // dialog would have no content view.
        applyView();
        bindCheckListener();
        bindClickListener();
    }

    public final void bindCheckListener() {
        // With no message id there is no key, so toggling the box saves nothing.
        if (messageId == -1) {
            return;
        }
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    public final void bindClickListener() {
        // A label click toggles the box, which fires the check listener and so saves the new
        // state.
        checkLabel.setOnClickListener(labelClickListener);
    }

    public AlertDialog getShownDialog() {
        // null before the first show and after the dialog is dismissed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }


    /**
     * Stores the checkbox state under the English text of the message.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            if (messageId == -1) return;
            SharedPreferences.Editor editor = prefs.edit();
            Context localizedContext = createLocaleContext(context);
            editor.putBoolean(localizedContext.getString(messageId), checked);
            // apply writes in the background, so a read right after may not see it yet.
            editor.apply();
        }
    };

    public final View.OnClickListener labelClickListener = v -> checkBox.setChecked(!checkBox.isChecked());

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void setMessage(CharSequence message) {
        // Changes only the displayed text and not messageId, so a dialog given only a text message
        // has no key for the checkbox to save under.
        if (message == null) return;
        messageView.setText(message);
    }

    public void setDontShowAgain(boolean checked) {
        // After show, this also saves the preference through the listener; before show it changes
        // only the box.
        dontShowAgain = checked;
        checkBox.setChecked(checked);
    }

    @Override
    public String toString() {
        // Lists this class's views and prefs first, then appends the base description.
        return "DontShowAgainDialog { MessageView : " + messageView + " / DontShowAgainCheckBox : " + checkBox + " / CheckBoxView : " + checkLabel + " / SharedPreferences : " + prefs + super.toString();
    }
}
