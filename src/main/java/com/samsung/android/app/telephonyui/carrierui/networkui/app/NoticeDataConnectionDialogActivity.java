/*
 * Hosts a title-less activity whose only job is to show the data-usage choice dialog held by the
 * shared DataUsageChoiceDialogMgr. onCreate gives the manager a themed context and a dismiss
 * listener, so closing the dialog finishes the activity. onDestroy asks the manager to dismiss the
 * dialog, so the dialog does not stay up after the activity is gone.
 */
package com.samsung.android.app.telephonyui.carrierui.networkui.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Window;

import app.dialogres.StyleResIds;

import app.log.LogUtils;

import app.networkselection.DataUsageChoiceDialogMgr;

public class NoticeDataConnectionDialogActivity extends Activity {
    private static final String TAG = "CU.NoticeDataConnectionDialogActivity";

    public final DialogInterface.OnDismissListener dismissListener =
            dialog -> onDialogDismissed(dialog);

    private void onDialogDismissed(DialogInterface dialog) {
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logVerbose(TAG, "onCreate");
        // This must come before any content is set; it is safe here because this activity never
        // sets a content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The wrapper applies the notice dialog theme to the dialog only, leaving the activity's
        // own theme unchanged.
        Context themedContext =
                new ContextThemeWrapper(NoticeDataConnectionDialogActivity.this, StyleResIds.noticeDialogTheme);
        DataUsageChoiceDialogMgr choiceDialogMgr = DataUsageChoiceDialogMgr.getInstance();
        choiceDialogMgr.showDialog(themedContext, dismissListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataUsageChoiceDialogMgr choiceDialogMgr = DataUsageChoiceDialogMgr.getInstance();
        choiceDialogMgr.dismissDialog();
    }
}
