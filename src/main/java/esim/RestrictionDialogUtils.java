package esim;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.simcard.StringRes;

/**
 * The dialog a row shows when a device policy holds it: the setting is managed by the device's
 * administrator and can't be changed here.
 */
public final class RestrictionDialogUtils {

    private RestrictionDialogUtils() {
    }

    public static void showAdminSupportDialog(Context context, EnforcedAdmin admin) {
        new AlertDialog.Builder(context)
                .setTitle(StringRes.admin_support_dialog_title)
                .setMessage(StringRes.admin_support_dialog_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** The administrator that enforces a restriction; the rows name none in particular. */
    public static class EnforcedAdmin {
    }
}
