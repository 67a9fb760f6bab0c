/*
 * Registers this app's action handlers with Sbixby, binding each action name to a
 * BaseActionHandler subclass, but only when the feature flags allow it. The flags are checked
 * first, then the SDK is initialized, then the handlers are added to the shared instance. Each
 * outcome is logged.
 */
package app.action;

import android.content.Context;

import com.samsung.android.sdk.bixby2.Sbixby;

import app.carrier2.TuiFunctionFeature;
import app.log.LogUtils;

public class BixbyManager {
    public void registerActionHandlers(Context context) {
        boolean supportBixby = true;
        // Registration is skipped if TuiFunctionFeature marks the feature as disabled or as
        // unsupported; either flag alone is enough.
        if (TuiFunctionFeature.INSTANCE.disableBixby || !TuiFunctionFeature.INSTANCE.supportBixby) {
            supportBixby = false;
        }
        if (!supportBixby) {
            LogUtils.logInfo("TUI.BixbyManager", "initialize fail : do not support bixby");
            return;
        }
        // initialize must run before getInstance. A null instance means setup failed, and nothing
        // is registered.
        Sbixby.initialize(context);
        Sbixby sbixby = Sbixby.getInstance();
        if (sbixby != null) {
            // Eleven action names are bound, each to its own new handler instance.
            sbixby.addActionHandler("CheckTextCall", new CheckBixbyTextCallActionHandler());
            sbixby.addActionHandler("ShowTextCallSettings", new ShowBixbyTextCallSettingActionHandler());
            sbixby.addActionHandler("SetTextCall", new SetBixbyTextCallSettingActionHandler());
            sbixby.addActionHandler("BlockCall", new BlockCallActionHandler());
            sbixby.addActionHandler("UnblockCall", new UnblockCallActionHandler());
            sbixby.addActionHandler("GetBlockedCallList", new GetBlockedCallListActionHandler());
            sbixby.addActionHandler("Available_AddMobilePlan", new AvailableToAddMobilePlanActionHandler());
            sbixby.addActionHandler("Goto_AddMobilePlan", new ShowAddMobilePlanActionHandler());
            sbixby.addActionHandler("Goto_SIMCardManager", new SimCardManagerActionHandler());
            sbixby.addActionHandler("CheckLiveTranslate", new CheckTranslateSettingsActionHandler());
            sbixby.addActionHandler("ShowLiveTranslateSettings", new LiveTranslateSettingsActionHandler());
            LogUtils.logInfo("TUI.BixbyManager", "add action handler to bixby manager");
            return;
        }
        LogUtils.logInfo("TUI.BixbyManager", "bixby manager initialize fail!");
    }
}
