/*
 * Hosts the setup-wizard flow for adding an eSIM mobile plan. It swaps fragments into one
 * container, tagging each with a BelraLiaKey name, and drives the footer's primary and skip
 * buttons and an emergency-call link from the global EsimAddProgressState and
 * SuwEsimActivationType. onCreate wires the view model's LiveData observers, resets the shared
 * progress data and state, inflates the layout and shows the fragment named by the intent. Button
 * state is recomputed after back-stack changes (listened to only between onResume and onPause),
 * after observed state changes and after navigation. Exits either finish at once with RESULT_OK or
 * first stop the profile download and disable bootstrap, finishing in the callback. BLE server
 * callbacks are forwarded to visible fragments that implement the same interface.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim;

import app.belralia.ui.PreferenceFactory;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.awaiter.Event;
import app.awaiter.NavigationKeys;

import com.google.android.setupcompat.template.FooterButton;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.BootstrapManager;
import com.samsung.euicc.lib.message.Response;
import com.samsung.euicc.lib.message.data.ResultCode;
import com.sec.android.secsetupwizardlib.SuwBaseActivity;

import app.simcard.StringRes;
import app.simcard.ViewIds;
import app.simcard.LayoutIds;

import app.util2.PackageUtil;

import java.util.List;
import java.util.Optional;

import sem.SemActivity;

import esim.add.EsimAddNetworkLocked;

import app.simcard2.BackPressHandler;
import app.simcard2.DialogBuilder;

import app.sim2.EsimAddProgressState;
import app.sim2.EsimNetworkManager;
import app.sim2.SimSwitchState;
import app.sim2.SuwEsimActivationType;

import app.carrier2.SalesCodeFeature;
import app.carrier2.SlotUtils;
import app.carrier2.EsimUtilFeature;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;

import app.dialogs.EsimUtils;

import app.esim.option.EsimAddProgressData;

import app.analytics.SamsungAnalyticsLog;

import app.log.LogUtils;

import app.sim4.SimCardManagerUtils2;

import ui.notify.NotificationContent;

import app.esim.action.EsimAction;

/**
 * Fragment navigation runs through attachFragment, so a fragment's tag is the same string as its
 * back-stack entry name and its key name.
 */
public class SuwAddMobilePlanActivity extends SuwBaseActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback,
    BleL2capServer.ServerCallback, NotificationContent {

  /**
   * Tag passed to every log call in this class.
   */
  private static final String TAG = "NU.SuwAddMobilePlanActivity";

  /**
   * Intent extra holding the sales code; setSuwEsimTypeFromIntent falls back to the device sales
   * code when it is empty.
   */
  public static final String SALES_TYPE_EXTRA = NavigationKeys.SALES_KEY;
  /**
   * Intent extra naming the BelraLiaKey of the fragment to show, read in onCreate and onNewIntent.
   */
  public static final String SUW_KEY_EXTRA = NavigationKeys.ROOT_KEY;

  /**
   * Assigned in initViewModel; onDestroy null-checks it before calling stopOda.
   */
  public EsimAddViewModel viewModel;
  /**
   * The exit confirmation dialog shown for VZW. exitWithBootstrapOff saves WRAP_UP only while this
   * is null, and it is cleared on cancel and in the bootstrap callbacks.
   */
  public AlertDialog dialog;

  /**
   * Static setter so the anonymous bootstrap callbacks can clear the dialog on the outer activity.
   */
  public static void setDialog(SuwAddMobilePlanActivity activity, AlertDialog dialog) {
    activity.dialog = dialog;
  }

  /**
   * Starts empty and is replaced by values from the view model's name LiveData; used as the first
   * argument of screen analytics events.
   */
  public String screenId = "";

  /**
   * Held in a field so that onPause removes the same listener instance that onResume added.
   */
  public final FragmentManager.OnBackStackChangedListener backStackListener =
      this::handleBackStackChanged;

  /**
   * Recomputes the footer only while one of the bottom-button fragments is visible; on any other
   * fragment the buttons and emergency row are hidden.
   */
  private void handleBackStackChanged() {
    LogUtils.logInfo(TAG, "BackStack of Fragment is changed");
    if (isBottomButtonVisible()) {
      refreshState();
      updatePrimaryActionButtonEnabled();
    } else {
      hideBottomButtons();
    }
  }

  /**
   * Positive button of the VZW exit dialog. On a bootstrap network the exit is routed through
   * exitWithBootstrapOff, so finishing waits for bootstrap to be disabled. The dialog field is
   * left set, which makes exitWithBootstrapOff skip saving WRAP_UP.
   */
  private void onExitConfirmed(DialogInterface dialogInterface, int button) {
    SamsungAnalyticsLog.logEvent("1045", "8223");
    if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && TuiUtilFeature.isBootstrapNetwork()) {
      exitWithBootstrapOff();
    } else {
      dialogInterface.dismiss();
      setResult(RESULT_OK, null);
      finish();
    }
  }

  /**
   * Clears the dialog field so that a later exitWithBootstrapOff saves the WRAP_UP state again.
   */
  private void onExitCanceled(DialogInterface dialogInterface, int button) {
    dialog = null;
    SamsungAnalyticsLog.logEvent("1045", "8205");
    dialogInterface.dismiss();
  }

  /**
   * Runs from the main-looper post in reInflateAfterResumed; after rebuilding the layout it
   * re-saves whatever progress state is current.
   */
  private void reInflateAndRefreshState() {
    reInflate();
    EsimAddProgressState.getCurrent().saveState();
  }

  /**
   * Used as the Optional filter in hasConfirmationResult.
   */
  public static boolean isConfirmationCodeNeeded(ResultCode resultCode) {
    return (resultCode == ResultCode.NEED_CONFIRMATION_CODE);
  }

  /**
   * While an EID search is running, the download is stopped first. For EID_SEARCHING or UNKNOWN
   * the dialer is started for result with request code 20001, so onActivityResult can restart the
   * EID search on return; other states start it plainly.
   */
  private void openEmergencyDialer(View v) {
    SamsungAnalyticsLog.logEvent(screenId, "8222");
    final Intent dialIntent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_EMERGENCY_DIALER");

    try {
      if (EsimAddProgressState.EID_SEARCHING.isCurrent()) {
        LpaServiceConnectionManager.getInstance(getApplicationContext())
                .switchToEsim(EsimAction.ESIM_ADD_STOP_DOWNLOAD_PROFILE);
      }
      if (EsimAddProgressState.EID_SEARCHING.isCurrent() ||
              EsimAddProgressState.UNKNOWN.isCurrent()) {
        startActivityForResult(dialIntent, 20001);
      } else {
        startActivity(dialIntent);
      }
    } catch (ActivityNotFoundException e) {
      LogUtils.logError(TAG, "ActivityNotFoundException");
    }
  }

  /**
   * Observer of the view model's eSIM state. The activation type is ensured first because the
   * primary label and the emergency rows both read SuwEsimActivationType.
   */
  private void onProgressStateChanged(EsimAddProgressState state) {
    LogUtils.logError(TAG, "state : %s", state);
    ensureSuwEsimType();
    setPrimaryButton(state);
    setSkipButton(state);
    setupEmergencyLink();
  }

  /**
   * The observed value is ignored; enablement is recomputed from the global progress state and
   * connectivity.
   */
  private void onPrimaryEnabledChanged(EsimAddViewModel.NetworkState enabled) {
    updatePrimaryActionButtonEnabled();
  }

  /**
   * Acts only when consume() returns true, and then runs the same path as a tap on the skip
   * button; the null view is never read.
   */
  private void onSkipRequested(Event<Void> event) {
    if (event.consume()) {
      onSkipButtonClicked(null);
    }
  }

  private void setScreenId(String screenId) {
    this.screenId = screenId;
  }

  /**
   * True when any of the six listed fragment tags is currently visible; these are the screens that
   * own the footer buttons.
   */
  public final boolean isBottomButtonVisible() {
    BelraLiaKey[] supportedFragmentKeys = {
        BelraLiaKey.SUW_ADD_MOBILE_PLAN,
        BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_NEW_PLAN,
        BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_OLD_PLAN,
        BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_RECOVER_PLAN,
        BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OTHER_COUNTRY,
        BelraLiaKey.SUW_ODA_DELAY_TRANSFERRING_ESIM
    };
    for (BelraLiaKey key : supportedFragmentKeys) {
      // Tags match key names because showFragmentForKey attaches each fragment with key.name() as
      // its tag.
      if (isFragmentVisible(key.name())) {
        return true;
      }
    }

    return false;
  }

  /**
   * False when no download response is stored; true only when the stored response's result code is
   * NEED_CONFIRMATION_CODE.
   */
  public final boolean hasConfirmationResult() {
    return EsimAddProgressData.getInstance()
        .getCurrentProfileDownloadResponse()
        .map(Response::getResultCode)
        .filter(SuwAddMobilePlanActivity::isConfirmationCodeNeeded)
        .isPresent();
  }

  /**
   * The wrap-up emergency row is shown only for VZW and never in WRAP_UP or FOUND; in FOUND the
   * found-popup row takes its place.
   */
  public final boolean shouldShowVzwRow() {
    if (EsimAddProgressState.WRAP_UP.isCurrent()) {
      return false;
    }
    return SuwEsimActivationType.VZW.isCurrent() && !EsimAddProgressState.FOUND.isCurrent();
  }

  /**
   * Being on the bootstrap network (with bootstrap supported) counts as connected without asking
   * the system; otherwise the real connectivity check decides.
   */
  public final boolean isNetworkConnected() {
    if (!TuiFunctionFeature.INSTANCE.supportSimBootstrap || !TuiUtilFeature.isBootstrapNetwork()) {
      return TuiUtilFeature.isNetworkConnected(getApplicationContext());
    }

    LogUtils.logInfo(TAG, "isNetworkConnected : network connected because of enabled bootstrap");
    return true;
  }

  /**
   * Every visible fragment implementing the callback receives the data, so several fragments can
   * each get one call.
   */
  @Override
  public void onReceived(String bleAddress, byte[] receivedInfo) {
    LogUtils.logInfo(TAG, "onReceived() bleAddress: %s",
        LogUtils.maskMacAddress(bleAddress));
    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
      if (fragment instanceof BleL2capServer.ServerCallback && fragment.isVisible()) {
        ((BleL2capServer.ServerCallback) fragment).onReceived(bleAddress, receivedInfo);
        LogUtils.logInfo(TAG, "onReceived() at fragment(%s) called.", fragment.getTag());
      }
    }
  }

  /**
   * Checks run in order: with the eSIM feature flag on the skip button is hidden; off the
   * bottom-button fragments it is hidden; on any listed fragment other than SUW_ADD_MOBILE_PLAN it
   * is shown. On SUW_ADD_MOBILE_PLAN it is shown only in FOUND; for example, state EID_SEARCHING
   * there gives false.
   */
  public final boolean isSkipButtonVisible(EsimAddProgressState state) {
    if (EsimUtils.isEsimFeatureEnabled()) {
      LogUtils.logInfo(TAG, "isSkipButtonVisible, isNotSupportSkipInSuw");
      return false;
    }
    if (!isBottomButtonVisible()) {
      LogUtils.logInfo(TAG, "isSkipButtonVisible, !isBottomButtonVisible");
      return false;
    }
    if (!isFragmentVisible(BelraLiaKey.SUW_ADD_MOBILE_PLAN.name())) {
      return true;
    }
    //SUW_ADD_MOBILE_PLAN
    LogUtils.logInfo(TAG, "isSkipButtonVisible, SUW_ADD_MOBILE_PLAN, state : %s", state);
    return state == EsimAddProgressState.FOUND;
  }

  @Override
  public void setDescription(CharSequence text) {
    setDescriptionText(text);
  }

  /**
   * A missing tag and a fragment that exists but is not visible both give false.
   */
  public final boolean isFragmentVisible(String fragmentTag) {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
    return (fragment != null && fragment.isVisible());
  }

  @Override
  public void onSent(String bleAddress, byte[] transferedInfo) {
    LogUtils.logInfo(TAG, "onSent() bleAddress: %s",
        LogUtils.maskMacAddress(bleAddress));
    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
      if (fragment instanceof BleL2capServer.ServerCallback && fragment.isVisible()) {
        ((BleL2capServer.ServerCallback) fragment).onSent(bleAddress, transferedInfo);
        LogUtils.logInfo(TAG, "onSent() at fragment(%s) called.", fragment.getTag());
      }
    }
  }

  /**
   * A resource id of 0 clears the header icon instead of loading a drawable.
   */
  @Override
  public void setIcon(int drawableResId) {
    setHeaderIcon(
        drawableResId == 0 ? null : getDrawable(drawableResId)
    );
  }

  /**
   * FOUND logs an event and posts CONFIRM to the view model; SUW_ODA_DELAY_TRANSFERRING_ESIM
   * finishes with RESULT_OK. Any other state does nothing. The view is unused, which lets
   * onPrimaryButtonActivated pass null.
   */
  public final void onPrimaryButtonClicked(View v) {
    final EsimAddProgressState state = EsimAddProgressState.getCurrent();
    LogUtils.logInfo(TAG, "onPrimaryButtonClicked, %s", state);
    if (state == EsimAddProgressState.FOUND) {
      SamsungAnalyticsLog.logEvent(
          SimCardManagerUtils2.getEsimStatusCodeForNetwork(),
          SimCardManagerUtils2.isMultiSelectionExist() ?
              "8200" : "1066"
      );
      viewModel.postConfirm(EsimAddViewModel.ConfirmEvent.CONFIRM);
    } else if (state == EsimAddProgressState.SUW_ODA_DELAY_TRANSFERRING_ESIM) {
      SamsungAnalyticsLog.logEvent(
          SimCardManagerUtils2.getEsimStatusCodeForNetwork(),
          "8206"
      );
      setResult(RESULT_OK, null);
      finish();
    }
  }

  /**
   * VZW asks for confirmation before leaving, with tablet-specific title and message and an extra
   * line appended to the message. The other paths leave straight away, through
   * exitWithBootstrapOff on a bootstrap network.
   */
  public final void onSkipButtonClicked(View v) {
    LogUtils.logInfo(TAG, "onSkipButtonClicked");
    SamsungAnalyticsLog.logEvent(screenId, "8217");
    if (SuwEsimActivationType.VZW.isCurrent()) {
      SamsungAnalyticsLog.logViewFlow("1045");
      String title = getString(
          PackageUtil.isTablet(this)
              ? StringRes.CANCEL_ESIM_ADDITION_POPUP_TABLET_TITLE
              : StringRes.CANCEL_ESIM_ADDITION_POPUP_TITLE
      );
      String message = getString(
          PackageUtil.isTablet(this)
              ? StringRes.CANCEL_ESIM_ADDITION_POPUP_TABLET_MESSAGE
              : StringRes.CANCEL_ESIM_ADDITION_POPUP_MESSAGE
      ) + "\n" + getString(StringRes.SIMCARD_ESIM_DIALOG_BODY_EID_VZW);
      // Stored in the field, which keeps exitWithBootstrapOff from saving WRAP_UP when the exit is
      // confirmed.
      dialog = new DialogBuilder(this)
          .addPositiveButtonRes(
              StringRes.CANCEL_ESIM_ADDITION_POPUP_FINISH,
              this::onExitConfirmed
          )
          .addNegativeButtonDefault(this::onExitCanceled)
          .setTitle(title)
          .setMessage(message)
          .setCancelable(true)
          .show();
    } else if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && TuiUtilFeature.isBootstrapNetwork()) {
      exitWithBootstrapOff();
    } else {
      setResult(RESULT_OK, null);
      finish();
    }
  }

  /**
   * The order matters: the layout is rebuilt, the resumed fragment's existing view is moved into
   * the new container, then the footer is recomputed because the new layout starts with default
   * button state.
   */
  public final void reInflate() {
    LogUtils.logInfo(TAG, "reInflate");
    initGlifLayout();
    setContentView(LayoutIds.SUW_ADD_MOBILE_PLAN_ACTIVITY, false);
    replaceFragmentView();
    refreshState();
  }

  /**
   * Posting to the main looper defers the rebuild until already queued work has run; used when the
   * configuration changes while the activity is not resumed.
   */
  public final void reInflateAfterResumed() {
    LogUtils.logInfo(TAG, "reInflateAfterResumed");
    new Handler(Looper.getMainLooper()).post(this::reInflateAndRefreshState);
  }

  /**
   * Moves the live fragment view rather than recreating the fragment. removeAllViews empties the
   * old parent entirely before the view is added to the new FRAGMENT_CONTAINER. Nothing happens
   * when no fragment is resumed or its view has no ViewGroup parent.
   */
  public final void replaceFragmentView() {
    final Fragment resumedFragment = getResumedFragment();
    if (resumedFragment == null) {
      LogUtils.logInfo(TAG, "replaceFragmentView, resumedFragment == null");
      return;
    }
    LogUtils.logInfo(TAG, "replaceFragmentView, resumedFragment : %s", resumedFragment.getTag());

    final View fragmentView = resumedFragment.getView();
    if (fragmentView != null && fragmentView.getParent() instanceof ViewGroup) {
      ((ViewGroup) fragmentView.getParent()).removeAllViews();
      ((ViewGroup) findViewById(ViewIds.FRAGMENT_CONTAINER)).addView(fragmentView);
    }
  }

  /**
   * Relies on EMERGENCY_CALL_ROW being present in the layout. When the layout also has the
   * found-popup row, each row covers its own state; otherwise the single row shows for any VZW
   * state.
   */
  public final void setupEmergencyLink() {
    View wrapUpRow = findViewById(ViewIds.EMERGENCY_CALL_ROW);
    View foundPopup = findViewById(ViewIds.FOUND_EMERGENCY_CALL_ROW);

    if (foundPopup != null) {
      wrapUpRow.setVisibility(shouldShowVzwRow() ? View.VISIBLE : View.GONE);
      foundPopup.setVisibility(
          SuwEsimActivationType.VZW.isCurrent() && EsimAddProgressState.FOUND.isCurrent()
              ? View.VISIBLE : View.GONE
      );
    } else {
      wrapUpRow.setVisibility(SuwEsimActivationType.VZW.isCurrent() ? View.VISIBLE : View.GONE);
    }

    // The click target comes from the found popup only in FOUND when that row exists; in every
    // other case it is the wrap-up row's link.
    final TextView emergencyLink = foundPopup != null && EsimAddProgressState.FOUND.isCurrent()
        ? foundPopup.findViewById(ViewIds.EMERGENCY_CALL_LINK)
        : wrapUpRow.findViewById(ViewIds.EMERGENCY_CALL_LINK);
    // OR-ing the underline flag leaves the other paint flags intact, and repeated calls leave it
    // set.
    emergencyLink.setPaintFlags(emergencyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    emergencyLink.setOnClickListener(this::openEmergencyDialer);
  }

  /**
   * Hidden off the bottom-button fragments unless multi-selection exists. Visible in FOUND, and in
   * SUW_ODA_DELAY_TRANSFERRING_ESIM only when the eSIM feature flag is off. The OK label is
   * replaced straight away by updatePrimaryButtonLabel.
   */
  public final void setPrimaryButton(EsimAddProgressState state) {
    if (!isBottomButtonVisible() && !SimCardManagerUtils2.isMultiSelectionExist()) {
      LogUtils.logInfo(TAG, "setPrimaryButton, is not first depth.. gone button");
      setPrimaryActionButtonVisibility(View.GONE);
      return;
    }
    boolean visible = state == EsimAddProgressState.FOUND
                  || (state == EsimAddProgressState.SUW_ODA_DELAY_TRANSFERRING_ESIM &&
                        !EsimUtils.isEsimFeatureEnabled());
    LogUtils.logInfo(TAG, "setPrimaryButton, state : %s, isVisible : %s", state, visible);
    setPrimaryActionButtonVisibility(visible ? View.VISIBLE : View.GONE);
    if (visible) {
      setPrimaryActionButton(StringRes.OK, this::onPrimaryButtonClicked);

      updatePrimaryButtonLabel(state);
      updatePrimaryActionButtonEnabled();
    }
  }

  /**
   * Sets enablement directly, bypassing the state and network rules of
   * updatePrimaryActionButtonEnabled.
   */
  public void setPrimaryButtonEnabled(Boolean enabled) {
    setPrimaryActionButtonEnabled(enabled);
  }

  /**
   * Uses INVISIBLE, which keeps the button's space, unlike the GONE used by setPrimaryButton.
   */
  public void setPrimaryButtonVisible(Boolean visible) {
    setPrimaryActionButtonVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Rebuilds the footer and emergency link from the global progress state and re-enables the
   * wizard's previous button.
   */
  public final void refreshState() {
    EsimAddProgressState state = EsimAddProgressState.getCurrent();
    setPrimaryButton(state);
    setSkipButton(state);
    setupEmergencyLink();
    setPreviousButtonEnabled(true);
  }

  /**
   * Label, listener and enabled flag are set on every call, so a hidden button is ready when it
   * becomes visible.
   */
  public final void setSkipButton(EsimAddProgressState state) {
    boolean visible = isSkipButtonVisible(state);
    LogUtils.logInfo(TAG, "setSkipButton, state : %s, isVisible : %s", state, visible);
    setSecondaryActionButtonVisibility(visible ? View.VISIBLE : View.GONE);
    setSecondaryActionButtonEnabled(true);
    setSecondaryActionButton(StringRes.SIMCARD_ESIM_EXIT, this::onSkipButtonClicked);
  }

  /**
   * A missing or empty sales extra falls back to the device sales code, so the activation type is
   * always chosen from one of the two.
   */
  public final void setSuwEsimTypeFromIntent() {
    final String sales = getIntent().getStringExtra(SALES_TYPE_EXTRA);
    LogUtils.logInfo(TAG, "setSuwEsimTypeFromIntent, sales : %s", sales);
    SuwEsimActivationType.setByCarrier(TextUtils.isEmpty(sales) ? SalesCodeFeature.INSTANCE.readSalesCode() : sales);
  }

  /**
   * startOda runs before the observers are attached. onNetworkConnected is called only when a
   * connection, or the bootstrap network, exists at creation time. Adding the view model as a
   * lifecycle observer lets it receive this activity's lifecycle events.
   */
  public final void initViewModel() {
    this.viewModel = new ViewModelProvider(this).get(EsimAddViewModel.class);
    this.viewModel.startOda();
    this.viewModel.getEsimState().observe(this, this::onProgressStateChanged);
    this.viewModel.getNetworkStateLiveData().observe(this, this::onPrimaryEnabledChanged);
    this.viewModel.getResultLiveData().observe(this, this::onSkipRequested);
    this.viewModel.getNameLiveData().observe(this, this::setScreenId);

    if (isNetworkConnected()) {
      this.viewModel.onNetworkConnected();
    }

    getLifecycle().addObserver(this.viewModel);
  }

  /**
   * The fragment class comes from PreferenceFactory for the key, and key.name() becomes both the
   * tag and the back-stack name.
   */
  public final void showFragmentForKey(BelraLiaKey key, boolean addToBackStack) {
    final PreferenceFactory preferenceFactory = PreferenceFactory.getInstance();
    final Fragment destinationFragment = createFragment(
        preferenceFactory.getFragmentName(key), key, null
    );
    attachFragment(destinationFragment, key.name(), addToBackStack);
  }

  /**
   * Defaults are to add to the back stack and not clear it. Clearing pops every entry before the
   * new fragment is attached. refreshState is posted because commit() runs asynchronously, so
   * visibility checks must wait until the transaction has executed.
   */
  public final void updateFragment(Bundle extras, String navigationKey) {
    boolean shouldAddToBackStack = extras.getBoolean(
        NavigationKeys.ADD_BACK_STACK,
        true
    );
    boolean clearBackStack = extras.getBoolean(NavigationKeys.CLEAR_BACK_STACK, false);
    LogUtils.logInfo(TAG, "updateFragment, isAddToBackStack = %s, clearBackStack = %s",
        shouldAddToBackStack, clearBackStack);
    if (clearBackStack) {
      getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    showFragmentForKey(toBelraLiaKey(navigationKey), shouldAddToBackStack);
    new Handler(Looper.getMainLooper()).post(this::refreshState);
  }

  /**
   * Disabled during EID search or download and in UNKNOWN. Unless the bootstrap network is active,
   * connectivity is also required; for example, FOUND with no network gives false, while FOUND on
   * the bootstrap network gives true.
   */
  public final void updatePrimaryActionButtonEnabled() {
    boolean isPrimaryActionButtonEnabled =
        !EsimAddProgressState.isEidOrInProgress() &&
        !EsimAddProgressState.UNKNOWN.isCurrent();
    if (!TuiFunctionFeature.INSTANCE.supportSimBootstrap || !TuiUtilFeature.isBootstrapNetwork()) {
      LogUtils.logInfo(TAG, "updatePrimaryActionButtonEnabled : enabled because of enabled bootstrap");
      isPrimaryActionButtonEnabled = isPrimaryActionButtonEnabled &&
          TuiUtilFeature.isNetworkConnected(getApplicationContext());
    }
    setPrimaryButtonEnabled(isPrimaryActionButtonEnabled);
  }

  /**
   * Only FOUND and SUW_ODA_DELAY_TRANSFERRING_ESIM change the label; in other states the current
   * text is kept.
   */
  public final void updatePrimaryButtonLabel(EsimAddProgressState state) {
    FooterButton primaryButton = getPrimaryFooterButton();
    if (state == EsimAddProgressState.FOUND) {
      primaryButton.setText(getString(getPrimaryButtonLabel()));
    } else if (state == EsimAddProgressState.SUW_ODA_DELAY_TRANSFERRING_ESIM) {
      primaryButton.setText(getString(StringRes.SIMCARD_ESIM_BTN_NEXT));
    }
  }

  /**
   * Leaves an already active type untouched and otherwise derives one from the device sales code.
   */
  public final void ensureSuwEsimType() {
    if (SuwEsimActivationType.isAnyActive()) {
      return;
    }
    SuwEsimActivationType
        .setByCarrier(SalesCodeFeature.INSTANCE.readSalesCode());
  }

  /**
   * Forwarded like onReceived to each visible fragment implementing the callback; the address is
   * masked in the log.
   */
  @Override
  public void onConnectionStateChanged(int bleConnectionState, String bleAddress) {
    LogUtils.logInfo(TAG, "onConnectionStateChanged() state: %s, bleAddress: %s",
        bleConnectionState, LogUtils.maskMacAddress(bleAddress));
    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
      if (fragment instanceof BleL2capServer.ServerCallback && fragment.isVisible()) {
        ((BleL2capServer.ServerCallback) fragment).onConnectionStateChanged(bleConnectionState, bleAddress);
        LogUtils.logInfo(TAG, "onConnectionStateChanged() at fragment(%s) called.", fragment.getTag());
      }
    }
  }

  /**
   * Pairs with openEmergencyDialer: returning from a dialer launched for result restarts the EID
   * search, except while bootstrap is waiting for a network.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    LogUtils.logInfo(TAG, "onActivityResult requestCode : %s, resultCode : %s", requestCode, resultCode);
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 20001 && !isBootstrapWaitingForNetwork()) {
      LpaServiceConnectionManager.getInstance(getApplicationContext())
              .switchToEsim(EsimAction.ESIM_ADD_SEARCH_FOR_EID);
    }
  }

  /**
   * Ignored while finishing. A fragment in the container implementing BackPressHandler gets the
   * first chance and consumes the press by returning true; otherwise the default back handling
   * pops the stack or closes the activity.
   */
  @Override
  public void onBackPressed() {
    if (isFinishing()) {
      return;
    }
    SamsungAnalyticsLog.logEvent(screenId, "8218");
    final Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.FRAGMENT_CONTAINER);
    final boolean delegateBackPress = fragment instanceof BackPressHandler;
    if (!delegateBackPress || !((BackPressHandler) fragment).onBackPressed()) {
      super.onBackPressed();
    }
  }

  /**
   * The layout is rebuilt for the new configuration at once when resumed, otherwise through a
   * main-looper post.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    boolean semIsResumed = SemActivity.semIsResumed(this);
    LogUtils.logInfo(TAG, "onConfigurationChanged, %s", semIsResumed);
    if (semIsResumed) {
      reInflate();
    } else {
      reInflateAfterResumed();
    }
  }

  /**
   * The EID-search flag is first set from the feature flag, then initializeServices may overwrite
   * it when a network exists. The first fragment is not added to the back stack, so back from it
   * falls through to the activity.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EsimUtilFeature.setIsEidSearchSupported(TuiFunctionFeature.INSTANCE.supportDiscoveryServerLookup);

    initViewModel();
    initializeServices();

    setContentView(LayoutIds.SUW_ADD_MOBILE_PLAN_ACTIVITY, false);

    refreshState();

    // A missing or unknown key falls back to SUW_ADD_MOBILE_PLAN, here and again in toBelraLiaKey.
    String navigationKey = getIntent().getStringExtra(SUW_KEY_EXTRA);
    if (TextUtils.isEmpty(navigationKey)) {
      navigationKey = BelraLiaKey.SUW_ADD_MOBILE_PLAN.name();
    }
    LogUtils.logError(TAG, "onCreate, %s", navigationKey);
    showFragmentForKey(toBelraLiaKey(navigationKey), false);
  }

  /**
   * Teardown clears the activation type, stops ODA, stops any running EID search or download, and
   * unbinds the LPA service. On a bootstrap network the unbind waits for bootstrap to be disabled
   * and happens whether that succeeds or fails.
   */
  @Override
  public void onDestroy() {
    LogUtils.logInfo(TAG, "onDestroy()");
    resetEsimType();
    super.onDestroy();
    if (viewModel != null) {
      viewModel.stopOda();
    }
    if (EsimAddProgressState.isEidOrInProgress()) {
      LpaServiceConnectionManager.getInstance(getApplicationContext())
          .switchToEsim(EsimAction.ESIM_ADD_STOP_DOWNLOAD_PROFILE);
    }
    if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && TuiUtilFeature.isBootstrapNetwork()) {
      LogUtils.logInfo(TAG, "bootstrap should be disabled onDestroy");
      BootstrapManager.getInstance().disableBootstrap(new BootstrapManager.BootstrapCallback() {
        @Override
        public void onFailure() {
          LogUtils.logInfo(TAG, "onFailure, setBootStrapOff");
          LpaServiceConnectionManager.getInstance(getApplicationContext())
              .unbindLpaService();
        }

        @Override
        public void onSuccess() {
          LogUtils.logInfo(TAG, "onSuccess, setBootStrapOff");
          LpaServiceConnectionManager.getInstance(getApplicationContext())
              .unbindLpaService();
        }
      });
    } else {
      LpaServiceConnectionManager.getInstance(getApplicationContext()).unbindLpaService();
    }
  }

  /**
   * setIntent makes the new extras the ones createFragment copies into fragment arguments.
   * Navigation happens only when the key is non-empty and extras exist.
   */
  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    final String navigationKey = intent.getStringExtra(SUW_KEY_EXTRA);
    setIntent(intent);
    LogUtils.logInfo(TAG, "onNewIntent, %s, %s", navigationKey, intent.getExtras());
    if (!TextUtils.isEmpty(navigationKey) && intent.getExtras() != null) {
      updateFragment(intent.getExtras(), navigationKey);
    }
  }

  /**
   * Paired with onResume, so back-stack changes while paused do not touch the footer.
   */
  @Override
  public void onPause() {
    super.onPause();
    getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
  }

  /**
   * The preference key must be a BelraLiaKey constant name. The previous key travels in the
   * "prev_key" argument, and the new fragment is always added to the back stack.
   */
  @Override
  public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
    LogUtils.logInfo(TAG, "onPreferenceStartFragment(), key : %s", pref.getKey());
    final String navigationKey = pref.getKey();
    final Fragment destinationFragment = createFragment(
        pref.getFragment(), BelraLiaKey.valueOf(navigationKey), pref.getExtras().getString("prev_key")
    );
    attachFragment(destinationFragment, navigationKey, true);
    return true;
  }

  @Override
  public void onResume() {
    super.onResume();
    LogUtils.logInfo(TAG, "onResume()");
    getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
  }

  /**
   * replace() removes whatever the container holds; the same string serves as fragment tag and
   * back-stack entry name, which isFragmentVisible relies on.
   */
  public final void attachFragment(Fragment destinationFragment, String navigationKey,
      boolean addToBackStack) {
    LogUtils.logInfo(TAG, "attachFragment() tag : %s", navigationKey);
    final FragmentManager fragmentManager = getSupportFragmentManager();
    final FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(ViewIds.FRAGMENT_CONTAINER, destinationFragment, navigationKey);
    if (addToBackStack) {
      transaction.addToBackStack(navigationKey);
    }
    transaction.commit();
  }

  /**
   * Saving UNKNOWN makes isAnyActive false, so ensureSuwEsimType or the intent picks a type again
   * next time.
   */
  public final void resetEsimType() {
    SuwEsimActivationType.UNKNOWN.saveState();
  }

  /**
   * Triggers the same state-dependent action as a tap on the primary button.
   */
  public void onPrimaryButtonActivated() {
    onPrimaryButtonClicked(null);
  }

  /**
   * Null or an unknown name, for example "FOO", is logged and mapped to SUW_ADD_MOBILE_PLAN.
   */
  public final BelraLiaKey toBelraLiaKey(String navigationKey) {
    try {
      return BelraLiaKey.valueOf(navigationKey);
    } catch (IllegalArgumentException | NullPointerException e) {
      LogUtils.logError(TAG, "convertToBelraLiaKey", navigationKey);
    }
    return BelraLiaKey.SUW_ADD_MOBILE_PLAN;
  }

  /**
   * Arguments start from the activity intent's extras, or an empty Bundle, so each fragment also
   * sees the launch extras. prev_key is added only when given, and rootKey always.
   */
  public final Fragment createFragment(String className, BelraLiaKey rootKey, String prevKey) {
    final Bundle args = Optional.ofNullable(getIntent().getExtras()).orElse(new Bundle());
    if (prevKey != null) {
      args.putString("prev_key", prevKey);
    }
    args.putString("rootKey", rootKey.name());
    return Fragment.instantiate(this, className, args);
  }

  /**
   * The download is stopped and bootstrap disabled; setResult and finish run only in the callback,
   * with the same outcome for success and failure. WRAP_UP is saved only when no exit dialog is
   * set.
   */
  public void exitWithBootstrapOff() {
    if (dialog == null) {
      EsimAddProgressState.WRAP_UP.saveState();
    }
    LpaServiceConnectionManager.getInstance(getApplicationContext())
        .switchToEsim(EsimAction.ESIM_ADD_STOP_DOWNLOAD_PROFILE);
    BootstrapManager.getInstance().disableBootstrap(new BootstrapManager.BootstrapCallback() {
      @Override
      public void onFailure() {
        LogUtils.logInfo(TAG, "onFailure, setBootStrapOff");
        SuwAddMobilePlanActivity.setDialog(SuwAddMobilePlanActivity.this, null);
        setResult(RESULT_OK, null);
        finish();
      }

      @Override
      public void onSuccess() {
        LogUtils.logInfo(TAG, "onSuccess, setBootStrapOff");
        SuwAddMobilePlanActivity.setDialog(SuwAddMobilePlanActivity.this, null);
        setResult(RESULT_OK, null);
        finish();
      }
    });
  }

  /**
   * VZW with a pending confirmation code gets the VZW next label; otherwise the label depends on
   * whether the second found state applies, falling back to download.
   */
  public final int getPrimaryButtonLabel() {
    if (hasConfirmationResult()) {
      if (SuwEsimActivationType.VZW.isCurrent()) {
        return StringRes.SIMCARD_ESIM_ADD_VZW_NEXT_TB;
      }
    }
    return EsimAddNetworkLocked.isFoundStateTwo() ? StringRes.SIMCARD_ESIM_ADDITION_2ND_FOUND_PRIMARY : StringRes.SIMCARD_ESIM_BTN_DOWNLOAD;
  }

  /**
   * Returns the first resumed fragment in the manager's list order, or null when none is resumed.
   */
  public final Fragment getResumedFragment() {
    List<Fragment> fragments = getSupportFragmentManager().getFragments();
    for (int i = 0; i < fragments.size(); i++) {
      final Fragment fragment = fragments.get(i);
      if (fragment.isResumed()) {
        return fragment;
      }
    }
    return null;
  }

  @Override
  public void setTitle2(CharSequence title) {
    setHeaderTitle(title);
  }

  /**
   * The emergency row is hidden only when the current layout contains it.
   */
  public final void hideBottomButtons() {
    setPrimaryActionButtonVisibility(View.GONE);
    setSecondaryActionButtonVisibility(View.GONE);
    if (findViewById(ViewIds.EMERGENCY_CALL_ROW) != null) {
      findViewById(ViewIds.EMERGENCY_CALL_ROW).setVisibility(View.GONE);
    }
  }

  /**
   * Resets shared state for a new run: reports SIM switch status unless a switch is in progress,
   * picks the activation type, enables the network lock, clears progress data, sets the state to
   * UNKNOWN and initialises slot mapping. EID search support is re-evaluated only when connected.
   */
  public final void initializeServices() {
    if (!SimSwitchState.isSwitching()) {
      EsimUtilFeature.reportSimSwitchStatus();
    }

    setSuwEsimTypeFromIntent();
    EsimNetworkManager.getInstance().enableNetworkLock();
    EsimAddProgressData.getInstance().reset();

    EsimAddProgressState.UNKNOWN.saveState();

    SlotUtils.initSlotMappingState(this);
    if (isNetworkConnected()) {
      EsimUtilFeature.setIsEidSearchSupported(EsimUtilFeature.isSupportDsLookUp(this));
    }
  }

  /**
   * True only when bootstrap is supported, the bootstrap network is not active and no other
   * network is connected.
   */
  public final boolean isBootstrapWaitingForNetwork() {
    return TuiFunctionFeature.INSTANCE.supportSimBootstrap &&
        !TuiUtilFeature.isBootstrapNetwork() &&
        !TuiUtilFeature.isNetworkConnected(getApplicationContext());
  }

}
