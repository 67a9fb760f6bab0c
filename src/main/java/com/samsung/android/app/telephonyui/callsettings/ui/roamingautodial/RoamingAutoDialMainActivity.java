package com.samsung.android.app.telephonyui.callsettings.ui.roamingautodial;

import base.BaseActivity;

import android.os.Bundle;

import app.callsettings3.SettingsListFragment;
import app.res.ResourceIds2;

/**
 * replace, not add, so after recreation the restored fragment gives way to a fresh one.
 */
public class RoamingAutoDialMainActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getSupportFragmentManager().beginTransaction().replace(ResourceIds2.fragmentContainer, new SettingsListFragment()).commit();
    }
}
