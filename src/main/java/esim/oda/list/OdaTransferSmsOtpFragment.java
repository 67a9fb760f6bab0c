/*
 * Runs a phone-number-then-OTP screen and relays both inputs as messages to the shared
 * OdaEventHandler held by OdaServiceManager. The fragment registers itself as that handler's event
 * listener and view on every resume, and the handler calls back with results: a wrong code or
 * invalid number locks code entry, an activation code starts an eSIM download, and a finish
 * request pops back. onActivityResult handles two external request codes. 7000 forwards a redirect
 * URL, and 7001 branches on a "selection" extra to finish, message the handler or download a
 * profile. Start and stop notify a host activity that implements SetupCallback.
 */
package esim.oda.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;

import accessibility.ImeUtils;

import app.analytics.SamsungAnalyticsLog;
import app.context.AppContext;
import app.dialogs.EsimUtils;
import app.esim.option.EsimAddIntentBuilder;
import app.log.LogUtils;
import app.oda.event2.OdaEventHandler;
import app.oda.event2.OdaPrefUtil;
import app.oda.event2.OdaProviderHelper;
import app.oda.event2.OdaServiceManager;
import app.oda.event2.OdaUtils;
import app.simcard.ColorResources;
import app.simcard.DrawableRes;
import app.simcard.LayoutIds;
import app.simcard.ViewIds;
import app.simcard2.BackPressHandler;
import app.simcard2.SetupCallback;
import app.sim.transfer.OdaEventListener;
import app.sim.transfer.OdaView;
import app.sim2.D2dTransferState;
import app.sim2.SuwEsimActivationType;
import ui.notify.NotificationContent;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dOldDialogInfo;
import com.samsung.oda.lib.message.data.DownloadInfo;
import com.samsung.oda.lib.message.data.OdaCountryData;
import com.samsung.oda.lib.message.data.OdaDeviceInfo;
import com.samsung.oda.lib.message.data.OdaOperatorInfo;

import java.util.List;

public class OdaTransferSmsOtpFragment extends PreferenceFragmentCompat implements
    OdaView, BackPressHandler, OdaEventListener {

  public static final String FRAGMENT_TAG = OdaTransferSmsOtpFragment.class.getName();

  private static final String logTag = "ODA.OdaTransferSmsOtpFragment";
  /**
   * These three views are null until initView assigns them, which is why onIncorrectOtpCode checks
   * each one before use.
   */
  public EditText codeField;
  public TextView hintText;
  public Button sendButton;

  @Override
  public void onOtherTransferRequested(BelraLiaKey belraLiaKey) {
    LogUtils.logInfo(logTag, "onStartOtherTransferFragment : BelraLiaKey = %s",
        belraLiaKey.name());
  }

  @Override
  public void onCountriesLoaded(List<OdaCountryData> countryDataList) {
  }

  /**
   * This is the callback of the switch-to-eSIM dialog. After it reports the NEW_TRANSFER_CANCELED
   * state, it runs the same dismiss-dialog and handleDownloadInfo(null, false) pair that
   * onActivityResult runs directly when it skips the dialog.
   */
  private void onNewTransferCanceled(boolean result) {
    SamsungAnalyticsLog.logEvent("1015", "8208");
    getOtpPresenter().sendD2dTransferType(D2dTransferState.NEW_TRANSFER_CANCELED.getValue());
    OdaServiceManager.getInstance().getServiceHelper().forceDismissDialog();
    getOtpPresenter().handleDownloadInfo(null, false);
  }

  private void refreshHeader() {
    // The operator name is read from the presenter again on each call, so the header follows the
    // currently selected operator.
    setHeaderView(getView(), getOperatorName());
  }

  @Override
  public void onIncorrectOtpCode() {
    // Clears and disables the code field, hint and done button. The phone-number button is left
    // alone, so sending a number again re-enables them through setSendCodeView(true).
    LogUtils.logInfo(logTag, "incorrectOtpCode");
    TextView textView = hintText;
    if (textView != null) {
      textView.setEnabled(false);
    }
    EditText editText = codeField;
    if (editText != null) {
      editText.setText((CharSequence) null);
      codeField.setEnabled(false);
    }
    Button button = sendButton;
    if (button != null) {
      button.setEnabled(false);
    }
  }

  private void onDoneOtpCode(View view) {
    // Empty input does nothing. Otherwise the code is sent as message 6121 with the text as its
    // object, and code entry is locked until another phone number is sent.
    if (!TextUtils.isEmpty(codeField.getText().toString())) {
      LogUtils.logInfo(logTag, "doneOtpCode : %s", LogUtils.logSafe(
          codeField.getText().toString()));
      getOtpPresenter().obtainMessage(6121, codeField.getText().toString()).sendToTarget();
      setSendCodeView(false);
      SamsungAnalyticsLog.logEvent(getScreenId(), "8214");
    }
  }

  @Override
  public void onInvalidMsisdn() {
    LogUtils.logInfo(logTag, "invalidMsisdn");
    setSendCodeView(false);
  }

  @Override
  public Activity getHostActivity() {
    return getActivity();
  }

  public final void notifyHostSetupDone() {
    // Does nothing unless the host activity implements SetupCallback.
    if (getActivity() instanceof SetupCallback) {
      ((SetupCallback) getActivity()).onConfirm();
    }
  }

  public final void registerListeners() {
    // The handler is checked separately for each registration. If the handler is null, this
    // fragment gets no callbacks. This runs on every resume.
    if (OdaServiceManager.getInstance().getHandler() != null) {
      OdaServiceManager.getInstance().getHandler().setEventListener(this);
    }

    if (OdaServiceManager.getInstance().getHandler() != null) {
      OdaServiceManager.getInstance().getHandler().setOdaView(this);
    }
  }

  public OdaEventHandler getOtpPresenter() {
    // Looks the handler up on each call instead of caching it, so callers always reach the
    // instance OdaServiceManager currently holds.
    return OdaServiceManager.getInstance().getHandler();
  }

  public String getScreenId() {
    return "1014";
  }

  public final void hideView(View view, int viewId) {
    if (view.findViewById(viewId) != null) {
      view.findViewById(viewId).setVisibility(View.GONE);
    }
  }

  public final String getOperatorName() {
    OdaOperatorInfo selectedOperatorInfo = getOtpPresenter().getSelectedOperatorInfo();
    // Returns null when no operator is selected. setHeaderView turns that into an empty activity
    // title in setup-wizard mode; otherwise the header text is left unchanged.
    if (selectedOperatorInfo != null) {
      return selectedOperatorInfo.getName();
    }
    return null;
  }

  public final void finishCurrentFragment() {
    LogUtils.logInfo(logTag, "finishCurrentFragment");
    FragmentManager parentFragmentManager = getParentFragmentManager();
    OdaFragmentUtils.popBackToEsimAdd(parentFragmentManager);
  }

  @Override
  public void onActivationCode(String activationCode) {
    startEsimDownload(activationCode);
  }

  @Override
  public void onEventCode(int eventCode) {
  }

  @Override
  public void onDownloadInfo(DownloadInfo downloadInfo) {

  }

  @Override
  public void onFinishRequested() {
    finishCurrentFragment();
  }

  @Override
  public void onOperatorsLoaded(List<OdaOperatorInfo> operatorInfoList,
      String transferTypeValue, boolean softTransfer) {
  }

  public final void setHostProgress(boolean show) {
    if (getActivity() instanceof SetupCallback) {
      ((SetupCallback) getActivity()).onThemeChanged(show);
    }
  }

  @Override
  public void startForResult(Intent intent, Bundle bundle, int requestCode) {
    // For request 7001, the handler is told the web view status before the activity launches. The
    // result comes back to onActivityResult under the same code.
    if (requestCode == 7001) {
      getOtpPresenter().sendWebViewStatus();
    }
    startActivityForResult(intent, requestCode, null);
  }

  public final void setHeaderView(View view, String title) {
    if (view == null) {
      LogUtils.logInfo(logTag, "setHeaderView, rootView is null");
      return;
    }

    LogUtils.logInfo(logTag, "setHeaderView, title : %s", title);

    // In setup-wizard mode the title goes to the activity, and the in-layout header title and
    // subtitle are hidden. Otherwise an empty title leaves the existing header text as it is.
    if (SuwEsimActivationType.isAnyActive()) {
      if (title == null) {
        title = "";
      }
      setActivityTitle(title);
      hideView(view, ViewIds.headerTitle);
      hideView(view, ViewIds.headerSubtitle);
    } else if (!TextUtils.isEmpty(title)) {
      setHeaderText(view, title);
    }
  }

  public final void setActivityTitle(String title) {
    FragmentActivity activity = getActivity();
    // Only an activity implementing NotificationContent gets the title; with it, the header icon
    // is set and the description is cleared to null.
    if (activity instanceof NotificationContent) {
      NotificationContent notificationContent = (NotificationContent) activity;
      notificationContent.setTitle2(title);
      notificationContent.setIcon(DrawableRes.headerIcon);
      notificationContent.setDescription(null);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    LogUtils.logInfo(logTag, "onActivityResult");
    // A successful result is expected to carry data
    if (resultCode == Activity.RESULT_OK && data == null) {
      // This early return also skips the setAuthInProgress(false) call at the end of the 7001
      // branch.
      LogUtils.logError(logTag, "onActivityResult resultCode : %s", resultCode);
      return;
    }

    if (requestCode == 7000) {
      // For request 7000, a success forwards only the redirect URL as message 6041; the code extra
      // is only logged. Any other result clears the auth-in-progress flag.
      if (resultCode == Activity.RESULT_OK) {
        String redirectUrl = data.getStringExtra("url");
        String code = data.getStringExtra("code");
        LogUtils.logInfo(logTag, "redirectUrl = %s , code = %s",
            LogUtils.logSafe(redirectUrl), LogUtils.logSafe(code));
        getOtpPresenter().obtainMessage(6041, redirectUrl).sendToTarget();
        getOtpPresenter().setAuthInProgress(true);
      } else {
        getOtpPresenter().setAuthInProgress(false);
      }
    } else if (requestCode == 7001) {
      if (resultCode == Activity.RESULT_OK) {
        // Missing int extras default to 0. Selection 0 with status 0 matches no branch below, so
        // only setAuthInProgress(false) runs.
        int selection = data.getIntExtra("selection", 0);
        int status = data.getIntExtra("serviceStatus", 0);
        String profileIccid = data.getStringExtra("profileIccid");
        String profileSmdpAddress = data.getStringExtra("profileSmdpAddress");
        String profileActivationCode = data.getStringExtra("profileActivationCode");
        String imei = data.getStringExtra("imei");
        boolean isOdsa = data.getBooleanExtra("isOdsa", false);

        LogUtils.logInfo(logTag,
            "selection : " + selection + " / status : " + status + " / profileIccid : "
                + LogUtils.logSafe(profileIccid) + " / profileSmdpAddress : "
                + LogUtils.logSafe(profileSmdpAddress) + " / profileActivationCode : "
                + LogUtils.logSafe(profileActivationCode) + " / imei : "
                + LogUtils.logSafe(imei) + " / isOdsa : " + isOdsa);

        if (selection == 1002) {
          finishCurrentFragment();
        } else if (selection == 1003) {
          getOtpPresenter().sendEmptyMessage(9002);
        } else if (selection == 1001) {
          Message message = getOtpPresenter().obtainMessage(9003);
          Bundle bundle = new Bundle();
          bundle.putString("iccid", profileIccid);
          bundle.putString("imei", imei);
          message.setData(bundle);
          message.sendToTarget();
        } else {
          // Selection 1004 sends message 9002 and then also falls through to startEsimDownload
          // below.
          if (selection == 1004) {
            getOtpPresenter().sendEmptyMessage(9002);
          }

          String resolvedSource = OdaUtils.resolveProfileSource(profileActivationCode, profileSmdpAddress);
          // && binds tighter than ||. Selection 1 with status 0 downloads here, but selection 1
          // with status 9 fails this test and takes the next branch because status == 9.
          if (selection == 1 && status != 9
              || selection == 1000
              || selection == 1004) {
            startEsimDownload(resolvedSource);
          } else if (selection == 2 || status == 9) {
            // After the profile download is started, the dialog is dismissed directly in
            // setup-wizard mode or when the eSIM feature is enabled. Otherwise the switch dialog
            // is shown, and its callback runs onNewTransferCanceled.
            OdaPrefUtil.getInstance(getContext()).startProfileDownload(resolvedSource);

            if (SuwEsimActivationType.isAnyActive() || EsimUtils.isEsimFeatureEnabled()) {
              OdaServiceManager.getInstance().getServiceHelper().forceDismissDialog();
              getOtpPresenter().handleDownloadInfo(null, false);
            } else {
              OdaServiceManager.getInstance().getServiceHelper().showSwitchToEsimDialog(getContext(),
                  result -> onNewTransferCanceled(result)
              );
            }
          }
        }
      }
      // Runs after every 7001 result, OK or not, once any selection branch has finished.
      getOtpPresenter().setAuthInProgress(false);
    }
  }

  public final void startEsimDownload(String source) {
    LogUtils.logInfo(logTag, "startEsimDownload");
    // The subscription code comes from the presenter's current subscription type.
    int subscriptionCode = OdaUtils.getSubscriptionCode(
        getOtpPresenter().getSubscriptionType());

    new EsimAddIntentBuilder(
        EsimAddIntentBuilder.ActivationRequest.ACTIVATE_WITH_CODE,
        EsimAddIntentBuilder.StartPoint.ODA_LEGACY_TRANSFER)
        .withActivationCode(source, subscriptionCode)
        .start(getContext());

    // The order is: launch the activation flow, notify a BLE peer, then pop the whole parent back
    // stack. A null name with POP_BACK_STACK_INCLUSIVE removes every entry.
    sendDeviceNameMessage();

    FragmentManager parentFragmentManager = getParentFragmentManager();
    parentFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
  }

  public final void sendDeviceNameMessage() {
    // Only sends when a BLE peer is attached. Message 5002 carries the completion state and the
    // "device_name" global setting, which is null when that setting is absent.
    if (OdaServiceManager.getInstance().getNotifier().isBlePeerAttached()) {
      String deviceName = Settings.Global.getString(
          AppContext.getContext().getContentResolver(), "device_name");
      D2dOldDialogInfo d2dOldDialogInfo = new D2dOldDialogInfo(
          D2dTransferState.NEW_TRANSFER_COMPLETED_MESSAGE.getValue(), deviceName);
      OdaServiceManager.getInstance().getNotifier().obtainMessage(5002, d2dOldDialogInfo)
          .sendToTarget();
    }
  }

  public final void notifyHostStop() {
    if (getActivity() instanceof SetupCallback) {
      ((SetupCallback) getActivity()).onCancel();
    }
  }

  public final void setHeaderText(View view, String title) {
    if (view.findViewById(ViewIds.headerTitle) != null) {
      ((TextView) view.findViewById(ViewIds.headerTitle)).setText(title);
    }
  }

  @Override
  public boolean onBackPressed() {
    FragmentManager fragmentManager = getFragmentManager();
    // Here the target is found by the fixed SIMCARD_ESIM_ADD_ODA_OLD_PLAN tag, and "prev_key" is
    // only forwarded as "rootKey". A missing fragment is skipped.
    String fragmentKey = getArguments().getString("prev_key");
    Bundle bundle = new Bundle();
    bundle.putString("currnet_country", getOtpPresenter().getUpperCaseCountryCode());
    bundle.putString("rootKey", fragmentKey);
    Fragment fragment = fragmentManager.findFragmentByTag(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OLD_PLAN.name());
    if (fragment != null) {
      fragment.setArguments(bundle);
    }
    return false;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    LogUtils.logInfo(logTag, "onAttach");
  }

  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    LogUtils.logInfo(logTag, "onConfigurationChanged, isSuwActivation : %s",
        SuwEsimActivationType.isAnyActive());
    if (SuwEsimActivationType.isAnyActive()) {
      // Posting to the main looper runs the header refresh after the current configuration
      // callback returns; this happens only in setup-wizard mode.
      new Handler(Looper.getMainLooper()).post(() -> refreshHeader());
    }
  }

  /**
   * No preferences are added; all content comes from the layout inflated in onCreateView.
   */
  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(LayoutIds.odaTransferSmsOtp, container, false);
    initView(view);
    SamsungAnalyticsLog.logViewFlow(getScreenId());
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Hides the soft keyboard through the decor view as the inputs are torn down.
    ImeUtils.hideKeyboard(getActivity().getWindow().getDecorView(), 0);
  }

  @Override
  public void onResume() {
    super.onResume();
    registerListeners();
  }

  @Override
  public void onStart() {
    super.onStart();
    // The matching onStop calls onCancel and clears progress with false.
    notifyHostSetupDone();
    setHostProgress(true);
  }

  @Override
  public void onStop() {
    super.onStop();
    notifyHostStop();
    setHostProgress(false);
  }

  /**
   * Must assign codeField, sendButton and hintText before setSendCodeView, which uses them
   * without null checks.
   */
  public final void initView(View view) {
    String operatorName = getOperatorName();
    setHeaderView(view, operatorName);
    ((TextView) view.findViewById(ViewIds.operatorName)).setText(operatorName);

    EditText editText = (EditText) view.findViewById(ViewIds.phoneNumberInput);
    OdaDeviceInfo providerDeviceInfo2 = OdaProviderHelper.getInstance(getContext()).getProviderDeviceInfo();
    // A stored MSISDN prefills the number field. The stored device info is then replaced by a new
    // OdaDeviceInfo.
    String msisdn = providerDeviceInfo2.getMsisdn();
    if (!TextUtils.isEmpty(msisdn)) {
      editText.setText(msisdn);
      OdaProviderHelper.getInstance(getContext()).putProviderDeviceInfo(new OdaDeviceInfo());
    }

    Button button = (Button) view.findViewById(ViewIds.sendPhoneNumberButton);
    codeField = (EditText) view.findViewById(ViewIds.otpCodeInput);
    sendButton = (Button) view.findViewById(ViewIds.otpDoneButton);
    hintText = (TextView) view.findViewById(ViewIds.otpHintText);

    button.setOnClickListener(clickedView -> onSendPhoneNumber(editText, clickedView));

    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
      }

      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Only the tint tracks emptiness; the button stays clickable, and onSendPhoneNumber
        // ignores an empty number.
        if (editText.getText().toString().isEmpty()) {
          button.setBackgroundTintList(ColorStateList.valueOf(ResourcesCompat.getColor(getResources(), ColorResources.buttonDisabled, null)));
        } else {
          button.setBackgroundTintList(ColorStateList.valueOf(ResourcesCompat.getColor(getResources(), ColorResources.buttonEnabled, null)));
        }
      }
    });

    sendButton.setOnClickListener(clickedView -> onDoneOtpCode(clickedView));
    codeField.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
      }

      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The tint here is separate from the enabled state, which setSendCodeView controls.
        if (codeField.getText().toString().isEmpty()) {
          sendButton.setBackgroundTintList(ColorStateList.valueOf(ResourcesCompat.getColor(getResources(), ColorResources.buttonDisabled, null)));
        } else {
          sendButton.setBackgroundTintList(ColorStateList.valueOf(ResourcesCompat.getColor(getResources(), ColorResources.buttonEnabled, null)));
        }
      }
    });

    // Code entry starts disabled until a phone number is sent.
    setSendCodeView(false);
  }

  private void onSendPhoneNumber(EditText editText, View view) {
    if (!TextUtils.isEmpty(editText.getText().toString())) {
      LogUtils.logInfo(logTag, "sendPhoneNumber : %s",
          LogUtils.logSafe(editText.getText().toString()));
      // Message 6120 carries the number. Code entry is then enabled and focused so the OTP can be
      // typed next.
      getOtpPresenter().obtainMessage(6120, editText.getText().toString()).sendToTarget();
      setSendCodeView(true);
      codeField.requestFocus();
      SamsungAnalyticsLog.logEvent(getScreenId(), "8213");
    }
  }

  public final void setSendCodeView(boolean isEnable) {
    LogUtils.logInfo(logTag, "setSendCodeView() isEnable : %s", isEnable);
    hintText.setEnabled(isEnable);
    // The code text is cleared whether enabling or disabling, so a new number send discards a
    // partly typed code.
    codeField.setText((CharSequence) null);
    codeField.setEnabled(isEnable);
    sendButton.setEnabled(isEnable);
  }
}
