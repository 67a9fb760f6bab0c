/*
 * Sets up the application when the process starts. onCreate runs a fixed chain of module,
 * launcher, feature, voice-action, context, command-handler and telephony-SDK initializations,
 * then enables or disables one activity component depending on whether the device is a Wi-Fi only
 * model.
 */
package com.samsung.android.app.telephonyui;

import app.belralia.ui.BelraLiaCommandHandler;

import android.app.Application;
import android.content.Context;

import app.action.BixbyManager;

import com.samsung.android.sdk.command.CommandSdk;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.log.LogUtils;

import app.launcher.Launcher;

import app.telephony.TelephonyUtils;

import app.carrier2.TuiUtilFeature;

import app.resources.AppContextHolder;

import app.init.ModuleInitializer;

import belralia.ProviderBootstrap;

public class TelephonyUiApplication extends Application {
    // Wi-Fi only models have the network settings activity disabled
    public final void showBelraLiaByModel() {
        if (TuiUtilFeature.INSTANCE.isWifiOnlyModel(getApplicationContext())) {
            LogUtils.logInfo("App.TelephonyUiApplication", "Wifi model");
            setBelraLiaEnabled(false);
        } else {
            setBelraLiaEnabled(true);
        }
    }

    public final void initAppInit() {
        new BixbyManager().registerActionHandlers(this);
    }

    public final void initStartup() {
        Launcher.start();
    }

    public final void setCommandHandler() {
        CommandSdk.getInstance().setHandler(new BelraLiaCommandHandler(this));
    }

    /**
     * The order is fixed: the module initializer gets the context first and the telephony SDK
     * pre-bind comes last. The context argument is used only by initLibrary, while the other steps
     * use the application itself.
     */
    public final void initComponents(Context context) {
        initLibrary(context);
        initStartup();
        initFeatures();
        initAppInit();
        initServices();
        setCommandHandler();
        preBindTelephoneSdk();
    }

    public final void initFeatures() {
        ProviderBootstrap.init();
    }

    public final void preBindTelephoneSdk() {
        new SemTelephoneSDK(this).preBind();
    }

    public final void initLibrary(Context context) {
        ModuleInitializer.initialize(context);
    }

    public final void initServices() {
        AppContextHolder.setAppContext(this);
    }

    public final void setBelraLiaEnabled(boolean enabled) {
        // The component is named by its full class name in this package, so renaming the activity
        // means changing this string.
        TelephonyUtils.setComponentEnabled(getApplicationContext(), getPackageName(), "com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity", enabled);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtils.logInfo("App.TelephonyUiApplication", "onCreate()", "release");
        initComponents(this);

        // Runs after initComponents, so component state is set only once the modules are
        // initialized.
        showBelraLiaByModel();
    }
}
