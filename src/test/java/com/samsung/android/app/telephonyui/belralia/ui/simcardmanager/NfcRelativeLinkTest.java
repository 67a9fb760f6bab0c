package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.telephonyui.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.context.AppContext;
import app.simcard.ViewIds;

/**
 * The SIM manager's NFC link row (NFC_RELATIVE_LINK): bound as its screen binds it, its one row
 * opens the system NFC settings.
 */
@RunWith(AppTestRunner.class)
public class NfcRelativeLinkTest {
    @Test
    public void rowOpensNfcSettings() {
        AppContext.set(RuntimeEnvironment.getApplication());
        // the screen hands its rows the activity as their context
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        NfcRelativeLinkPreference preference = new NfcRelativeLinkPreference(context);
        View item = LayoutInflater.from(context).inflate(preference.getLayoutResource(), null);
        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(item));

        RecyclerView list = item.findViewById(ViewIds.relativeLinkList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals(context.getString(com.samsung.android.app.telephonyui.R.string.nfcRelativeLink),
                ((TextView) row.findViewById(ViewIds.relativeLinkItem)).getText().toString());

        row.performClick();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals("android.settings.NFC_SETTINGS", started.getAction());
    }
}
