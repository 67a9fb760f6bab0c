/*
 * Shows a dialog panel where the user enters a network unlock code for a locked SIM, sends it
 * through SemTelephoneSDK and reacts to the result. onCreate inflates the layout, attaches
 * codeWatcher to the input, wires the bottom navigation and reads the current lock state into
 * lockState2. submitCode then maps that state to a numeric lock type for the SDK call. The SDK
 * callback shows a toast and, on success, re-reads the lock state to decide whether to keep the
 * panel open for another code or dismiss it. onCreate must run before submitCode, because
 * networkCodeInput is only assigned there.
 */
package galsarel;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.samsung.android.app.telephonyui.carrierui.galsarel.IccCardConstants$State;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.log.LogUtils;

import app.util2.BuildInfo;

import app.dialogres.ColorResIds;
import app.dialogres.DialogIds;
import app.dialogres.DialogStyle;
import app.dialogres.StringResIds;
import app.dialogres.StyleResIds;

import app.blocknumber.BlockNumberViewModel;

import app.carrier2.TuiGuiFeature;
import sem.SemView;

public class GalsaRelDepersonalizationPanelForVzw extends BaseDepersonalizationDialog {
    private static final String TAG = "CU.GalsaRelDepersonalizationPanelForVzw";
    /**
     * Current lock state of simId. It starts as NETWORK_SUBSET_LOCKED, is replaced in onCreate and
     * again after each successful unlock, and it selects the lock type in submitCode.
     */
    public IccCardConstants$State lockState2;
    public EditText networkCodeInput;
    /**
     * Attached to the input text as a span in onCreate, so the Editable notifies it on every edit.
     * It clears the field whenever BlockNumberViewModel reports the whole current text as a
     * blocked number. Clearing re-enters afterTextChanged with an empty string.
     */
    public final TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (BlockNumberViewModel.isBlockedNumber(getContext(), editable.toString())) {
                getNetworkCodeInput(GalsaRelDepersonalizationPanelForVzw.this).getText().clear();
            }
        }
    };

    /**
     * Until onCreate reads the real state, the panel assumes NETWORK_SUBSET_LOCKED.
     */
    public GalsaRelDepersonalizationPanelForVzw(Context context) {
        super(context, StyleResIds.panelTheme);
        lockState2 = IccCardConstants$State.NETWORK_SUBSET_LOCKED;
    }

    /**
     * Static accessor that codeWatcher uses to reach the input field of its enclosing panel.
     */
    public static EditText getNetworkCodeInput(GalsaRelDepersonalizationPanelForVzw panel) {
        return panel.networkCodeInput;
    }

    /**
     * Submit sends the entered code and Dismiss force-closes the panel; any other item is ignored.
     * Returning true in every case marks the item as handled.
     */
    private boolean onBottomNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == DialogIds.submitButton) {
            submitCode();
        } else if (id == DialogIds.dismissButton) {
            dismissForced();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtils.logInfo(TAG, "onCreate GalsaRelDepersonalizationPanelForVzw");
        setContentView(DialogStyle.layoutForVzw);
        ViewGroup viewGroup = findViewById(DialogIds.panelRoot);
        SemView.semSetRoundedCorners(viewGroup, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(viewGroup, SemView.SEM_ROUNDED_CORNERS_ALL, getContext().getColor(ColorResIds.roundedCornerColor));

        networkCodeInput = findViewById(DialogIds.codeInput);
        // Restricts typing to the characters DialerKeyListener accepts.
        networkCodeInput.setKeyListener(DialerKeyListener.getInstance());
        Editable editText = networkCodeInput.getText();
        int len = editText.length();
        // Registers the watcher as a span over the full current text, which makes the Editable
        // call it on later edits.
        editText.setSpan(codeWatcher, 0, len, 18);

        setupBottomNavigation();

        // Read last, once the views exist, so that submitCode uses the real state of simId, which
        // is inherited from BaseDepersonalizationDialog.
        lockState2 = GalsaRelLockUtils.getSimLockState(simId);
    }

    /**
     * Empty input is ignored. lockType starts at 3 and changes only for the listed states:
     * REGIONAL_LOCKED sends 26, while NETWORK_LOCKED falls to the default and sends 3. READY and
     * NOT_READY mean nothing is left to unlock, so the panel tries to dismiss without calling the
     * SDK.
     */
    public final void submitCode() {
        String edittextData = networkCodeInput.getText().toString();
        if (TextUtils.isEmpty(edittextData)) return;

        if (BuildInfo.isEngBuild) {
            LogUtils.logVerbose(TAG, "requesting network depersonalization");
        }
        LogUtils.logInfo(TAG, "lockState %s", lockState2);
        int lockType = 3;
        SemTelephoneSDK semTelephoneSDK;
        switch (lockState2) {
            case NETWORK_SUBSET_LOCKED:
                lockType = 4;
                break;
            case READY:
            case NOT_READY:
                LogUtils.logInfo(TAG, "dismiss");
                tryToDismiss();
                return;
            case REGIONAL_LOCKED:
                lockType = 26;
                break;
            case SIM_SERVICE_PROVIDER_LOCKED:
                lockType = 6;
                break;
            default:
                break;
        }

        // A new SDK instance is made for each submission. The result arrives later through the
        // callback, not as a return value.
        semTelephoneSDK = new SemTelephoneSDK(getContext());
        LogUtils.logInfo(TAG, ">>setGalsaRelDepersonalization mSimId : %s, LockType : %s", simId, lockType);
        semTelephoneSDK.setGalsaRelDepersonalization(simId, edittextData, lockType, (status, info) -> {
            onSetDepersonalizationResult(status, info);
        });
    }

    /**
     * On failure the entered code stays in the field so the user can correct it. On success the
     * lock state is checked again.
     */
    private void onSetDepersonalizationResult(boolean status, String info) {
        LogUtils.logInfo(TAG, "<<setGalsaRelDepersonalization success:%s, err : %s", status, info);
        if (status) {
            showSuccessToast();
            onDepersonalizationCompleted();
        } else {
            showErrorToast();
        }
    }

    /**
     * Re-reads the state because one accepted code may expose a further lock level. If the SIM is
     * still in one of the four locked states, the field is cleared for the next code; for example,
     * NETWORK_LOCKED turning into SIM_SERVICE_PROVIDER_LOCKED keeps the panel open. Any other
     * state, READY included, force-dismisses the panel.
     */
    public final void onDepersonalizationCompleted() {
        lockState2 = GalsaRelLockUtils.getSimLockState(simId);
        LogUtils.logInfo(TAG, "completeGalsaRelDepersonalizationSucceeded, mSimId : %s, state : %s, persoState : %s",simId, lockState2);

        switch (lockState2) {
            case NETWORK_LOCKED:
            case NETWORK_SUBSET_LOCKED:
            case REGIONAL_LOCKED:
            case SIM_SERVICE_PROVIDER_LOCKED:
                clearInputAndFocus();
                break;
            default:
                dismissForced();
        }
    }

    public final void showErrorToast() {
        Context context = getContext();
        String error = context.getString(StringResIds.depersonalizationFailed);
        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
    }

    public final void showSuccessToast() {
        Context context = getContext();
        String success = context.getString(StringResIds.depersonalizationSucceeded);
        Toast.makeText(context, success, Toast.LENGTH_LONG).show();
    }

    public final void clearInputAndFocus() {
        networkCodeInput.getText().clear();
        networkCodeInput.requestFocus();
    }

    /**
     * Checks for the item first, so a missing id does nothing.
     */
    public final void removeMenuItem(BottomNavigationView navigation, int resId) {
        Menu menu = navigation.getMenu();
        if (menu.findItem(resId) != null) {
            menu.removeItem(resId);
        }
    }

    /**
     * When disableQuitNetworkLockByManual is set, the Dismiss item is removed, so the user cannot
     * close the panel from the bottom bar.
     */
    public final void setupBottomNavigation() {
        BottomNavigationView navigation = findViewById(DialogIds.bottomNav);
        if (TuiGuiFeature.disableQuitNetworkLockByManual) {
            LogUtils.logVerbose(TAG, "Removing 'Dismiss' button...");
            removeMenuItem(navigation, DialogIds.dismissButton);
        }

        navigation.setOnNavigationItemSelectedListener(item -> {
            return onBottomNavigationItemSelected(item);
        });
    }
}
