/*
 * Screen where the user types an eSIM activation code by hand and hands it back to the launching
 * activity as a result. onCreate sets the layout and toolbar, attaches the fragment (or finds it
 * again by tag after recreation), relaxes the app bar in pop-over mode, and observes a shared view
 * model so the screen closes when the network drops, unless a bootstrap network is in use. The
 * nested fragment owns the text field and the confirm button. Edits toggle the button's enabled
 * state and alpha, layout passes hide the button while the soft keyboard is up, and either Done or
 * a tap stores the code under "ACTIVATION_CODE" with RESULT_OK and finishes.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim.plan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.samsung.android.app.telephonyui.belralia.ui.esim.EsimAddViewModel;
import com.samsung.android.app.telephonyui.belralia.ui.preference.widget.DisableableAppBarLayoutBehavior;

import app.analytics.SamsungAnalyticsLog;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import app.simcard.ColorResources;
import app.simcard.LayoutIds;
import app.simcard.StringRes;
import app.simcard.ViewIds;
import accessibility.ImeUtils;
import text.limit.LengthLimitFilter;

import java.util.Optional;

import sem.SemConfiguration;
import sem.SemSystem;
import sesl.SeslAppBar;

public class ManualInputActivity extends AppCompatActivity {
    /**
     * Reassigned in every onCreate, either to a new fragment or to the one the fragment manager
     * restored.
     */
    public ManualInputFragment manualInputFragment;

    /**
     * If the view or the behavior is null, the chain just stops, because Optional.map turns a null
     * result into empty. disableDrag therefore never receives null. The casts in the helpers still
     * throw if the params or the behavior are of another type.
     */
    public final void applyPopOverBehavior() {
        Optional.<View>ofNullable(findViewById(ViewIds.appBar))
                .map(ManualInputActivity::getCoordinatorLayoutParams)
                .map(ManualInputActivity::getAppBarBehavior)
                .ifPresent(ManualInputActivity::disableDrag);
    }

    public final void resetAppBarHeight() {
        final AppBarLayout appBarLayout = findViewById(ViewIds.appBar);
        // Runs only when the current layout contains the app bar id.
        if (appBarLayout != null) {
            SeslAppBar.seslSetCustomHeight(appBarLayout, 0);
        }
    }

    public void applyWindowColors() {
        final Configuration config = getResources().getConfiguration();
        try {
            // In pop-over mode the window colours are left untouched. On a platform without
            // semIsPopOver, the error is logged and the method falls through to colouring both
            // bars.
            if (SemConfiguration.semIsPopOver(config)) return;
        } catch (NoSuchMethodError e) {
            LogUtils.logError("NU.ManualInputActivity", "semIsPopOver() : %s", e.toString());
        }
        final int statusBarColor = getColor(ColorResources.backgroundColor);
        final int navigationBarColor = getColor(ColorResources.backgroundColor);
        getWindow().setStatusBarColor(statusBarColor);
        getWindow().setNavigationBarColor(navigationBarColor);
    }

    public final void setupToolbar() {
        final Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        final int res = StringRes.manualInputTitle;
        // The same title string goes on the toolbar, the collapsing layout and the action bar, so
        // each one shows it whether the bar is expanded or collapsed.
        toolbar.setTitle(getString(res));
        ((CollapsingToolbarLayout) findViewById(ViewIds.collapsingToolbar)).setTitle(getString(res));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(res));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super runs first so the normal back handling happens, then the event is logged. The
        // toolbar's home button also routes here, so it logs the same event.
        SamsungAnalyticsLog.logEvent("1001", "8001");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.logInfo("NU.ManualInputActivity", "onCreate, isTaskRoot : %s", isTaskRoot());
        setContentView(LayoutIds.activityManualInput);
        setupToolbar();

        // On a fresh start the fragment is created and added under the tag. After recreation the
        // fragment manager has already restored it, so it is looked up by the same tag. Creating a
        // new one would replace the restored instance and lose its state.
        if (savedInstanceState == null) {
            manualInputFragment = new ManualInputFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(ViewIds.container, manualInputFragment, "ManualInputFragment")
                    .commit();
        } else {
            manualInputFragment = (ManualInputFragment) getSupportFragmentManager()
                    .findFragmentByTag("ManualInputFragment");
        }

        // Pop-over detection uses the same guard as applyWindowColors. If the method is missing,
        // the drag change is skipped and only the error is logged.
        try {
            if (SemConfiguration.semIsPopOver(getResources().getConfiguration())) {
                applyPopOverBehavior();
            }
        } catch (NoSuchMethodError e) {
            LogUtils.logError("NU.ManualInputActivity", "semIsPopOver() : %s", e.toString());
        }

        // The view model is scoped to this activity. Its LiveData observer is tied to this
        // lifecycle, and the view model is also registered as a lifecycle observer so it receives
        // lifecycle events.
        EsimAddViewModel esimAddViewModel = new ViewModelProvider(this).get(EsimAddViewModel.class);
        esimAddViewModel.getNetworkStateLiveData().observe(this, this::handleNetworkState);
        getLifecycle().addObserver(esimAddViewModel);

        resetAppBarHeight();
        applyWindowColors();
        SamsungAnalyticsLog.logViewFlow("1001");
    }

    /**
     * The emitted state is ignored, and the decision reads connectivity at call time. With
     * bootstrap support on and a bootstrap network, the screen stays open and only logs.
     * Otherwise, a disconnected network calls finish without setResult, so the caller gets the
     * default cancelled result.
     */
    private void handleNetworkState(final EsimAddViewModel.NetworkState networkPreferenceStrings) {
        if (TuiFunctionFeature.INSTANCE.supportSimBootstrap
                && TuiUtilFeature.isBootstrapNetwork()) {
            LogUtils.logInfo("NU.ManualInputActivity", "network disconnected, but bootstrap profile is enabled");
        } else if (!TuiUtilFeature.isNetworkConnected(getApplicationContext())) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // After handling home, it still falls through to super and returns its result.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public static CoordinatorLayout.LayoutParams getCoordinatorLayoutParams(View view) {
        // Throws ClassCastException if the view is not laid out in a CoordinatorLayout.
        return (CoordinatorLayout.LayoutParams) view.getLayoutParams();
    }

    public static DisableableAppBarLayoutBehavior getAppBarBehavior(CoordinatorLayout.LayoutParams params) {
        // Throws ClassCastException if the app bar's behavior is another class. A missing behavior
        // yields null, which ends the Optional chain.
        return (DisableableAppBarLayoutBehavior) params.getBehavior();
    }

    public static void disableDrag(DisableableAppBarLayoutBehavior behavior) {
        //noinspection ConstantConditions
        behavior.setScrollEnabled(false);
    }

    public static class ManualInputFragment extends Fragment {
        public EditText codeInput;
        public Button confirmButton;

        /**
         * Returns "" instead of null when the field is missing or empty, so callers can test it
         * with TextUtils.isEmpty.
         */
        public String getInputText() {
            return (codeInput != null && !TextUtils.isEmpty(codeInput.getText()))
                    ? codeInput.getText().toString() : "";
        }

        /**
         * If building or setting the result throws, it falls back to result code 1 with no data.
         * If getActivity() itself is null, the fallback call throws too.
         */
        public final void setActivationResult(final String inputCode) {
            try {
                final Intent intent = new Intent();
                intent.putExtra("ACTIVATION_CODE", inputCode);
                getActivity().setResult(Activity.RESULT_OK, intent);
            } catch (final Exception e) {
                getActivity().setResult(1, null);
            }
        }

        /**
         * The result must be set before finish so the caller receives it. Hiding the keyboard
         * first keeps it from lingering after the screen closes.
         */
        public void submitCode() {
            if (codeInput != null) {
                ImeUtils.hideKeyboard(codeInput, 0);
            }
            setActivationResult(getInputText());
            getActivity().finish();
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View root = inflater.inflate(LayoutIds.fragmentManualInput, container, false);
            TextInputLayout textInputLayout = root.findViewById(ViewIds.codeInputLayout);
            codeInput = textInputLayout.getEditText();
            codeInput.requestFocus();

            // Input is capped at 255 characters by LengthLimitFilter. setFilters replaces any
            // filters the layout already defined.
            int maxLength = 255;
            LengthLimitFilter lengthLimitFilter = new LengthLimitFilter(getContext(), maxLength);
            codeInput.setFilters(new InputFilter[]{lengthLimitFilter});

            codeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit re-evaluates whether the confirm button is usable.
                    updateConfirmEnabled(ManualInputFragment.this);
                }
            });

            codeInput.setOnEditorActionListener(this::onEditorAction);
            codeInput.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Runs on every layout pass of the field, for example when the keyboard
                    // resizes the window. The button is shown only while the input method is not
                    // shown.
                    updateConfirmVisibility(ManualInputFragment.this, !SemSystem.semIsInputMethodShown(ImeUtils.getImm()));
                }
            });

            // With the hint off, the content description is what gives accessibility services a
            // label for the field.
            textInputLayout.setHintEnabled(false);
            codeInput.setHint(null);
            codeInput.setContentDescription(getContext().getString(StringRes.codeInputDescription));

            confirmButton = root.findViewById(ViewIds.confirmButton);
            confirmButton.setOnClickListener(this::onConfirmClick);

            // Called once up front so an initially empty field starts with the button disabled and
            // dimmed.
            updateConfirmEnabled(ManualInputFragment.this);

            return root;
        }

        private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done with non-empty text submits and consumes the event. Empty text or any other
            // action returns false, so the editor's default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (!TextUtils.isEmpty(getInputText())) {
                    submitCode();
                    return true;
                }
            }
            return false;
        }

        private void onConfirmClick(View v) {
            submitCode();
        }

        public final void setConfirmVisibility(boolean visible) {
            // INVISIBLE rather than GONE, so the button keeps its space in the layout while
            // hidden.
            confirmButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        public final void refreshConfirmState() {
            // The guard is needed because the text listener is attached before confirmButton is
            // looked up in onCreateView.
            if (confirmButton != null) {
                boolean enabled = !TextUtils.isEmpty(getInputText());
                confirmButton.setEnabled(enabled);
                // For example, "" gives disabled at alpha 0.4, and "A1" gives enabled at alpha
                // 1.0.
                confirmButton.setAlpha(enabled ? 1.0f : 0.4f);
            }
        }

        /**
         * Static forwarder used from the anonymous layout listener.
         */
        public static void updateConfirmVisibility(ManualInputFragment fragment, boolean visible) {
            fragment.setConfirmVisibility(visible);
        }

        /**
         * Static forwarder used from the text watcher and from onCreateView.
         */
        public static void updateConfirmEnabled(ManualInputFragment fragment) {
            fragment.refreshConfirmState();
        }
    }
}
