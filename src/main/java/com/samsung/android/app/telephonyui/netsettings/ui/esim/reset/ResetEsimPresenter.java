package com.samsung.android.app.telephonyui.netsettings.ui.esim.reset;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.samsung.android.app.telephonyui.netsettings.ui.esim.EsimManager;
import com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager.util.EsimStatus;
import com.samsung.euicc.lib.message.data.ResetOption;

import app.esim.action.EsimAction;
import app.log.LogUtils;
import app.simcard.StringRes;

/**
 * Runs the eSIM reset for the reset screen: a progress dialog while the eUICC memory reset
 * (operational profiles) goes to the LPA service, then the result handed back to the screen. The
 * view is the screen itself, which is a context only once it is created, so it is read as one
 * only when used.
 */
public class ResetEsimPresenter {
    private static final String TAG = "NU.ResetEsimPresenter";

    private ResetEsimDialogs.ResetEsimView view;
    private ProgressDialog progressDialog;

    public ResetEsimPresenter(ResetEsimDialogs.ResetEsimView view) {
        this.view = view;
    }

    public void showProgress(String message) {
        if (view == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog((Context) view);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Success sets RESULT_OK on the screen, which its starter reads, and reports the hidden
     * progress; failure shows a message and hands the focus to the confirm button. Replies after
     * release only refresh the count.
     */
    public void resetProfiles() {
        if (view == null) {
            return;
        }
        Context context = (Context) view;
        EsimManager.getInstance(context).update(EsimAction.ESIM_STATE_RESET_EUICC_MEMORY,
                ResetOption.DELETE_OPERATIONAL_PROFILES, new EsimManager.EsimManagerCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.logInfo(TAG, "resetProfiles onSuccess");
                        EsimStatus.refresh();
                        if (view == null) {
                            return;
                        }
                        if (view instanceof Activity) {
                            ((Activity) view).setResult(Activity.RESULT_OK);
                        }
                        hideProgress();
                        view.onProgressHidden();
                    }

                    @Override
                    public void onFailure(String reason) {
                        LogUtils.logInfo(TAG, "resetProfiles onFailure : %s", reason);
                        EsimStatus.refresh();
                        if (view == null) {
                            return;
                        }
                        Toast.makeText(context, StringRes.failureMessage, Toast.LENGTH_SHORT).show();
                        view.focusConfirmButton();
                    }
                });
    }

    public void release() {
        hideProgress();
        progressDialog = null;
        view = null;
    }
}
