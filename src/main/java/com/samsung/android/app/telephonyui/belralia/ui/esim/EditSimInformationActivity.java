/*
 * Lets the user rename a SIM and pick its icon, either for a physical SIM slot or for an eSIM
 * profile found by the ICCID extra. onCreate reads the intent's key to decide between eSIM and
 * physical SIM, resolves the slot, and loads the current name and icon into the edit field and the
 * five-column icon grid. It also routes the adapter's clicks back to onIconClicked. Cancel and
 * Done arrive through menuItemClickListener on whichever menu onPrepareOptionsMenu made active,
 * and Done runs saveName and then saveIcon before finishing. Physical SIMs store name and icon
 * under per-slot settings keys, while eSIMs share single dynamic keys in the same store.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SemSystemProperties;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.preference.widget.DisableableAppBarLayoutBehavior;
import com.samsung.android.telephonyui.multisimicons.MultiSimIcons;

import app.sim.transfer2.ProfileDbManager;
import app.esim.SimSlotHelper;
import app.carrier2.DeviceFeatures;
import app.carrier2.EsimUtilFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.SlotUtils;
import text.limit.LengthLimitFilter;
import accessibility.ImeUtils;
import app.log.LogUtils;
import app.belralia.model.ProfileInfo;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import app.simcard.ColorResources;
import app.simcard.LayoutIds;
import res.MenuIds;
import app.simcard.StringRes;
import app.simcard.ViewIds;
import app.dialogs.EsimUtils;

import java.util.Optional;

import sem.SemConfiguration;
import sem.SemView;

public class EditSimInformationActivity extends AppCompatActivity {

    public static final String TAG = "NU.EditSimInformationActivity";
    /**
     * Columns in the icon grid; iconPosition is a flat adapter index, so with 5 columns index 7
     * sits in the second row, third column.
     */
    private static final int COLUMN_COUNT = 5;
    public Context context;
    public EditText nameEditText;
    public RecyclerView recyclerView;
    /**
     * Shared by the cancel and done items of both the toolbar and bottom menus; returning true
     * marks the click as handled.
     */
    public MenuItem.OnMenuItemClickListener menuItemClickListener =
            item ->  {
                handleMenuAction(item.getItemId());
                return true;
            };
    public SimIconAdapter iconAdapter;
    /**
     * ICCID from the launching intent; only the eSIM path uses it to look up the profile, and it
     * is masked before logging.
     */
    public String iccId;
    public BelraLiaDataStore settings;
    /**
     * Currently selected icon index; survives recreation through the icon_index bundle entry
     * written in onSaveInstanceState.
     */
    public int iconPosition;
    public MenuItem cancelMenuItem;
    public MenuItem doneMenuItem;
    /**
     * Decided once in onCreate from the intent key; selects the eSIM or physical icon set, where
     * values are loaded from, and which keys are saved.
     */
    public boolean isEsim;
    public String intentKey;
    /**
     * Slot 1 selects the SIMCARD_GENERAL_SETTING_2 keys and any other value selects the _1 keys;
     * it is also sent in the icon-change broadcast.
     */
    public int simSlotId;

    /**
     * called when ICON is clicked
     *
     * @param position position of Icon in GridView
     */
    private void onIconClicked(ImageView imgIcon, int position) {
        LogUtils.logInfo(TAG, "onItemClick position = %s ", position);
        // Updates the grid highlight and the large preview only; nothing is persisted until Done
        // triggers saveNameAndIcon.
        iconPosition = position;
        iconAdapter.selectPosition(position);
        imgIcon.setImageResource(isEsim ? MultiSimIcons.getEsimLargeIcon(iconPosition)
                : MultiSimIcons.getPsimLargeIcon(iconPosition));
    }

    /**
     * Saves edited SIM name and icon
     */
    public final void saveNameAndIcon() {
        LogUtils.logInfo(TAG, "saveNameAndIcon");
        // The two saves are independent: a rejected name (empty, unchanged or already used) still
        // lets the icon save go ahead.
        saveName();
        saveIcon();
    }

    public void saveSimIcon() {
        // Physical-SIM path: unlike saveEsimIcon, it writes and broadcasts even when the index did
        // not change.
        String key = simSlotId == 1 ? BelraLiaKey.SIMCARD_GENERAL_SETTING_2_ICON.name() : BelraLiaKey.SIMCARD_GENERAL_SETTING_1_ICON.name();
        settings.putInt(key, iconPosition);
        broadcastIconChange(iconPosition);
    }

    /**
     * Stores the physical SIM name under the key for simSlotId; saveName has already rejected
     * empty, unchanged and duplicate names.
     */
    public void saveSimName(String simName) {
        String key = simSlotId == 1 ? BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name() : BelraLiaKey.SIMCARD_GENERAL_SETTING_1_NAME.name();
        settings.putString(key, simName);
    }

    public final void setupNameInput() {
        if (nameEditText == null) {
            return;
        }
        // Caps input using LengthLimitFilter with a limit of 10; setFilters replaces any filters
        // the layout declared.
        LengthLimitFilter limitFilter = new LengthLimitFilter(this, 10);

        nameEditText.setFilters(new InputFilter[]{limitFilter});
        // Private IME options ask the keyboard to turn off sticker, GIF and live-message input for
        // this field.
        nameEditText.setPrivateImeOptions("disableSticker=true;disableGifKeyboard=true;disableLiveMessage=true");
        nameEditText.setFocusableInTouchMode(true);
        // NO_EXTRACT_UI stops the keyboard from switching to a full-screen edit box in landscape.
        nameEditText.setImeOptions(nameEditText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Puts the cursor after the name loaded in onCreate, which is why this setup runs after
        // setText.
        nameEditText.setSelection(nameEditText.getText().length());
        nameEditText.setTextDirection(View.TEXT_DIRECTION_LOCALE);

        nameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = s.toString();
                // Any edit whose full text contains this substring sets the system property to
                // true; nothing in this class resets it.
                if (name.contains("hiddenmenu")) {
                    SemSystemProperties.set("gsm.operator.test_hiddenmenu", "true");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void broadcastIconChange(int iconPosition) {
        // The slot goes as an int extra and the icon index as a string, e.g. index 3 becomes "3";
        // the background flag also lets receivers in background apps get the broadcast.
        Intent intent = new Intent();
        intent.setAction("com.samsung.settings.SIMCARD_MGT");
        intent.putExtra("simcard_sim_id", simSlotId);
        intent.putExtra("simcard_sim_icon", Integer.toString(iconPosition));
        intent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);
        context.sendBroadcast(intent);
    }

    public final void setupToolbar() {
        // Both the toolbar and the collapsing layout titles are blanked, so no title text shows
        // above the form.
        setSupportActionBar(findViewById(ViewIds.toolbar));
        CollapsingToolbarLayout collapsingToolbar = findViewById(ViewIds.collapsingToolbar);
        collapsingToolbar.setTitle("");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        // semIsPopOver exists only on platforms that provide it; on other platforms a
        // NoSuchMethodError is logged and the app bar stays draggable.
        try {
            if (SemConfiguration.semIsPopOver(getResources().getConfiguration())) {
                disableAppBarDragForPopOver();
            }
        } catch (NoSuchMethodError e) {
            LogUtils.logError(TAG, "semIsPopOver() : %s", e.toString());
        }
    }

    public final void disableAppBarDragForPopOver() {
        // A null view, layout params or behavior ends the Optional chain with no effect, but the
        // helper casts throw ClassCastException if the app bar is not in a CoordinatorLayout with
        // a DisableableAppBarLayoutBehavior.
        Optional.<View>ofNullable(findViewById(ViewIds.appBar)).map(EditSimInformationActivity::getCoordinatorParams)
                .map(EditSimInformationActivity::getAppBarBehavior).ifPresent(EditSimInformationActivity::disableAppBarDrag);
    }

    public static CoordinatorLayout.LayoutParams getCoordinatorParams(View v) {
        return (CoordinatorLayout.LayoutParams) v.getLayoutParams();
    }

    public static DisableableAppBarLayoutBehavior getAppBarBehavior(CoordinatorLayout.LayoutParams params) {
        return (DisableableAppBarLayoutBehavior) params.getBehavior();
    }

    public static void disableAppBarDrag(DisableableAppBarLayoutBehavior behavior) {
        behavior.setScrollEnabled(false);
    }

    /**
     * Picks the icon in priority order: the saved-state bundle (the selection made before
     * recreation, default 0), then the physical SIM's stored setting, or for an eSIM the profile's
     * icon value, falling back to 0 when no profile matches iccId.
     */
    public int getIconPosition(Bundle bundle) {
        int iconPosition;
        if (bundle != null) {
            iconPosition = bundle.getInt("icon_index", 0);
        } else {
            if (!isEsim) {
                iconPosition = loadSavedIconPosition();
            } else {
                ProfileInfo profile = ProfileDbManager.getInstance().getProfileByIccid(iccId);
                iconPosition = profile != null ? profile.getIconRes() : 0;
            }
        }
        LogUtils.logInfo(TAG, "getIconPosition = %s", iconPosition);
        return iconPosition;
    }

    public final String getIntentKey() {
        return intentKey;
    }

    /**
     * When no icon is stored, the slot id itself is the default, so slot 0 shows icon 0 and slot 1
     * shows icon 1 until the user picks another.
     */
    public final int loadSavedIconPosition() {
        String key = simSlotId == 1 ? BelraLiaKey.SIMCARD_GENERAL_SETTING_2_ICON.name() : BelraLiaKey.SIMCARD_GENERAL_SETTING_1_ICON.name();
        return settings.getInt(key, simSlotId);
    }

    /**
     * Returns an empty string when the slot has no stored name, and onCreate shows that as the
     * field text.
     */
    public String getSavedSimName() {
        String key =  simSlotId == 1 ? BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name() :  BelraLiaKey.SIMCARD_GENERAL_SETTING_1_NAME.name();
        return settings.getString(key, "");
    }

    public final int getPsimSlotId() {
        // Maps the launching key to a slot: the second SIM's edit key gives 1, and any other key,
        // null included, gives 0 on the physical path.
        int slotId = isEsim || BelraLiaKey.SIMCARD_GENERAL_SETTING_2_EDIT_SIM_INFORMATION.name().equals(getIntentKey()) ? 1 : 0;
        LogUtils.logInfo(TAG, "getPsimSlotId = %s", slotId);
        return slotId;
    }

    /**
     * Only on eSIM devices: scans every stored profile, so a name equal to any profile's name
     * counts as taken.
     */
    public final boolean isEsimNameDuplicated(String simName) {
        if (MultiSimFeature.INSTANCE.esimDevice) {
            for (ProfileInfo profile : ProfileDbManager.getInstance().getAllProfiles()) {
                if (simName.equals(profile.getSimName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo(TAG, "onCreate");

        // Order matters below: the content view must exist before findViewById, isEsim must be set
        // before the adapter is built, and simSlotId must be set before getIconPosition, whose
        // physical path reads the slot's settings key.
        setContentView(LayoutIds.editSimInformation);
        context = EditSimInformationActivity.this;
        setupToolbar();
        // Must be assigned before getIconPosition and getSavedSimName read from it.
        settings = BelraLiaApi.getInstance().getDataStore();
        ImageView imgIcon = findViewById(ViewIds.simIcon);
        // Raised above its siblings so the large preview draws on top where layouts overlap.
        imgIcon.bringToFront();
        nameEditText = findViewById(ViewIds.simNameEdit);
        recyclerView = findViewById(ViewIds.iconGrid);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, COLUMN_COUNT);
        recyclerView.setLayoutManager(mGridLayoutManager);
        Intent intent = getIntent();
        iccId = intent.getStringExtra("ICCID");
        intentKey = intent.getStringExtra("key");
        // The key decides the SIM type before the adapter is built, so the grid shows the matching
        // eSIM or physical icon set.
        isEsim = SimSlotHelper.isEsimGeneralSetting(getIntentKey());
        LogUtils.logInfo(TAG, "iccId = %s, key = %s, isEsim = %s", LogUtils.maskSensitive(iccId), intentKey, isEsim);

        iconAdapter = new SimIconAdapter(isEsim, context);
        // Grid clicks go to onIconClicked together with the preview view captured here.
        iconAdapter.setItemClickListener(location -> onIconClicked(imgIcon, location));
        recyclerView.setAdapter(iconAdapter);

        if (!isEsim) {
            simSlotId = getPsimSlotId();
            iconPosition = getIconPosition(savedInstanceState);
            imgIcon.setImageResource(MultiSimIcons.getPsimLargeIcon(iconPosition));
            nameEditText.setText(getSavedSimName());
        } else {
            // If no profile matches the ICCID, slot and icon stay 0, the grid highlights position
            // 0, and the name field keeps whatever the layout set.
            ProfileInfo profile = ProfileDbManager.getInstance().getProfileByIccid(iccId);
            if (profile != null) {
                // On the eSIM path the slot is the logical slot the eUICC holds for this ICCID,
                // used in the icon broadcast.
                simSlotId = SlotUtils.getEuiccLogicalSlotByIccId(context, profile.getIccid());
                iconPosition = getIconPosition(savedInstanceState);
                imgIcon.setImageResource(MultiSimIcons.getEsimLargeIcon(iconPosition));
                nameEditText.setText(profile.getSimName());
            }
        }
        // Highlights the loaded icon so the grid matches the preview.
        iconAdapter.selectPosition(iconPosition);
        // Runs after setText so the cursor lands at the end of the loaded name.
        setupNameInput();
        BottomNavigationView bottomNavigation = findViewById(ViewIds.bottomNavigation);
        bottomNavigation.setVisibility(View.VISIBLE);
        // These bottom-bar items are provisional; onPrepareOptionsMenu reassigns both fields
        // depending on orientation.
        cancelMenuItem = bottomNavigation.getMenu().findItem(ViewIds.menuCancel);
        doneMenuItem = bottomNavigation.getMenu().findItem(ViewIds.menuDone);
        // 15: all four corners rounded
        LinearLayout llSimInfo = findViewById(ViewIds.simInfoLayout);
        SemView.semSetRoundedCorners(llSimInfo, 15);
        SemView.semSetRoundedCornerColor(llSimInfo, 15, getColor(ColorResources.roundedCornerColor));
        LinearLayout llSimIcon = findViewById(ViewIds.simIconLayout);
        SemView.semSetRoundedCorners(llSimIcon, 15);
        SemView.semSetRoundedCornerColor(llSimIcon, 15, getColor(ColorResources.roundedCornerColor));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both items are forced to show as action buttons; onPrepareOptionsMenu then decides
        // whether they are visible.
        getMenuInflater().inflate(MenuIds.editSimInformation, menu);
        MenuItem menuItemDone = menu.findItem(ViewIds.menuCancel);
        menuItemDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItem menuItem = menu.findItem(ViewIds.menuDone);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like Back and closes the screen without saving.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logInfo(TAG, "onPause()");
        // Hides the keyboard attached to the name field whenever the screen pauses.
        ImeUtils.hideKeyboard(nameEditText,0);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        BottomNavigationView bottomNavigation = findViewById(ViewIds.bottomNavigation);

        // Only a phone in landscape moves cancel and done into the toolbar; portrait or any tablet
        // uses the bottom navigation, so a landscape tablet still shows the bottom bar.
        if (!(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || DeviceFeatures.INSTANCE.tablet)) {
            bottomNavigation.setVisibility(View.GONE);
            cancelMenuItem = menu.findItem(ViewIds.menuCancel).setVisible(true);
            doneMenuItem = menu.findItem(ViewIds.menuDone).setVisible(true);
        } else {
            bottomNavigation.setVisibility(View.VISIBLE);
            cancelMenuItem = bottomNavigation.getMenu().findItem(ViewIds.menuCancel);
            doneMenuItem = bottomNavigation.getMenu().findItem(ViewIds.menuDone);
            menu.findItem(ViewIds.menuCancel).setVisible(false);
            menu.findItem(ViewIds.menuDone).setVisible(false);
        }
        // Listeners are attached again each time the menu is prepared, because the active pair of
        // items may have switched between the toolbar and the bottom bar.
        cancelMenuItem.setOnMenuItemClickListener(menuItemClickListener);
        doneMenuItem.setOnMenuItemClickListener(menuItemClickListener);
        doneMenuItem.setEnabled(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the icon index is saved here; getIconPosition reads it back before any stored
        // value.
        outState.putInt("icon_index", iconPosition);
        LogUtils.logInfo(TAG, "onSaveInstanceState() / iconPosition=%s, iccId=%s", iconPosition, LogUtils.maskSensitive(iccId));
    }

    public final boolean isSim1NameDuplicated(String simName) {
        // An absent first-SIM name defaults to the empty string, which never matches because
        // saveName rejects empty input first.
        return simName.equals(settings.getString(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_NAME.name(), ""));
    }

    public final boolean isSim2NameDuplicated(String simName) {
        // The second SIM's stored name counts only on eSIM-supported devices.
        return EsimUtilFeature.isEsimSupportedDevice() && simName.equals(settings.getString(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name(), ""));
    }

    public final boolean isNameDuplicated(String simName) {
        // A name clashes if it equals either physical slot's stored name or any eSIM profile name;
        // evaluation stops at the first match.
        return (isSim1NameDuplicated(simName) || isSim2NameDuplicated(simName) || isEsimNameDuplicated(simName));
    }

    public final void handleMenuAction(int actionId) {
        // Any other id is ignored and the screen stays open.
        if (actionId == ViewIds.menuCancel) {
            finish();
        } else if (actionId == ViewIds.menuDone) {
            saveNameAndIcon();
            finish();
        }
    }

    public final void saveEsimIcon() {
        // eSIM icons share one dynamic key rather than one per profile; if the stored value
        // (default 0) already equals the selection, nothing is written or broadcast.
        int oldIconPosition = settings.getInt(BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_ICON.name(), 0);
        LogUtils.logInfo(TAG, "saveEsimIcon iconPosition = %s, iconPosition = %s", iconPosition, iconPosition);
        if (oldIconPosition == iconPosition) {
            return;
        }
        settings.putInt(BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_ICON.name(), iconPosition);
        broadcastIconChange(iconPosition);
    }


    public final void saveIcon() {
        if (!isEsim) {
            saveSimIcon();
        } else {
            saveEsimIcon();
        }
    }

    public final void saveName() {
        // Rejects in order: empty text, a name equal to the current stored one for this SIM type,
        // then a name used elsewhere, which also shows a toast. In each case the name is left as
        // it was, while the caller still saves the icon and finishes.
        String editSimTitle = nameEditText.getText().toString();
        LogUtils.logInfo(TAG, "saveName = %s", editSimTitle);
        if (editSimTitle != null && !editSimTitle.isEmpty()) {
            if (!isEsim) {
                if (editSimTitle.equals(getSavedSimName())) {
                    return;
                }
            } else if (editSimTitle.equals(settings.getString(BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_NAME.name(), ""))) {
                return;
            }

            if (isNameDuplicated(editSimTitle)) {
                Toast.makeText(getApplicationContext(), getResources().getString(StringRes.simNameAlreadyInUse), Toast.LENGTH_SHORT).show();
                return;
            }

            if (!isEsim) {
                saveSimName(editSimTitle);
            } else {
                // eSIM names go to the single shared dynamic key rather than a per-profile one.
                settings.putString(BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_NAME.name(), editSimTitle);
                EsimUtils.printEsimNamesWithSubId();
            }
        }
    }
}
