/*
 * Consent dialog for an operator's plan: it shows a message that differs between GDPR and other
 * operators and turns part of it into a link to the operator's privacy policy. Buttons, back key
 * and analytics come from AbstractDialogBuilder, whose create() calls setupDialog here.
 */
package oda.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.oda.lib.message.data.OdaOperatorInfo;

import app.analytics.SamsungAnalyticsLog;
import app.simcard.ColorResources;
import app.simcard.LayoutIds;
import app.simcard.StringRes;
import app.simcard.ViewIds;
import app.util2.PackageUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GdprDialog extends AbstractDialogBuilder {

    public OdaOperatorInfo operatorInfo;

    public GdprDialog(Context context, View.OnClickListener onPositiveListener,
                      View.OnClickListener onNegativeListener, OdaOperatorInfo operatorInfo) {
        super(context, onPositiveListener, onNegativeListener);
        this.operatorInfo = operatorInfo;

        // Null listeners: the real handlers are bound in onShow by the base class.
        setPositiveButton(StringRes.n_btn_agree, null);
        setNegativeButton(StringRes.n_btn_cancel, null);
    }

    /**
     * Transform filter returning "", so each link's target is the privacy URL passed to Linkify as
     * the scheme, with no matched text appended.
     */
    public static String emptyLinkText(Matcher matcher, String url) {
        return "";
    }

    @Override
    public String getScreenId() {
        // Screen id used for the agree, cancel and link events.
        return operatorInfo.isGdpr() ? "1019" : "1020";
    }

    @Override public void setupDialog(AlertDialog dialog) {
        View messageView = inflateLayout(dialog);

        dialog.setView(messageView);

        TextView messageText = bindMessage(messageView);

        // Text matching linkPattern becomes a link to the privacy URL.
        Linkify.addLinks(messageText, linkPattern(), getPrivacyUrl(), null, linkFilter());

        bindShowListener(dialog);
        bindKeyListener(dialog);
    }

    public final View inflateLayout(final AlertDialog dialog) {
        final LayoutInflater inflater = dialog.getLayoutInflater();
        return inflater.inflate(LayoutIds.dialog_gdpr, null);
    }

    public final TextView bindMessage(View messageView) {
        TextView messageText = messageView.findViewById(ViewIds.alertTitle);

        if (operatorInfo.isGdpr()) {
            // The message formats take the operator name and two empty strings; the non-GDPR text
            // also gets the name in its fourth slot.
            String messageString = String.format(PackageUtil.isTablet(context) ? context.getString(StringRes.gdpr_message_tablet) :
                            context.getString(StringRes.gdpr_message), operatorInfo.getName(),
                    "", "");
            messageText.setText(messageString);
        } else {
            String messageString = String.format(context.getString(StringRes.non_gdpr_message), operatorInfo.getName(), "",
                    "", operatorInfo.getName());
            messageText.setText(messageString);
        }

        messageText.setLinkTextColor(context.getColor(ColorResources.link_text));
        return messageText;
    }

    public final Pattern linkPattern() {
        // Formats the link string with empty arguments and drops its first character; the rest is
        // compiled as a regex, so its characters keep their regex meaning, and an empty result
        // would make substring throw.
        String digitsPattern = String.format(context.getString(StringRes.privacy_policy_link), "", "", "")
                .substring(1);
        return Pattern.compile(digitsPattern);
    }

    public final String getPrivacyUrl() {
        // A null or empty URL falls back to about:blank.
        return TextUtils.isEmpty(operatorInfo.getPrivacyPolicyUrl()) ?
                "about:blank" : operatorInfo.getPrivacyPolicyUrl();
    }

    public final Linkify.TransformFilter linkFilter() {
        // Logs event 8212 whenever the filter is built, that is once in each setupDialog, not on a
        // link tap.
        SamsungAnalyticsLog.logEvent(getScreenId(), "8212");
        return GdprDialog::emptyLinkText;
    }
}
