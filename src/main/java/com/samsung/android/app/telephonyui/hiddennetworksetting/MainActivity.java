/*
 * Hosts the hidden network settings screens in a navigation drawer, swapping network mode, band
 * selection and 5G fragments in one container. A SIM slot taken from the launch intent's simSlot
 * extra is stored, handed to BandSelectionController and shown as a "(n)" suffix on every title.
 * Fragment swaps skip the back stack, so back either closes the drawer or leaves the activity.
 */
package com.samsung.android.app.telephonyui.hiddennetworksetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.log.LogUtils;

import app.network2.BandSelectionController;

import app.resources.ColorIds;
import app.resources.TextIds;
import app.resources.ViewIds;

import com.google.android.material.navigation.NavigationView;

import hu.BandSelectionFragment;
import hu.Mstc5GFragment;
import hu.NetworkModeFragment;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public int selectedSlot = 0;
    /**
     * Empty unless a simSlot extra is present, so titles show no suffix for the default slot 0.
     */
    public String slotSuffix = "";

    public int getSelectedSlot() {
        return this.selectedSlot;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(ViewIds.drawerLayout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override // android.app.Activity, androidx.fragment.app.FragmentActivity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo("HU.MainActivity", "onCreate() for HiddenNetworkSettings");
        Intent intent = getIntent();
        // For example, simSlot 1 sets selectedSlot to 1 and slotSuffix to "(1)"; without the extra
        // the slot stays 0.
        if (intent != null && intent.hasExtra("simSlot")) {
            int slot = getIntent().getIntExtra("simSlot", 0);
            LogUtils.logInfo("HU.MainActivity", "onCreate() slotId: %s", slot);
            setSelectedSlot(slot);
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            sb.append(getSelectedSlot());
            sb.append(")");
            this.slotSuffix = sb.toString();
        }
        // The controller receives the slot before the layout and the first fragment are created.
        BandSelectionController.getInstance().setSlotId(getSelectedSlot());
        setContentView(ColorIds.activityMain);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(ViewIds.drawerLayout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, TextIds.navigationDrawerOpen, TextIds.navigationDrawerClose);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(ViewIds.navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        // The first fragment shown is network mode, and the title is taken from menu item 0 to
        // match it.
        replaceFragment(new NetworkModeFragment());
        setTitle(navigationView.getMenu().getItem(0).getTitle() + this.slotSuffix);
    }

    public final void setSelectedSlot(int selectedSlot) {
        this.selectedSlot = selectedSlot;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Ids other than these three leave the current fragment in place, but the item is still
        // checked and titled.
        if (id == ViewIds.navNetworkMode) {
            replaceFragment(new NetworkModeFragment());
        } else if (id == ViewIds.navBandSelection) {
            replaceFragment(new BandSelectionFragment());
        } else if (id == ViewIds.navMstc5g) {
            replaceFragment(new Mstc5GFragment());
        }
        item.setChecked(true);
        setTitle(item.getTitle() + this.slotSuffix);
        ((DrawerLayout) findViewById(ViewIds.drawerLayout)).closeDrawer(GravityCompat.START);
        return true;
    }

    public final void replaceFragment(Fragment fragment) {
        // Without a back stack, back presses close the drawer or finish the activity instead of
        // returning to the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, fragment).disallowAddToBackStack().commit();
    }
}
