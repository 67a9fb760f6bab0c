/*
 * Picks the SIM slot for the call background screen from the fragment tag, loads that slot's
 * selected background item, and passes the main tab on to CallBackgroundListFragment.
 */
package app.cynelor;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.carrier2.MultiSimUtils;
import app.carrier2.SlotUtils;
import app.log.LogUtils;
import calls.settings.CallBackgroundUtils;

public class CallBackgroundSimMainFragment extends CallBackgroundBaseMainFragment {
    public static final String TAG_CLASS = CallBackgroundSimMainFragment.class.getName();

    @Override
    public String getCallBackgroundType() {
        return "call_bg_main";
    }

    @Override
    public void refreshSimState() {
        // The video flag and showSimLabel change only when an item with a URI exists; otherwise
        // they keep their earlier values.
        callBackgroundInfo = CyneLorProviderUtils.getSelectedItem(this.context, simIndex);
        LogUtils.logInfo("CU.CallBackgroundMainFragment",
                "getPreviewItemInfo() / mSimIndex = %s mItem = %s", simIndex, callBackgroundInfo);
        if (callBackgroundInfo != null && callBackgroundInfo.getUri() != null) {
            isVideoContent = callBackgroundInfo.isVideo();
            showSimLabel = CallBackgroundUtils.getUseVideoSoundForRingtone(context, simIndex);
            LogUtils.logInfo("CU.CallBackgroundMainFragment",
                    "getPreviewItemInfo() / mFilePath=%s mFileUri=%s isVideoContent=%s mIsUseVideoSound=%s",
                    callBackgroundInfo.getFilePathOrEmpty(), callBackgroundInfo.getUri(),
                    isVideoContent, showSimLabel);
        }
    }

    @Override
    public void loadCallBackgroundState() {
        // With the generic tag, the index changes only when exactly one SIM is on: SIM1 alone
        // gives 0 and SIM2 alone gives 1, while both or neither leave it as it was. Any tag other
        // than the generic or SIM1 one maps to ordered slot 1.
        if (CallSettingsKey.CALL_BACKGROUND.name().equals(getTag())) {
            if (MultiSimUtils.isSim1OnlyTurnedOn()) {
                simIndex = 0;
            } else if (MultiSimUtils.isSim2OnlyTurnedOn()) {
                simIndex = 1;
            }
        } else {
            if (CallSettingsKey.CALL_BACKGROUND_SIM1.name().equals(getTag())) {
                simIndex = SlotUtils.toOrderedSlot(getContext(), 0);
            } else {
                simIndex = SlotUtils.toOrderedSlot(getContext(), 1);
            }
        }
        LogUtils.logInfo("CU.CallBackgroundMainFragment",
                "setCallBackgroundSimIndex() simIndex = %s",
                simIndex);
    }

    @Override
    public void prepareCoverView() {
        loadGlobalCoverAreaInfo();
    }

    @Override
    public void onMainTabSelected() {
        navigateToFragment(CallBackgroundListFragment.CLASS_NAME);
        // The new instance exists only to call setFinishFlag, which writes the static flag shared
        // by all instances and so clears any pending finish.
        CallBackgroundListFragment.newInstance().setFinishFlag(false);
    }
}
