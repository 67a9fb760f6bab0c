/*
 * Confirms and starts the reset of eSIM profiles, working with ResetEsimPresenter, which is
 * created with this activity as its view. onCreate leaves at once when the eSIM is busy; otherwise
 * it refreshes the profile list first when the network is up, or goes straight to
 * showConfirmation. The confirmation screen runs ResetProfilesTask, and a false result opens the
 * reset dialog that finally calls resetProfiles. Every exit goes through finishCurrentFragment,
 * which clears the dialog listener and callback, opens the reset popup, releases the presenter and
 * finishes.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.esim;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.samsung.android.app.telephonyui.netsettings.NetSettingsResources;
import com.samsung.android.app.telephonyui.netsettings.ui.esim.reset.ResetEsimDialogs;
import com.samsung.android.app.telephonyui.netsettings.ui.esim.reset.ResetEsimPresenter;
import app.esim.action.EsimAction;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.support.AsyncTaskBase;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.support.PreferenceUtils;
import com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager.util.EsimDialogs;
import com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager.util.EsimStatus;
import app.context.AppContext;
import com.samsung.android.app.telephonyui.utils.log.Logger;
import app.carrier2.TuiUtilFeature;

public class ResetEsimActivity extends AppCompatActivity implements ResetEsimDialogs.ResetEsimView {
    private ResetEsimPresenter presenter;
    private AppCompatButton confirmButton;
    private View resetProfilesView;
    private Context context;

    public ResetEsimActivity() {
        // Built in the constructor so the presenter exists before onCreate uses it to show
        // progress.
        this.presenter = new ResetEsimPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        if (EsimStatus.isEsimBusy()) {
            this.finishCurrentFragment(true);
        } else if (TuiUtilFeature.isNetworkConnected(AppContext.getContext())) {
            this.presenter.showProgress(this.getString(NetSettingsResources.string.please_wait_a_moment_message));
            // The update runs asynchronously while progress shows; success refreshes EsimManager
            // before showConfirmation reads EsimStatus, and failure leaves with the popup.
            EsimManager.getInstance(this.context).update(EsimAction.UI_UPDATE_PROFILES_INFO, null, new EsimManager.EsimManagerCallback() {
                @Override
                public void onSuccess() {
                    Logger.log("NU.ResetEsimActivity", "onCreate : Profile List has beeen updated");
                    EsimManager.getInstance(AppContext.getContext()).refresh();
                    ResetEsimActivity.this.showConfirmation();
                }

                @Override
                public void onFailure(String reason) {
                    Logger.log("NU.ResetEsimActivity", "onCreate : Fail to get euicc list");
                    ResetEsimActivity.this.finishCurrentFragment(true);
                }
            });
        } else {
            // Offline, the confirmation uses whatever eSIM status is already known.
            this.showConfirmation();
        }
    }

    private void showConfirmation() {
        this.presenter.hideProgress();
        // With no eSIM there is nothing to confirm, so the reset is still requested and the
        // activity leaves at once; resetProfilesView is null here, so resetProfiles skips
        // disabling it.
        if (EsimStatus.getEsimCount() <= 0) {
            Logger.log("NU.ResetEsimActivity", "createResetDialog : esim count is 0");
            this.resetProfiles();
            this.finishCurrentFragment(true);
        } else {
            this.setContentView(NetSettingsResources.layout.esim_resetnetwork_comfirm);
            this.resetProfilesView = this.findViewById(NetSettingsResources.id.reset_profiles);
            this.resetProfilesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // What happens next depends on the task's result, handled in
                    // ResetProfilesTask.onResult.
                    ResetEsimActivity.this.new ResetProfilesTask(ResetEsimActivity.this).execute(new Void[0]);
                }
            });
            this.confirmButton = this.findViewById(NetSettingsResources.id.button);
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResetEsimActivity.this.finishCurrentFragment(true);
                }
            });
        }

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Runs on each view inflation and keeps touches outside the window from closing the
        // activity.
        this.setFinishOnTouchOutside(false);
        return super.onCreateView(name, context, attrs);
    }

    private void showResetDialog() {
        // Registers this activity with ResetEsimDialogs before the dialog is shown.
        ResetEsimDialogs.setView(this);
        Logger.log("NU.ResetEsimActivity", "createResetDialog() will delete -> esimCount = %s", EsimStatus.getEsimCount());
        // The message joins two strings with a newline, and the checkbox text is formatted with
        // the device name.
        String message = this.context.getResources().getString(NetSettingsResources.string.nu_reset_dialog_message_when_all_remove) + "\n" + this.context.getResources().getString(NetSettingsResources.string.nu_additional_charge_when_adding_mobile_plan);
        String checkboxMessage = this.context.getResources().getString(NetSettingsResources.string.nu_reset_dialog_checkbox_message, new Object[]{PreferenceUtils.getDeviceName(this.context)});
        EsimDialogs.showDialog(this.context, this.context.getResources().getString(NetSettingsResources.string.nu_reset_dialog_title), message, checkboxMessage, this.context.getResources().getString(NetSettingsResources.string.nu_reset_button), false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On confirm the dialog closes, progress shows the resetting text, and then the
                // reset starts.
                dialog.dismiss();
                String message = ResetEsimActivity.this.context.getResources().getString(NetSettingsResources.string.nu_reset_dialog_progressing_text);
                ResetEsimActivity.this.presenter.showProgress(message);
                ResetEsimActivity.this.resetProfiles();
            }
        });
    }

    private void resetProfiles() {
        Logger.log("NU.ResetEsimActivity", "resetProfiles()");
        this.presenter.resetProfiles();
        // The reset entry is disabled and dimmed to 30% opacity so it cannot be tapped again; it
        // is null when this runs before the confirmation layout exists.
        if (this.resetProfilesView != null) {
            this.resetProfilesView.setEnabled(false);
            this.resetProfilesView.setAlpha(0.3F);
        }

    }

    private void finishCurrentFragment(boolean launchPopUp) {
        Logger.log("NU.ResetEsimActivity", "finishCurrentFragment()");
        // Cleared so ResetEsimDialogs no longer calls back into this activity once it finishes.
        ResetEsimDialogs.setListener((ResetEsimDialogs.ResetEsimListener) null);
        ResetEsimDialogs.setCallback((ResetEsimDialogs.ResetEsimCallback) null);
        // Every caller here passes true, so the reset popup is always requested; if no activity
        // handles the action, the exception is only logged and the activity still finishes.
        if (launchPopUp) {
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.clockwork.settings.action.LAUNCH_RESET_POPUP");
            intent.putExtra("menu_type", "RESET");

            try {
                this.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                Logger.log("NU.ResetEsimActivity", exception, "ActivityNotFoundException");
            }
        }

        this.releaseAndFinish();
    }

    private void releaseAndFinish() {
        // presenter is set to null after release, so a second call and the null checks in
        // focusConfirmButton and onProgressHidden skip it.
        if (this.presenter != null) {
            this.presenter.release();
            this.presenter = null;
        }

        this.finish();
    }

    @Override
    public void focusConfirmButton() {
        if (this.presenter != null) {
            this.presenter.hideProgress();
        }

        // confirmButton is assigned only once showConfirmation has inflated the confirmation
        // layout.
        this.confirmButton.requestFocus();
    }

    @Override
    public void onProgressHidden() {
        if (this.presenter != null) {
            this.presenter.hideProgress();
        }

    }

    class ResetProfilesTask extends AsyncTaskBase {
        public ResetProfilesTask(Context context) {
            super(context);
        }

        @Override
        protected void onResult(Boolean result) {
            super.onResult(result);
            if (!result) {
                ResetEsimActivity.this.showResetDialog();
            }

        }

        @Override
        protected void onPostExecute(Object result) {
            // The untyped task result is cast to Boolean and routed through onResult.
            this.onResult((Boolean)result);
        }
    }
}
