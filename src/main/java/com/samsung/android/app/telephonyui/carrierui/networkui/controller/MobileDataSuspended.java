/*
 * Shows a non-cancelable data-suspended notice in a title-less activity and keeps bringing the
 * activity back to the front until the user answers. createDialog builds the dialog from a layout
 * that holds the message text. The OK button, a cancel and the Back key each set mIsButtonClicked,
 * dismiss the dialog and finish the activity. onPause checks that flag: while it is false, leaving
 * the activity relaunches it as single top, so the notice comes back. onDestroy and onDismiss also
 * set the flag.
 */
package com.samsung.android.app.telephonyui.carrierui.networkui.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.log.LogUtils;

import app.dialogres.DialogIds;
import dialogres.LayoutResIds;
import app.dialogres.StringResIds;
import app.dialogres.StyleResIds;

/**
 * Shows a dialog telling the user that mobile data is suspended.
 * @see android.app.Activity
 */
public class MobileDataSuspended extends Activity implements DialogInterface.OnDismissListener {

    public final String tag = "CU.MobileDataSuspended";
    /**
     * This is set once the user has answered or the activity is going away. onPause relaunches the
     * activity only while it is false.
     */
    public boolean mIsButtonClicked = false;

    public final Dialog createDialog() {
        Resources res = getResources();

        String title = res.getString(StringResIds.dataSuspendedTitle);
        String msg = res.getString(StringResIds.dataSuspendedMessage);
        int buttonTextId = StringResIds.dataSuspendedOkButton;
        int dialogTheme = StyleResIds.alertDialogTheme;

        // The layout is inflated through a themed application context, so its views pick up the
        // alert dialog theme.
        Context dialogThemeContext = new ContextThemeWrapper(getApplicationContext(),
                dialogTheme);
        LayoutInflater inflater = (LayoutInflater) dialogThemeContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(LayoutResIds.dataSuspendedDialog, null);

        // The layout must contain a view with this id; otherwise findViewById returns null and
        // setText throws.
        TextView messageTv = contentView.findViewById(DialogIds.dialogMessage);
        messageTv.setText(msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                MobileDataSuspended.this, dialogTheme)
                .setTitle(title)
                .setView(contentView)
                .setCancelable(false)
                .setPositiveButton(buttonTextId,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                mIsButtonClicked = true;
                                dialog.dismiss();
                                finish();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        mIsButtonClicked = true;
                        dialog.dismiss();
                        finish();
                    }
                });

        // Back is handled here because the dialog is not cancelable. The first Back event, down or
        // up, closes everything and is consumed. Other keys return false and go through normal
        // handling.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        mIsButtonClicked = true;
                        dialog.dismiss();
                        finish();
                        return true;
                    default:
                        return false;
                }
            }
        });

        AlertDialog dialog = builder.create();
        // The window type is set on the built dialog before onCreate calls show().
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logInfo(tag, "onCreate()");
        super.onCreate(savedInstanceState);
        // No content view is ever set, so requesting the feature here comes before any content, as
        // the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LogUtils.logInfo(tag, "onCreate.");
        createDialog().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo(tag, "onDestroy()");
        mIsButtonClicked = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtils.logInfo(tag, "onDismiss()");
        mIsButtonClicked = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logInfo(tag, "onPause mIsButtonClicked=" + mIsButtonClicked);

        // Bring the dialog back until the user has answered it.
        if (!mIsButtonClicked) {
            // SINGLE_TOP reuses this instance if it is still at the top instead of stacking a
            // second copy. NEW_TASK lets the start work while the activity is leaving the
            // foreground.
            Intent intent = new Intent(MobileDataSuspended.this,
                    MobileDataSuspended.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            LogUtils.logInfo(tag, "onPause doing start");
            try{
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtils.logError(tag, "ActivityNotFoundException " + e);
            } catch (Exception ex) {
                LogUtils.logError(tag, "Exception " + ex);
            }
        }
    }
}
