package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.ui.widget.RoundedCornerTopCategory;

import app.welrera.KtWelreRaUtil;

import app.callbacks.Queryable;

/**
 * Category shown exactly when isKtWhoWho is false, the reverse of KtWelreRaCategoryWhoWho. The
 * rule is applied again on refresh.
 */
public class KtWelreRaCategoryHiya extends RoundedCornerTopCategory implements Queryable {

    public KtWelreRaCategoryHiya(Context context) {
        super(context);

        if (KtWelreRaUtil.isKtWhoWho()) {
            setVisible(false);
        } else {
            setVisible(true);
        }
    }

    @Override
    public void query() {
        if (KtWelreRaUtil.isKtWhoWho()) {
            setVisible(false);
        } else {
            setVisible(true);
        }
    }
}
