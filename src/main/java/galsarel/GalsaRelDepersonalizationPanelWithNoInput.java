/*
 * Shows the depersonalization panel that offers no code entry: it displays its layout and a bottom
 * bar whose only handled item is Dismiss. onCreate inflates the layout, rounds its corners and
 * wires the bottom navigation. The navigation listener force-dismisses the panel on Dismiss and
 * only logs any other item.
 */
package galsarel;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.log.LogUtils;

import app.dialogres.ColorResIds;
import app.dialogres.DialogIds;
import app.dialogres.DialogStyle;
import app.dialogres.StyleResIds;

import app.carrier2.TuiGuiFeature;
import sem.SemView;

public class GalsaRelDepersonalizationPanelWithNoInput extends BaseDepersonalizationDialog {
    private static final String TAG = "CU.GalsaRelDepersonalizationPanelWithNoInput";

    public GalsaRelDepersonalizationPanelWithNoInput(Context context) {
        super(context, StyleResIds.panelTheme);
    }

    /**
     * Every item is logged and reported as handled; only Dismiss has an effect.
     */
    private boolean onBottomNavigationItemSelected(MenuItem item) {
        LogUtils.logVerbose(TAG, "bottomButton is clicked : %s", item.getTitle());
        if (item.getItemId() == DialogIds.dismissButton) {
            dismissForced();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtils.logInfo(TAG, "onCreate GalsaRelDepersonalizationPanelWithNoInput");
        setContentView(DialogStyle.layoutWithNoInput);
        ViewGroup viewGroup = findViewById(DialogIds.panelRoot);
        SemView.semSetRoundedCorners(viewGroup, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(viewGroup, SemView.SEM_ROUNDED_CORNERS_ALL, getContext().getColor(ColorResIds.roundedCornerColor));
        setupBottomNavigation();
    }

    public final void removeMenuItem(BottomNavigationView navigation, int resId) {
        Menu menu = navigation.getMenu();
        if (menu.findItem(resId) != null) {
            menu.removeItem(resId);
        }
    }

    /**
     * With disableQuitNetworkLockByManual set, Dismiss is removed, so no bottom-bar item closes
     * this panel.
     */
    public final void setupBottomNavigation() {
        BottomNavigationView navigation = findViewById(DialogIds.bottomNav);
        if (TuiGuiFeature.disableQuitNetworkLockByManual) {
            LogUtils.logVerbose(TAG, "Removing 'Dismiss' button...");
            removeMenuItem(navigation, DialogIds.dismissButton);
        }

        navigation.setOnNavigationItemSelectedListener(item -> {
            return onBottomNavigationItemSelected(item);
        });
    }
}
