package com.samsung.android.app.telephonyui.netsettings.ui.preference.item;

import app.belralia.model.ProfileInfo;

/** A detail row of one eSIM profile, kept with the profile it describes. */
public class ProfileDetailItem extends PlanDetailItem {
    private final ProfileInfo profile;

    public ProfileDetailItem(String title, String content, ProfileInfo profile) {
        super(title, content);
        this.profile = profile;
    }
}
