package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.ui.widget.RoundedCornerTopCategory;

import app.welrera.KtWelreRaUtil;

import app.callbacks.Queryable;

/**
 * Category shown exactly when isKtWhoWho is true, the reverse of KtWelreRaCategoryHiya. The rule
 * is applied again on refresh.
 */
public class KtWelreRaCategoryWhoWho extends RoundedCornerTopCategory implements Queryable {

    public KtWelreRaCategoryWhoWho(Context context) {
        super(context);

        if (KtWelreRaUtil.isKtWhoWho()) {
            setVisible(true);
        } else {
            setVisible(false);
        }
    }

    @Override
    public void query() {
        if (KtWelreRaUtil.isKtWhoWho()) {
            setVisible(true);
        } else {
            setVisible(false);
        }
    }
}
