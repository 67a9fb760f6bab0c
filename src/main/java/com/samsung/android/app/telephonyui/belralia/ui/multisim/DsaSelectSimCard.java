/*
 * Lets the user pick one of three SIM status options (a default entry and one for each direction
 * between the two SIMs) and stores the choice. onResume loads the saved index into the
 * single-choice list. A tap only changes mCurrentStatus in memory, and saveSimStatus writes it to
 * shared preferences and Settings.System when the second (Done) soft key runs. The DsaExtraInitial
 * intent extra switches between a setup flow, where the keys lead to the phone number or DSA main
 * screens, and a standalone mode, where they save or cancel and then finish. Two receivers close
 * the screen on a SIM hot swap, a network-management finish broadcast, or airplane mode turning
 * on.
 */
package com.samsung.android.app.telephonyui.belralia.ui.multisim;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.util.SeslKoreanGeneralizer;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import accessibility.DisplayMetricsUtils;

import app.analytics.SamsungAnalyticsLog;
import app.carrier2.DeviceFeatures;
import app.carrier2.MultiSimUtils;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import app.simcard.ColorResources;
import app.simcard.DimenIds;
import app.simcard.LayoutIds;
import simcard.MenuIds;
import app.simcard.StringRes;
import app.simcard.ViewIds;

import java.util.ArrayList;
import sem.SemView;

public class DsaSelectSimCard extends AppCompatActivity {
    private static final String TAG = "DsaSelectSimCard";
    public AppBarLayout appBarLayout;
    public BottomNavigationView bottomNavigation;
    public MenuItem firstMenuItem;
    public boolean isInitialSetup;
    public BroadcastReceiver mAirplaneModeStatusReceiver;
    /**
     * Index into mSimStatusText: 0 is the default entry, and 1 and 2 are the two SIM directions.
     * onResume restores it and saveSimStatus persists it.
     */
    public int mCurrentStatus;
    public CollapsingToolbarLayout mCollapsingToolbarLayout;
    public BroadcastReceiver mSimHotswapReceiver;
    public ArrayList<String> mSimStatusText = new ArrayList<>();
    public ListView mSimStatusView;
    public MenuItem secondMenuItem;
    public final ArrayList<String> simCardList = new ArrayList<>();
    /**
     * Both soft key items share this listener, whether they sit in the bottom navigation or in the
     * action bar. Returning true marks the click as handled.
     */
    public MenuItem.OnMenuItemClickListener mMenuItemClick = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            DsaSelectSimCard.this.onSoftKeyMenuClick(menuItem.getItemId());
            return true;
        }
    };

    // The soft keys swap roles: during initial setup the first one goes back, otherwise it cancels.
    public final void onSoftKeyMenuClick(int id) {
        // Each key logs its own analytics event before it is dispatched, so the event follows the
        // key's position and not its role.
        if (id == ViewIds.softKeyFirst) {
            SamsungAnalyticsLog.logEvent("106", "8020");
            if (this.isInitialSetup) {
                onSoftKeyLeft();
            } else {
                onSoftKeyRight();
            }
        } else if (id == ViewIds.softKeySecond) {
            SamsungAnalyticsLog.logEvent("106", "8021");
            if (this.isInitialSetup) {
                onSoftKeyRight();
            } else {
                onSoftKeyLeft();
            }
        }
    }

    /**
     * Only records the tapped index. Nothing is stored until a Done key calls saveSimStatus.
     */
    private void onSimStatusItemClick(AdapterView parent, View view, int position, long id) {
        LogUtils.logInfo(TAG, "onItemClick() / select item = %s, mCurrentStatus = %s, index = %s", this.mSimStatusText.get(position), Integer.valueOf(this.mCurrentStatus), Integer.valueOf(position));
        SamsungAnalyticsLog.logEventWithDetail("106", "1019", String.valueOf(position + 1));
        this.mCurrentStatus = position;
    }

    /**
     * Passes the slot index to MultiSimUtils.getSimName together with both default SIM names from
     * resources.
     */
    public final String getSimNameAtSlot(int slot) {
        return MultiSimUtils.getSimName(slot, getString(StringRes.defaultSim1Name), getString(StringRes.defaultSim2Name));
    }

    /**
     * Needs the inflated layout, because it looks up the toolbar, collapsing toolbar and app bar
     * views by id before anything uses them.
     */
    public final void initToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        this.mCollapsingToolbarLayout = findViewById(ViewIds.collapsingToolbar);
        this.appBarLayout = findViewById(ViewIds.appBar);
        setSupportActionBar(toolbar);
        adjustAppBarHeight();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        CollapsingToolbarLayout collapsingToolbarLayout = this.mCollapsingToolbarLayout;
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(getString(StringRes.dsaSelectSimTitle));
        }
    }

    /**
     * Collapses the app bar and sizes it to 38% of the window height; for example, 2400 px gives
     * 912 px. When the screen, judged by the system display metrics, is wider than it is tall, it
     * uses the theme's actionBarSize instead, if that attribute resolves. It returns early if the
     * app bar was not found.
     */
    public final void adjustAppBarHeight() {
        if (this.appBarLayout == null) {
            return;
        }
        int deviceHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        int deviceWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        this.appBarLayout.setExpanded(false);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) this.appBarLayout.getLayoutParams();
        int defaultHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.38f);
        if (deviceWidth > deviceHeight) {
            TypedValue tv = new TypedValue();
            Resources.Theme theme = getTheme();
            boolean isActionBarSize = theme.resolveAttribute(android.R.attr.actionBarSize, tv, true);
            if (isActionBarSize) {
                defaultHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
        }
        layoutParams.height = defaultHeight;
        this.appBarLayout.setLayoutParams(layoutParams);
    }

    /**
     * Reached from the first key during setup (Previous) and from the second key otherwise (Done).
     * Setup goes back to the phone number screen without saving, while standalone mode saves the
     * selection and closes.
     */
    public void onSoftKeyLeft() {
        if (this.isInitialSetup) {
            LogUtils.logInfo(TAG, "softKeyRun1[PREVIOUS]");
            openDsaPhoneNumber();
        } else {
            LogUtils.logInfo(TAG, "softKeyRun1[SAVE]");
            saveSimStatus();
            finish();
        }
    }

    /**
     * Reached from the second key during setup (Done) and from the first key otherwise (Cancel).
     * Setup saves and moves on to the DSA main screen, while standalone mode leaves through
     * onBackPressed without saving. simCardList is cleared in both cases.
     */
    public void onSoftKeyRight() {
        if (this.isInitialSetup) {
            LogUtils.logInfo(TAG, "softKeyRun2[Finish]");
            saveSimStatus();
            openDsaMain();
        } else {
            LogUtils.logInfo(TAG, "softKeyRun2[Cancel]");
            onBackPressed();
        }
        this.simCardList.clear();
    }

    /**
     * Flags the target as part of setup through DsaExtraInitial and limits resolution to this
     * package. finish runs even when no activity matches, so this screen closes either way.
     */
    public final void openDsaMain() {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_DSA_MAIN");
        intent.putExtra("DsaExtraInitial", true);
        intent.setPackage(getPackageName());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "");
        }
        finish();
    }

    /**
     * FLAG_ACTIVITY_NO_HISTORY keeps the phone number screen out of the back stack once the user
     * leaves it.
     */
    public final void openDsaPhoneNumber() {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_DSA_PHONE_NUMBER");
        intent.putExtra("DsaExtraInitial", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setPackage(getPackageName());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "");
        }
        finish();
    }

    /**
     * Writes the same index to two places. The private SelectSimStatus preferences are read by
     * onResume and by DsaSetting.finishActivation, and the system setting dsa_selected_simside
     * gets a copy. apply commits the preference asynchronously.
     */
    public final void saveSimStatus() {
        SharedPreferences sharedPref = getSharedPreferences("SelectSimStatus", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("SimStatus", this.mCurrentStatus);
        editor.apply();
        Settings.System.putInt(getContentResolver(), "dsa_selected_simside", this.mCurrentStatus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On phones the menu is rebuilt, so onPrepareOptionsMenu can move the soft keys between
        // the bottom navigation and the action bar for the new orientation.
        if (!DeviceFeatures.INSTANCE.tablet) {
            DisplayMetricsUtils.updateExtensionFlags(this);
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logInfo(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dsaSelectSimCard);
        // Runs after setContentView because initToolbar looks up views in the inflated layout.
        initToolbar();
        setTitle(StringRes.dsaSelectSimTitle);
        String sim1Name = getSimNameAtSlot(0);
        String sim2Name = getSimNameAtSlot(1);
        SeslKoreanGeneralizer koreanGeneralizer = new SeslKoreanGeneralizer();
        // The order here fixes what mCurrentStatus and the stored SimStatus mean: 0 is the
        // default, 1 formats the string with the slot 0 name first, and 2 with the slot 1 name
        // first.
        this.mSimStatusText.add(getString(StringRes.simStatusDefault));
        this.mSimStatusText.add(koreanGeneralizer.naturalizeText(getString(StringRes.simStatusFromTo, sim1Name, sim2Name)));
        this.mSimStatusText.add(koreanGeneralizer.naturalizeText(getString(StringRes.simStatusFromTo, sim2Name, sim1Name)));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, LayoutIds.simStatusItem, this.mSimStatusText);
        this.mSimStatusView = findViewById(ViewIds.simStatusList);
        this.mSimStatusView.setNestedScrollingEnabled(true);
        SemView.semSetRoundedCorners(this.mSimStatusView, 15);
        SemView.semSetRoundedCornerColor(this.mSimStatusView, 15, getColor(ColorResources.roundedCornerColor));
        // 1 is ListView.CHOICE_MODE_SINGLE, so setItemChecked in onResume leaves exactly one row
        // selected.
        this.mSimStatusView.setChoiceMode(1);
        this.mSimStatusView.setAdapter(adapter);
        this.mSimStatusView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
                DsaSelectSimCard.this.onSimStatusItemClick(adapterView, view, position, id);
            }
        });
        Resources res = getResources();
        Configuration configuration = res.getConfiguration();
        boolean isAmerinano = TextUtils.equals(SemSystemProperties.get("ro.build.scafe"), "amerinano");
        // 1 is View.LAYOUT_DIRECTION_RTL.
        boolean isRTL = configuration.getLayoutDirection() == 1;
        Drawable dividerDrawable = this.mSimStatusView.getDivider();
        int size = res.getDimensionPixelSize(DimenIds.dividerInset);
        // The divider is inset on the right when exactly one of the two flags holds, and on the
        // left otherwise. For example, a left-to-right layout with the property flag off gets a
        // left inset of dividerInset pixels.
        InsetDrawable newDrawable = isAmerinano != isRTL ? new InsetDrawable(dividerDrawable, 0, 0, size, 0) : new InsetDrawable(dividerDrawable, size, 0, 0, 0);
        this.mSimStatusView.setDivider(newDrawable);
        Intent intent = getIntent();
        // onPrepareOptionsMenu and every key handler branch on this flag, so it must be read
        // before the menu is prepared.
        this.isInitialSetup = intent.getBooleanExtra("DsaExtraInitial", false);
        LogUtils.logInfo(TAG, "mIsFirst : %s", Boolean.valueOf(this.isInitialSetup));
        this.bottomNavigation = findViewById(ViewIds.bottomNavigation);
        this.bottomNavigation.setVisibility(View.VISIBLE);
        // Starting targets only. onPrepareOptionsMenu may point these at the action bar items
        // instead.
        this.firstMenuItem = this.bottomNavigation.getMenu().findItem(ViewIds.softKeyFirst);
        this.secondMenuItem = this.bottomNavigation.getMenu().findItem(ViewIds.softKeySecond);
        IntentFilter intentFilter = new IntentFilter("com.samsung.intent.action.SIMHOTSWAP");
        intentFilter.addAction("com.samsung.settings.networkmanagement.finish");
        // Both filtered actions close the screen without saving the selection.
        this.mSimHotswapReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent receivedIntent) {
                String action = receivedIntent.getAction();
                if (action != null && (action.equals("com.samsung.intent.action.SIMHOTSWAP") || action.equals("com.samsung.settings.networkmanagement.finish"))) {
                    DsaSelectSimCard.this.finish();
                }
            }
        };
        // Registered with a required permission, so only senders that hold
        // com.samsung.permission.SIMHOTSWAP can deliver to it. It is unregistered in onDestroy.
        registerReceiver(this.mSimHotswapReceiver, intentFilter, "com.samsung.permission.SIMHOTSWAP", null, Context.RECEIVER_EXPORTED);
        if (!DeviceFeatures.INSTANCE.tablet) {
            DisplayMetricsUtils.updateExtensionFlags(this);
        }
        SamsungAnalyticsLog.logViewFlow("106");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.softKeyMenu, menu);
        // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, which keeps both keys out of the overflow when they
        // appear in the action bar.
        menu.findItem(ViewIds.softKeyFirst).setShowAsAction(2);
        menu.findItem(ViewIds.softKeySecond).setShowAsAction(2);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        LogUtils.logInfo(TAG, "onDestroy()");
        super.onDestroy();
        // The hot swap receiver is always registered in onCreate. The airplane receiver exists
        // only if onStart ran, hence the null check.
        unregisterReceiver(this.mSimHotswapReceiver);
        BroadcastReceiver broadcastReceiver = this.mAirplaneModeStatusReceiver;
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtils.logInfo(TAG, "onKeyUp()");
        // During setup, releasing Back returns to the phone number screen, which also finishes
        // this one. The key event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.isInitialSetup) {
            openDsaPhoneNumber();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled here. It mirrors Previous during setup and Cancel
        // otherwise, and never saves. Other items return false so the framework keeps dispatching
        // them.
        super.onOptionsItemSelected(item);
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            SamsungAnalyticsLog.logEvent("106", "8001");
            if (this.isInitialSetup) {
                openDsaPhoneNumber();
            } else {
                onBackPressed();
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        BottomNavigationView bottomNavigationView = findViewById(ViewIds.bottomNavigation);
        // Orientation 1 is portrait. In landscape on a phone, the bottom navigation is hidden and
        // the action bar items carry the soft keys. Otherwise the bottom navigation carries them
        // and the action bar copies are hidden.
        if (getResources().getConfiguration().orientation != 1 && !DeviceFeatures.INSTANCE.tablet) {
            bottomNavigationView.setVisibility(View.GONE);
            this.firstMenuItem = menu.findItem(ViewIds.softKeyFirst).setVisible(true);
            this.secondMenuItem = menu.findItem(ViewIds.softKeySecond).setVisible(true);
        } else {
            bottomNavigationView.setVisibility(View.VISIBLE);
            this.firstMenuItem = bottomNavigationView.getMenu().findItem(ViewIds.softKeyFirst);
            this.secondMenuItem = bottomNavigationView.getMenu().findItem(ViewIds.softKeySecond);
            menu.findItem(ViewIds.softKeyFirst).setVisible(false);
            menu.findItem(ViewIds.softKeySecond).setVisible(false);
        }
        // The listener and titles go to whichever pair the branch above chose, so these lines must
        // follow it.
        this.firstMenuItem.setOnMenuItemClickListener(this.mMenuItemClick);
        this.secondMenuItem.setOnMenuItemClickListener(this.mMenuItemClick);
        // The second key is always Done. Only the first key changes, between Previous and Cancel.
        if (this.isInitialSetup) {
            this.firstMenuItem.setTitle(StringRes.previous);
            this.secondMenuItem.setTitle(StringRes.done);
        } else {
            this.firstMenuItem.setTitle(StringRes.cancel);
            this.secondMenuItem.setTitle(StringRes.done);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        LogUtils.logInfo(TAG, "onResume()");
        super.onResume();
        // Reloads the stored index on every resume, defaulting to 0 when none is saved. A tap that
        // was not yet saved is therefore replaced by the saved choice after the screen pauses.
        SharedPreferences sharedPref = getSharedPreferences("SelectSimStatus", Context.MODE_PRIVATE);
        this.mCurrentStatus = sharedPref.getInt("SimStatus", 0);
        this.mSimStatusView.setItemChecked(this.mCurrentStatus, true);
    }

    @Override
    public void onStart() {
        LogUtils.logInfo(TAG, "onStart()");
        super.onStart();
        // The null check keeps the receiver registered only once across stop and start cycles. It
        // stays registered until onDestroy.
        if (this.mAirplaneModeStatusReceiver == null) {
            this.mAirplaneModeStatusReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A broadcast only triggers a check. The screen closes only when airplane mode
                    // is actually on.
                    if (TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
                        DsaSelectSimCard.this.finish();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.AIRPLANE_MODE");
            registerReceiver(this.mAirplaneModeStatusReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }
    }
}
