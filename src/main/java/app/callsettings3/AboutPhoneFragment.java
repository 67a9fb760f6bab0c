/*
 * Shows an about screen with the installed versions of several telephony packages, and runs a
 * version check for five of them. startChecks starts five asynchronous StubVersionChecker lookups.
 * Each callback stores its StubInfo through a setter that calls onCheckFinished, and pendingCount
 * counts down from 5, so the fifth result triggers updateResultViews and updateLayout. The results
 * become a label, a failedChecks list and a neutral button, which goes through refreshStatus to a
 * permission dialog, an update launch or a new round. Network permission state lives in
 * permissionStatus, which onCreate creates and onCreateView reads, so onCreate must run first.
 */
package app.callsettings3;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.analytics.SamsungAnalyticsLog;
import app.binding.DialogBinding;
import app.callbacks.DebouncedClickListener;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.cu.stub.StubHelper;
import app.feature.CallSettingsMenuFeature;
import app.log.LogUtils;
import app.res.ColorRes;
import app.res.MenuRes;
import res.ViewIdRes;
import app.res.StringRes;
import app.util2.PackageUtil;
import accessibility.DisplayMetricsUtils;
import device.id.client.DeviceIdManager;
import device.id.client.SamsungAccountManager;
import device.id.client.StubInfo;
import device.id.client.StubVersionChecker;
import device.id.client.TokenCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;
import sem.SemView;

/**
 * The preference hierarchy is left empty; the whole screen is the DialogBinding layout inflated in
 * onCreateView.
 */
public class AboutPhoneFragment extends PreferenceFragmentCompat {

    public static final String CLASS_NAME = AboutPhoneFragment.class.getName();

    /**
     * Set in onCreateView and set to null in onDestroy; only updateResultViews and updateLayout
     * return early when the fragment is not added.
     */
    public DialogBinding binding;
    /**
     * Both containers are looked up in the host activity rather than the binding, so the activity
     * layout must contain these ids; onStart and onStop recolor them, and adjustTextWidths reads
     * topLayout's width.
     */
    public LinearLayout bottomLayout;
    public LinearLayout topLayout;
    /**
     * Copied from the checks' result codes in updateResultViews: 2 marks a failed check and -1
     * gives the not-installed text. syncPermissionState later passes them to the helper, and they
     * are 0 until a round has finished.
     */
    public int callServiceResult = 0;
    public int dialerResult = 0;
    /**
     * Callbacks still outstanding in the current round; 5 means idle, one per checker started in
     * startChecks, and startChecks only runs at this value.
     */
    public int pendingCount = 5;
    public int inCallResult = 0;
    public int tuiResult = 0;
    /**
     * Read once in onCreateView and passed to storeVersionInfo by syncPermissionState on each
     * resume.
     */
    public String appVersion;
    public String callAssistantVersion;
    public String dialerVersion;
    public String phoneAppVersion;

    public StubHelper permissionStatus;

    /**
     * Each is set by its matching setter when its checker answers; esimCheck's own code is never
     * read, and it only joins failedChecks alongside a failed app check.
     */
    public StubInfo callAssistantCheck;
    public StubInfo dialerCheck;
    public StubInfo appCheck;
    public StubInfo esimCheck;
    public StubInfo phoneCheck;

    /**
     * Rebuilt by collectFailedChecks after every round and passed to launchUpdate from
     * refreshStatus.
     */
    public ArrayList<StubInfo> failedChecks = new ArrayList<>();

    /**
     * Registered with the account manager in onCreate; only a service connection has an effect,
     * starting the device id manager with this fragment's context, while success and error are
     * ignored.
     */
    public TokenCallback accountListener =
            new TokenCallback() {
                @Override
                public void onSuccess() {}

                @Override
                public void onServiceConnected() {
                    LogUtils.logInfo("CU.AboutPhonePreferenceFragment", "SamsungAccountListener onServiceConnected()");
                    DeviceIdManager.getInstance().start(AboutPhoneFragment.this.getContext());
                }

                @Override
                public void onError() {}
            };

    /**
     * Static entry point used by the neutral button's debounced listener.
     */
    public static void requestRefresh(AboutPhoneFragment fragment) {
        fragment.refreshStatus();
    }

    public static Boolean canResolveIntent(Intent intent, Context context) {
        return PackageUtil.canResolveIntent(context, intent);
    }

    private void onPermissionsClicked(View v) {
        this.openPermissionsSettings();
    }

    private void onOpenSourceClicked(View v) {
        this.openOpenSourceNotice();
    }

    /**
     * Allow path of the permission dialog: grants network permission, then starts a new round with
     * the spinner showing before the dialog closes.
     */
    private void onConfirmDialog(DialogInterface dialogInterface, int n) {
        this.permissionStatus.grantNetworkPermission();
        this.showRetryState();
        dialogInterface.dismiss();
    }

    public static void onDismissDialog(DialogInterface dialog, int n) {
        dialog.dismiss();
    }

    /**
     * Neutral button handler, logged as an analytics event. Without network permission it only
     * asks for it. If none of the four read result codes is -1, it hands failedChecks to
     * launchUpdate. Otherwise it starts a new round when a network is connected, or shows a long
     * toast. Example: a dialer code of -1 with the network up leads to showRetryState.
     */
    public final void refreshStatus() {
        SamsungAnalyticsLog.logEvent("025", "0161");
        if (!this.permissionStatus.hasNetworkPermission()) {
            this.showConfirmDialog();
            return;
        }
        if (this.phoneCheck.getResultCode() != -1
            && this.dialerCheck.getResultCode() != -1
            && this.appCheck.getResultCode() != -1
            && this.callAssistantCheck.getResultCode() != -1) {
            this.permissionStatus.launchUpdate(this.failedChecks);
        } else if (TuiUtilFeature.isNetworkConnected(getContext())) {
            this.showRetryState();
        } else {
            // The themed wrapper gives the toast the light device-default style, whatever the
            // fragment's theme is.
            Toast.makeText(
                    new ContextThemeWrapper(getContext(), android.R.style.Theme_DeviceDefault_Light),
                    getString(StringRes.stringNoNetwork),
                    Toast.LENGTH_LONG)
                .show();
        }
    }

    /**
     * Like the other four setters, this stores its result and counts it towards the current round.
     */
    public final void setEsimCheck(StubInfo stubInfo) {
        this.esimCheck = stubInfo;
        this.onCheckFinished();
    }

    public final void setAppCheck(StubInfo stubInfo) {
        this.appCheck = stubInfo;
        this.onCheckFinished();
    }

    /**
     * Runs after the fifth callback of a round. It swaps the spinner for the label and copies four
     * result codes; the eSIM code is not read. A failure takes precedence and shows the failed
     * text with the button. Otherwise an in-call code of -1 shows the not-installed text with a
     * retry button. Otherwise it shows the passed text and hides the button.
     */
    public final void updateResultViews() {
        if (!this.isAdded()) {
            return;
        }
        this.pendingCount = 5;
        this.binding.progressBar.setVisibility(View.GONE);
        this.binding.labelText.setVisibility(View.VISIBLE);
        this.inCallResult = this.phoneCheck.getResultCode();
        this.dialerResult = this.dialerCheck.getResultCode();
        this.tuiResult = this.appCheck.getResultCode();
        this.callServiceResult = this.callAssistantCheck.getResultCode();
        LogUtils.logInfo("CU.AboutPhonePreferenceFragment", "resultCode inCall: %s, dialer : %s, tui : %s, CallServices : %s",
                this.inCallResult, this.dialerResult, this.tuiResult, this.callServiceResult);
        this.collectFailedChecks();
        if (!this.failedChecks.isEmpty()) {
            this.binding.labelText.setText(this.getString(StringRes.stringCheckFailed));
            this.binding.neutralButton.setVisibility(View.VISIBLE);
        } else if (this.inCallResult == -1) {
            this.binding.labelText.setText(this.getString(StringRes.stringNotInstalled));
            this.binding.neutralButton.setText(this.getString(StringRes.stringRetry));
            this.binding.neutralButton.setVisibility(View.VISIBLE);
        } else {
            this.binding.labelText.setText(this.getString(StringRes.stringChecksPassed));
            this.binding.neutralButton.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the privacy menu category is disabled and either the current country is
     * KOREA, or it is CHINA and the dialer permissions intent resolves. && binds tighter than ||,
     * so the resolve check matters only for CHINA. A null context counts as not resolvable.
     */
    public final boolean isOpenPermissionsEnabled() {
        Intent intent = new Intent("com.samsung.android.dialer.ACTION_VIEW_PERMISSIONS");
        final boolean canResolve = Optional.ofNullable(getContext())
                .map(ctx -> AboutPhoneFragment.canResolveIntent(intent, ctx))
                .orElse(Boolean.FALSE);
        LogUtils.logInfo("CU.AboutPhonePreferenceFragment", "openPermissionsEnabled() result = %s", canResolve);
        return !CallSettingsMenuFeature.PRIVACY_CATEGORY.isEnabled(null)
                && (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()
                        || canResolve && SalesCodeFeature.CountryCode.CHINA.isCurrentCountry());
    }

    /**
     * Sizes the three buttons from the screen width minus twice the top container's width, halved
     * in landscape. Example: a 1080 px screen with a 40 px container gives 1000. Portrait buttons
     * then get width 600 and max 750, landscape ones 300 and 375. Before topLayout is laid out its
     * width is 0, so the whole screen width is used.
     */
    public final void adjustTextWidths() {
        int flag = (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? 1 : 0;

        int halfOfAvailableSpace = DisplayMetricsUtils.getScreenWidth(this.getContext())
                - (this.topLayout.getWidth() * 2);
        if (flag != 0) halfOfAvailableSpace /= 2;

        int dialogWidth = halfOfAvailableSpace;
        this.binding.neutralButton.setWidth((int) (dialogWidth * 0.6));
        this.binding.neutralButton.setMaxWidth((int) (dialogWidth * 0.75));
        this.binding.negativeButton.setWidth((int) (dialogWidth * 0.6));
        this.binding.negativeButton.setMaxWidth((int) (dialogWidth * 0.75));
        this.binding.positiveButton.setWidth((int) (dialogWidth * 0.6));
        this.binding.positiveButton.setMaxWidth((int) (dialogWidth * 0.75));
    }

    /**
     * Caps the font scale of every text view and button in the binding, including the two version
     * rows that may be hidden.
     */
    public final void setupTextViews() {
        DisplayMetricsUtils.limitTextScale(this.getContext(), this.binding.infoText);
        DisplayMetricsUtils.limitTextScale(this.getContext(), this.binding.neutralButton);
        DisplayMetricsUtils.limitTextScale(this.getContext(), this.binding.hintText);
        DisplayMetricsUtils.limitTextScale(this.getContext(), this.binding.detailText);
        DisplayMetricsUtils.limitTextScale(this.getContext(), this.binding.statusText);
        DisplayMetricsUtils.limitTextScale(this.getContext(), this.binding.footerText);
        DisplayMetricsUtils.limitTextScale(this.getContext(), this.binding.titleView);
        DisplayMetricsUtils.limitTextScale(this.getContext(), this.binding.labelText);
        DisplayMetricsUtils.limitTextScale(this.getContext(), this.binding.negativeButton);
        DisplayMetricsUtils.limitTextScale(this.getContext(), this.binding.positiveButton);
    }

    /**
     * The button bar's top padding is 5% of the screen height, and its bottom padding is 5% in
     * portrait and 7% in landscape. At 2000 px that is 100 on top and 100 or 140 below.
     */
    public final void adjustPadding() {
        int flag = (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? 1 : 0;

        int screenHeight = DisplayMetricsUtils.getScreenHeight(this.getContext());
        double bottomScale = 0.05;

        if (flag != 0) {
            bottomScale = 0.07;
        }

        double topPaddingScale = 0.05;
        this.binding.buttonBar.setPadding(
                0, (int) (topPaddingScale * screenHeight), 0, (int) (bottomScale * screenHeight));
    }

    /**
     * Asks for network permission; the message string takes the permission target string as its
     * format argument. Allow grants and restarts the checks, Deny only dismisses.
     */
    public final void showConfirmDialog() {
        final AboutPhoneFragment self = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext())
                .setMessage(this.getContext().getResources().getString(
                        StringRes.stringConfirmMessage,
                        this.getContext().getResources().getString(StringRes.stringPermissionTarget)));

        builder.setPositiveButton(StringRes.stringAllow, (dialog, which) -> self.onConfirmDialog(dialog, which))
          .setNegativeButton(StringRes.stringDeny, (dialog, which) -> onDismissDialog(dialog, which))
          .create().show();
    }

    /**
     * Called by each setter. The pre-decrement lets the fifth call take the count from 1 to 0,
     * reset it to 5 so startChecks can run again, and then update the views and layout.
     */
    public final void onCheckFinished() {
        int pending = --this.pendingCount;
        if (pending == 0) {
            this.pendingCount = 5;
            this.updateResultViews();
            this.updateLayout();
        }
    }

    public final void updateLayout() {
        if (!this.isAdded()) {
            return;
        }
        this.adjustPadding();
        this.adjustTextWidths();
    }

    /**
     * startChecks returns early if a round is already running. The spinner is still shown and the
     * label and button are hidden, and that round's updateResultViews restores them.
     */
    public final void showRetryState() {
        this.startChecks();
        this.binding.progressBar.setVisibility(View.VISIBLE);
        this.binding.labelText.setVisibility(View.GONE);
        this.binding.neutralButton.setVisibility(View.GONE);
    }

    /**
     * Both lists use the same order (dialer, phone, app, call assistant), so index i of versions
     * pairs with index i of the result codes. When the helper then reports that an update is
     * required, the passed text is shown and the button is hidden.
     */
    public final void syncPermissionState() {
        ArrayList<String> versions = new ArrayList<>(
                Arrays.asList(this.dialerVersion, this.phoneAppVersion,
                        this.appVersion, this.callAssistantVersion));

        ArrayList<Integer> resultCodes = new ArrayList<>(
                Arrays.asList(this.dialerResult, this.inCallResult,
                        this.tuiResult, this.callServiceResult));
        this.permissionStatus.storeVersionInfo(versions, resultCodes);
        if (this.permissionStatus.isVersionUpdateRequired()) {
            this.binding.labelText.setText(this.getString(StringRes.stringChecksPassed));
            this.binding.neutralButton.setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads the versions on every resume. The eSIM and call assistant rows are visible only when
     * their packages are installed.
     */
    public final void updateVersionTexts() {
        this.binding.hintText.setText(this.getString(StringRes.stringDialerVersion,
                PackageUtil.getAppVersionName("com.samsung.android.dialer")));
        this.binding.detailText.setText(this.getString(StringRes.stringPhoneVersion,
                PackageUtil.getAppVersionName(PackageUtil.getInCallUiPackageName())));
        this.binding.statusText.setText(this.getString(StringRes.stringAppVersion,
                PackageUtil.getAppVersionName(this.getActivity().getPackageName())));
        this.binding.footerText.setText(this.getString(StringRes.stringEsimVersion,
                PackageUtil.getAppVersionName("com.samsung.android.app.telephonyui.esimclient")));
        this.binding.footerText.setVisibility(
                PackageUtil.isPackageInstalled("com.samsung.android.app.telephonyui.esimclient", 0) ? View.VISIBLE : View.GONE);
        this.binding.titleView.setText(this.getString(StringRes.stringCallAssistantVersion,
                PackageUtil.getAppVersionName("com.samsung.android.callassistant")));
        this.binding.titleView.setVisibility(
                !PackageUtil.isPackageInstalled("com.samsung.android.callassistant", 0) ? View.GONE : View.VISIBLE);
    }

    /**
     * getLaunchIntentForPackage returns null when the package is absent or has no launcher entry,
     * so both count as not installed; this gates the first round in onCreateView.
     */
    public final boolean isStoreAppInstalled() {
        Intent storeAppIntent = this.getContext().getPackageManager()
                .getLaunchIntentForPackage("com.sec.android.app.samsungapps");
        LogUtils.logInfo("CU.AboutPhonePreferenceFragment", "Device supports SamsungApps Package : " + (storeAppIntent != null));
        return storeAppIntent != null;
    }

    /**
     * Does nothing unless idle, so a repeat call during a round starts no extra lookups. It starts
     * five lookups, one each for the in-call UI, dialer, this app, eSIM client and call assistant
     * packages, each with its installed version code. Arrival order does not matter, since each
     * result lands in its own field.
     */
    public final void startChecks() {
        if (this.pendingCount != 5) {
            return;
        }
        final AboutPhoneFragment self = this;
        new StubVersionChecker(this.getContext(),
                PackageUtil.getInCallUiPackageName(),
                PackageUtil.getVersionCode(PackageUtil.getInCallUiPackageName()))
            .fetchStubInfo(stubInfo -> self.setPhoneCheck(stubInfo));

        new StubVersionChecker(this.getContext(),
                "com.samsung.android.dialer",
                PackageUtil.getVersionCode("com.samsung.android.dialer"))
            .fetchStubInfo(stubInfo -> self.setDialerCheck(stubInfo));

        new StubVersionChecker(this.getContext(),
                this.getActivity().getPackageName(),
                PackageUtil.getVersionCode(this.getActivity().getPackageName()))
            .fetchStubInfo(stubInfo -> self.setAppCheck(stubInfo));

        new StubVersionChecker(this.getContext(),
                "com.samsung.android.app.telephonyui.esimclient",
                PackageUtil.getVersionCode("com.samsung.android.app.telephonyui.esimclient"))
            .fetchStubInfo(stubInfo -> self.setEsimCheck(stubInfo));

        new StubVersionChecker(this.getContext(),
                "com.samsung.android.callassistant",
                PackageUtil.getVersionCode("com.samsung.android.callassistant"))
            .fetchStubInfo(stubInfo -> self.setCallAssistantCheck(stubInfo));
    }

    /**
     * Detaching and reattaching this fragment rebuilds its view for the new configuration;
     * reordering is off so the detach and attach run in the order written.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        ft.setReorderingAllowed(false);
        ft.detach(this).attach(this).commit();
        DisplayMetricsUtils.updateExtensionFlags(this.getActivity());
    }

    /**
     * The account manager is set up with the listener before the superclass call, and
     * permissionStatus is created here because onCreateView reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        SamsungAccountManager.getInstance().init(this.getContext(), this.accountListener);
        super.onCreate(savedInstanceState);
        this.permissionStatus = new StubHelper();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(MenuRes.menuAbout, menu);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.binding = DialogBinding.inflate(inflater, container, false);
        DisplayMetricsUtils.updateExtensionFlags(this.getActivity());

        this.topLayout = this.getActivity().findViewById(ViewIdRes.topContainer);
        this.bottomLayout = this.getActivity().findViewById(ViewIdRes.bottomContainer);

        this.binding.neutralButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AboutPhoneFragment.requestRefresh(AboutPhoneFragment.this);
            }
        });
        // The first round runs only when the store app is present and permission is granted.
        // Without permission, the label asks for it and the retry button leads to refreshStatus's
        // dialog. With permission but no store app, neither branch runs, so no spinner or label is
        // shown.
        if (this.isStoreAppInstalled() && this.permissionStatus.hasNetworkPermission()) {
            this.binding.progressBar.setVisibility(View.VISIBLE);
            this.startChecks();
        } else if (!this.permissionStatus.hasNetworkPermission()) {
            this.binding.labelText.setVisibility(View.VISIBLE);
            this.binding.labelText.setText(StringRes.stringPermissionNeeded);
            this.binding.progressBar.setVisibility(View.GONE);
            this.binding.neutralButton.setText(this.getString(StringRes.stringRetry));
            this.binding.neutralButton.setVisibility(View.VISIBLE);
        }
        // These versions also feed syncPermissionState through the version fields.
        this.dialerVersion = PackageUtil.getAppVersionName("com.samsung.android.dialer");
        this.phoneAppVersion = PackageUtil.getAppVersionName(PackageUtil.getInCallUiPackageName());
        this.appVersion = PackageUtil.getAppVersionName(this.getActivity().getPackageName());
        this.callAssistantVersion = PackageUtil.getAppVersionName("com.samsung.android.callassistant");
        this.binding.hintText.setText(this.getString(StringRes.stringDialerVersion, this.dialerVersion));
        this.binding.detailText.setText(this.getString(StringRes.stringPhoneVersion, this.phoneAppVersion));
        this.binding.statusText.setText(this.getString(StringRes.stringAppVersion, this.appVersion));
        // Footer and title visibility are not set here; onResume's updateVersionTexts sets them
        // from whether the packages are installed.
        this.binding.footerText.setText(this.getString(StringRes.stringEsimVersion,
                PackageUtil.getAppVersionName("com.samsung.android.app.telephonyui.esimclient")));
        this.binding.titleView.setText(this.getString(StringRes.stringCallAssistantVersion, this.callAssistantVersion));
        this.binding.negativeButton.setOnClickListener(v -> this.onPermissionsClicked(v));
        // The permissions button keeps its layout visibility unless this check turns it on.
        if (this.isOpenPermissionsEnabled()) {
            this.binding.negativeButton.setVisibility(View.VISIBLE);
        }
        this.binding.positiveButton.setOnClickListener(v -> this.onOpenSourceClicked(v));
        this.setupTextViews();
        return this.binding.getRoot();
    }

    /**
     * Releases the device id and account managers started through onCreate and the account
     * listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.binding = null;
        DeviceIdManager.getInstance().release();
        SamsungAccountManager.getInstance().release();
    }

    /**
     * Home goes back and the app info item opens the dialer's settings page; either way the
     * superclass result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            this.getActivity().onBackPressed();
        } else if (itemId == ViewIdRes.menuAppInfo) {
            this.openAppDetailsSettings();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each return to the screen reapplies padding, widths and window colors, rereads the version
     * texts, and hands the stored versions and codes to the helper.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.updateLayout();
        this.setRoundedCorner();
        this.setActionBar();
        this.updateVersionTexts();
        this.syncPermissionState();
    }

    /**
     * Containers take the active color while started and the inactive color after stopping.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.topLayout.setBackgroundColor(this.getActivity().getColor(ColorRes.colorActive));
        this.bottomLayout.setBackgroundColor(this.getActivity().getColor(ColorRes.colorActive));
    }

    @Override
    public void onStop() {
        super.onStop();
        this.topLayout.setBackgroundColor(this.getActivity().getColor(ColorRes.colorInactive));
        this.bottomLayout.setBackgroundColor(this.getActivity().getColor(ColorRes.colorInactive));
    }

    /**
     * Paints the status bar, app bar, collapsing toolbar and action bar in the active color, and
     * clears both titles so no title text is shown.
     */
    public final void setActionBar() {
        this.getActivity().getWindow().setStatusBarColor(this.getActivity().getColor(ColorRes.colorActive));

        AppBarLayout appBar = this.getActivity().findViewById(ViewIdRes.appBar);
        appBar.setBackgroundResource(ColorRes.colorActive);

        CollapsingToolbarLayout collapsing = this.getActivity().findViewById(ViewIdRes.collapsingToolbar);
        if (collapsing != null) {
            collapsing.setBackgroundColor(this.getActivity().getColor(ColorRes.colorActive));
            collapsing.setTitle(null);
        }

        AppCompatActivity activity = (AppCompatActivity) this.getActivity();
        ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(this.getActivity().getColor(ColorRes.colorActive)));
            actionBar.setTitle(null);
        }
    }

    /**
     * Also colors the navigation bar; both ids must resolve to LinearLayouts in the activity,
     * because the results are cast.
     */
    public final void setRoundedCorner() {
        this.getActivity().getWindow().setNavigationBarColor(
                this.getActivity().getColor(ColorRes.colorActive));
        LinearLayout contentLayout = (LinearLayout) this.getActivity().findViewById(ViewIdRes.contentLayout);
        SemView.semSetRoundedCorners(contentLayout, 0);
        LinearLayout rootLayout = (LinearLayout) this.getActivity().findViewById(ViewIdRes.rootLayout);
        SemView.semSetRoundedCorners(rootLayout, 0);
    }

    /**
     * A result of 2 marks a check as failed. The list is cleared first, so it holds only the
     * latest round's failures.
     */
    public final void collectFailedChecks() {
        this.failedChecks.clear();
        if (this.dialerResult == 2) {
            this.failedChecks.add(this.dialerCheck);
        }
        if (this.inCallResult == 2) {
            this.failedChecks.add(this.phoneCheck);
        }
        // A failed app check also adds the eSIM check, so the list holds five entries when all
        // four codes are 2.
        if (this.tuiResult == 2) {
            this.failedChecks.add(this.appCheck);
            this.failedChecks.add(this.esimCheck);
        }
        if (this.callServiceResult == 2) {
            this.failedChecks.add(this.callAssistantCheck);
        }
    }

    public final void setCallAssistantCheck(StubInfo stubInfo) {
        this.callAssistantCheck = stubInfo;
        this.onCheckFinished();
    }

    public final void setPhoneCheck(StubInfo stubInfo) {
        this.phoneCheck = stubInfo;
        this.onCheckFinished();
    }

    public final void openOpenSourceNotice() {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing notice activity in the task instead of
        // stacking another one.
        Intent intent = new Intent("com.samsung.android.incallui.OPEN_OPENSOURCE_NOTICE");
        // A missing handler is logged, not thrown, and the analytics event is still sent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("CU.AboutPhonePreferenceFragment", e.toString());
        }
        SamsungAnalyticsLog.logEvent("025", "0163");
    }

    /**
     * Uses the same action that isOpenPermissionsEnabled resolves; a failure is only logged and no
     * analytics event is sent.
     */
    public final void openPermissionsSettings() {
        Intent intent = new Intent("com.samsung.android.dialer.ACTION_VIEW_PERMISSIONS");
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("CU.AboutPhonePreferenceFragment", e.toString());
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK opens the settings page in a fresh task; the analytics event is
     * logged even when no activity handles it.
     */
    public final void openAppDetailsSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", "com.samsung.android.dialer", null);
        // The settings page opens for the dialer package, not this app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setData(uri);
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logInfoWithThrowable("CU.AboutPhonePreferenceFragment", e, "ActivityNotFoundException");
        }
        SamsungAnalyticsLog.logEvent("025", "0346");
    }

    public final void setDialerCheck(StubInfo stubInfo) {
        this.dialerCheck = stubInfo;
        this.onCheckFinished();
    }
}
