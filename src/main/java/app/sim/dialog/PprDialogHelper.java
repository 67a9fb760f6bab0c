/*
 * Builds and immediately shows a yes/no dialog about a profile's PPR flags. The message is picked
 * from the PPR1 and PPR2 flags and from whether the device is a tablet. Each button reports "YES"
 * or "NO" to the Callback, then logs an analytics event. One shared instance comes from
 * getInstance.
 */
package app.sim.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.samsung.euicc.lib.message.data.ProfileMetaData;

import app.analytics.SamsungAnalyticsLog;

import app.dialogs.EsimUtils;

import app.simcard.StringRes;

import app.simcard.StyleRes;

import app.util2.PackageUtil;

public class PprDialogHelper {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static volatile PprDialogHelper instance;

    public interface Callback {
        void onResult(String clickedButton, String str2);
    }

    /**
     * The method and both inner blocks lock the same class object, so the instance is created at
     * most once.
     */
    public static synchronized PprDialogHelper getInstance() {
        PprDialogHelper pprDialogHelper;
        synchronized (PprDialogHelper.class) {
            if (instance == null) {
                synchronized (PprDialogHelper.class) {
                    if (instance == null) {
                        instance = new PprDialogHelper();
                    }
                }
            }
            pprDialogHelper = instance;
        }
        return pprDialogHelper;
    }

    public AlertDialog build(final Context context, ProfileMetaData profileMetaData, final Callback callback) {
        StringBuilder sb = new StringBuilder();
        String pprFlag = profileMetaData.getPprFlag();
        boolean isPpr1Set = EsimUtils.isPpr1Set(pprFlag);
        boolean isPpr2Set = EsimUtils.isPpr2Set(pprFlag);
        // Both flags select the combined text, one flag selects its own text, and neither leaves
        // the message empty. For example, only PPR2 set on a phone gives ppr2_message_phone.
        if (isPpr1Set && isPpr2Set) {
            sb.append(context.getString(PackageUtil.isTablet(context) ? StringRes.ppr_both_message_tablet : StringRes.ppr_both_message_phone));
        } else if (isPpr1Set) {
            sb.append(context.getString(PackageUtil.isTablet(context) ? StringRes.ppr1_message_tablet : StringRes.ppr1_message_phone));
        } else if (isPpr2Set) {
            sb.append(context.getString(PackageUtil.isTablet(context) ? StringRes.ppr2_message_tablet : StringRes.ppr2_message_phone));
        }
        // The dialog is themed through the wrapper context. Buttons are added after create().
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, StyleRes.dialog_theme)).create();
        // The title is set by resource id directly on the created dialog.
        dialog.setTitle(StringRes.ppr_dialog_title);
        dialog.setMessage(sb);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(StringRes.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The callback's second argument is null for both buttons.
                callback.onResult("YES", null);
                SamsungAnalyticsLog.logEvent("810", "1037");
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(StringRes.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                callback.onResult("NO", null);
                SamsungAnalyticsLog.logEvent("810", "1030");
            }
        });
        // Unlike BaseSimDialog.show, this method shows the dialog itself, logs the view flow after
        // showing, and also returns the dialog.
        dialog.show();
        SamsungAnalyticsLog.logViewFlow("810");
        return dialog;
    }
}
