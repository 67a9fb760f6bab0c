package app.action;

import android.content.Context;

import com.samsung.android.sdk.bixby2.Sbixby;

import app.carrier2.TuiFunctionFeature;
import app.log.LogUtils;

public class BixbyManager {
    public void registerActionHandlers(Context context) {
        boolean supportBixby = true;
        // Bixby is used only if the feature is supported and not disabled. Either flag alone turns
        // it off.
        if (TuiFunctionFeature.INSTANCE.disableBixby || !TuiFunctionFeature.INSTANCE.supportBixby) {
            supportBixby = false;
        }
        if (!supportBixby) {
            LogUtils.logInfo("TUI.BixbyManager", "initialize fail : do not support bixby");
            return;
        }
        // getInstance is read only after initialize, and a null instance is logged instead of
        // thrown.
        Sbixby.initialize(context);
        Sbixby sb = Sbixby.getInstance();
        if (sb != null) {
            // These strings are the action names passed to executeAction. Each one is bound to a
            // new handler instance here.
            sb.addActionHandler("CheckTextCall", new CheckBixbyTextCallActionHandler());
            sb.addActionHandler("ShowTextCallSettings", new ShowBixbyTextCallSettingActionHandler());
            sb.addActionHandler("SetTextCall", new SetBixbyTextCallSettingActionHandler());
            sb.addActionHandler("BlockCall", new BlockCallActionHandler());
            sb.addActionHandler("UnblockCall", new UnblockCallActionHandler());
            sb.addActionHandler("GetBlockedCallList", new GetBlockedCallListActionHandler());
            sb.addActionHandler("Available_AddMobilePlan", new AvailableToAddMobilePlanActionHandler());
            sb.addActionHandler("Goto_AddMobilePlan", new ShowAddMobilePlanActionHandler());
            sb.addActionHandler("Goto_SIMCardManager", new SimCardManagerActionHandler());
            sb.addActionHandler("CheckLiveTranslate", new CheckTranslateSettingsActionHandler());
            sb.addActionHandler("ShowLiveTranslateSettings", new LiveTranslateSettingsActionHandler());
            LogUtils.logInfo("TUI.BixbyManager", "add action handler to bixby manager");
            return;
        }
        LogUtils.logInfo("TUI.BixbyManager", "bixby manager initialize fail!");
    }
}
