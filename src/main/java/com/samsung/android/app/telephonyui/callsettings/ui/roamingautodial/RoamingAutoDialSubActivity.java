package com.samsung.android.app.telephonyui.callsettings.ui.roamingautodial;

import base.BaseActivity;

import android.os.Bundle;

import app.callsettings3.RadDialingFragment;
import app.res.ResourceIds2;

public class RoamingAutoDialSubActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The name comes from the "RAD_SUB_NAME" extra and is null when the extra is missing.
        getSupportFragmentManager().beginTransaction().replace(ResourceIds2.fragmentContainer, RadDialingFragment.newInstance(getIntent().getStringExtra("RAD_SUB_NAME"))).commit();
    }
}
