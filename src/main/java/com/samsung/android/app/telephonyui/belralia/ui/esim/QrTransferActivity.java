/*
 * Takes a scanned QR-code URI and starts the eSIM add-plan flow with the code it carries. Devices
 * without eSIM, an empty URI, or a nonzero forced add-eSIM preference end the activity at once.
 * When adding profiles is locked and the screen is locked, LockMobilePlanActivity is launched for
 * a result first, and the flow continues only on RESULT_OK. mUriString holds the trimmed code
 * between onCreate and that result callback.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import app.awaiter.BelraLiaUiUtils;
import app.carrier2.MultiSimFeature;
import app.context.AppContext;
import app.esim.option.EsimAddIntentBuilder;
import app.log.LogUtils;
import app.solrarex.BelraLiaApi;
import app.sim.SimPreferenceUtils;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

public class QrTransferActivity extends AppCompatActivity {
    public String mUriString;
    /**
     * The launcher is registered during field initialization, since AndroidX requires registration
     * before the activity reaches STARTED.
     */
    public final ActivityResultLauncher<Intent> lockMobilePlanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onLockMobilePlanResult(result));

    private void onLockMobilePlanResult(ActivityResult activityResult) {
        LogUtils.logInfo("NU.QrTransferActivity", "resultCode = %s", Integer.valueOf(activityResult.getResultCode()));
        // A cancel or any other result closes the activity without adding a plan.
        if (activityResult.getResultCode() != RESULT_OK) {
            finish();
            return;
        }
        // The stored mUriString is still the trimmed code set in onCreate.
        launchEsimAddPlanAndFinish(AppContext.getContext());
    }

    public final int getKnoxRestrictionMenu() {
        // A missing key reads as 0, which onCreate treats as unrestricted; any other value closes
        // the activity.
        int menuValue = BelraLiaApi.getInstance().getDataStore().getInt(BelraLiaDataKey.DB_SIMCARD_MANAGER_ADD_ESIM_PREFERENCE_FORCED_FOR_KNOX.name(), 0);
        LogUtils.logInfo("NU.QrTransferActivity", "getKnoxRestrictionMenu menuValue = %s", Integer.valueOf(menuValue));
        return menuValue;
    }

    public final boolean isProfileAddRestricted(Context context) {
        // Both conditions must hold: with the lock flag set but the screen unlocked, the plan is
        // added directly.
        return SimPreferenceUtils.getFlag(context, "lock_add_profile") && BelraLiaUiUtils.isScreenLocked(context);
    }

    public final void launchEsimAddPlanAndFinish(Context context) {
        LogUtils.logInfo("NU.QrTransferActivity", "launchEsimAddPlanAndFinish");
        // finish() only marks the activity as finishing, so the add-plan intent below is still
        // built and started.
        finish();
        new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.ACTIVATE_WITH_CODE, EsimAddIntentBuilder.StartPoint.QR_CODE).withCode(this.mUriString).start(context);
    }

    public final void startLockMobilePlanActivity(Context context) {
        LogUtils.logInfo("NU.QrTransferActivity", "startLockMobilePlanActivity");
        Intent intent = new Intent(context, LockMobilePlanActivity.class);
        // Request code 1014 is passed as an extra for LockMobilePlanActivity to read, not as the
        // result request code.
        intent.putExtra("request", 1014);
        try {
            this.lockMobilePlanLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("NU.QrTransferActivity", "startLockMobilePlanActivity ActivityNotFoundException");
        }
    }

    @Override // androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, androidx.core.app.ComponentActivity, android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mUriString = getIntent().getDataString();
        LogUtils.logInfo("NU.QrTransferActivity", "onCreate mUriString : %s", LogUtils.logSafe(this.mUriString));
        if (!MultiSimFeature.INSTANCE.esimDevice || TextUtils.isEmpty(this.mUriString) || getKnoxRestrictionMenu() != 0) {
            finish();
            return;
        }
        // Keep only the part after the first '='
        int indexOf = this.mUriString.indexOf("=");
        this.mUriString = this.mUriString.substring(indexOf + 1);
        Context context = AppContext.getContext();
        if (isProfileAddRestricted(context)) {
            startLockMobilePlanActivity(context);
        } else {
            launchEsimAddPlanAndFinish(context);
        }
    }
}
