package com.samsung.android.app.telephonyui.callsettings.ui.quickdeclinemessages;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.samsung.android.app.telephonyui.callsettings.api.entity.RejectCallMessage;

import accessibility.DisplayMetricsUtils;
import accessibility.ImeUtils;

import app.analytics.SamsungAnalyticsLog;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;
import app.carrier2.DeviceFeatures;
import app.cu.stub.ActivityViewFinder;
import app.cu.stub.SmsLengthFilter;

import app.res.ColorRes;
import app.res.MenuRes;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;

import calls.settings.CallSettingsUiUtil;
import calls.settings.InsetsAnimationCallback;
import sem.SemView;

/**
 * Edits one quick decline message chosen by the "id" extra. The result is -1 (RESULT_OK) only
 * after a successful save. Cancel, empty input and a failed update all return 0.
 */
public class QuickDeclineMessagesEditActivity extends AppCompatActivity {
    public MenuItem cancelMenuItem;
    public EditText messageInput;
    public CrudRepository<RejectCallMessage> rejectMessageManager;
    public MenuItem saveMenuItem;
    public RejectCallMessage message;
    public ScrollView scrollView;

    public final class NavigationItemSelectedListener implements NavigationBarView.OnItemSelectedListener {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == ResourceIds2.menuCancel) {
                onCancelNavigation(QuickDeclineMessagesEditActivity.this);
            } else if (itemId == ResourceIds2.menuSave) {
                onSaveNavigation(QuickDeclineMessagesEditActivity.this);
            }
            return true;
        }
    }

    /**
     * The Done action (6) is set only in easy mode. Otherwise the IME options from the layout stay
     * as they are.
     */
    public final void applyImeOptions() {
        if (CallSettingsUiUtil.isEasyModeOn(getApplicationContext())) {
            TextView textView = this.messageInput;
            if (textView != null) {
                textView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        }
    }
    public final void cancelEdit() {
        setResult(RESULT_CANCELED);
        SamsungAnalyticsLog.logEvent("003", "0912");
        finish();
    }
    /**
     * Text counts as empty when only spaces and newlines remain after removing them, so "  \n " is
     * rejected. The text is stored as typed, not trimmed.
     */
    public final void saveMessage() {
        String text = this.messageInput.getText().toString();
        if (TextUtils.isEmpty(text) || text.replace(" ", "").replace("\n", "").equals("")) {
            setResult(RESULT_CANCELED);
            showToast(getString(StringRes.emptyMessageError));
        } else if (this.rejectMessageManager.update2(this.message, new RejectCallMessage(-1L, text, 1, this.message.getRemindTime())) == -10) {
            setResult(RESULT_CANCELED);
            showToast(String.format(getString(StringRes.messageUpdateFailed), "\"" + text + "\"\n"));
        } else {
            setResult(RESULT_OK);
        }
        // Logging and finish run for every outcome, so the screen closes even after the
        // empty-input toast.
        SamsungAnalyticsLog.logEvent("003", "0911");
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        ImeUtils.hideKeyboard(this.messageInput, 0);
    }

    /**
     * SmsLengthFilter must stay at index 0. onSaveInstanceState and onRestoreInstanceState cast
     * getFilters()[0] to it.
     */
    public InputFilter[] createInputFilters() {
        return new InputFilter[]{new SmsLengthFilter(this, this.messageInput, this.scrollView)};
    }

    public final void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(ResourceIds2.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public final void setupBottomNavigation(BottomNavigationView bottomNavigationView) {
        bottomNavigationView.setOnItemSelectedListener(new NavigationItemSelectedListener());
        updateOrientationUi();
    }

    public final void initView() {
        updateLayoutWeights();
        getWindow().getInsetsController().setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        View contentLayout = findViewById(ResourceIds2.contentLayout);
        SemView.semSetRoundedCorners(contentLayout, 15);
        SemView.semSetRoundedCornerColor(contentLayout, 15, getColor(ColorRes.roundedCornerColor));
        this.scrollView = findViewById(ResourceIds2.scrollView);
        this.messageInput = findViewById(ResourceIds2.messageEditText);
        setupInputEditor();
        // The filters are installed before setText, so the loaded message also passes through
        // them. The cursor then goes to the end of the text.
        this.messageInput.requestFocus();
        this.messageInput.setFilters(createInputFilters());
        this.messageInput.getBackground().setTintList(ContextCompat.getColorStateList(this, ColorRes.editTextTint));
        this.messageInput.setText(this.message.getRejectMessage());
        EditText editText = this.messageInput;
        editText.setSelection(editText.length());
        BottomNavigationView bottomNavigationView = findViewById(ResourceIds2.bottomNavigation);
        new InsetsAnimationCallback(this).attachTranslateCallback(bottomNavigationView);
        setupBottomNavigation(bottomNavigationView);
    }
    public final void setupInputEditor() {
        DisplayMetricsUtils.limitTextScale(this, this.messageInput);
    }

    public final void applyConditionalLayout() {
        if (!DeviceFeatures.INSTANCE.tablet) {
            DisplayMetricsUtils.updateExtensionFlags(this);
        }
    }
    /**
     * Orientation 2 is landscape. There the toolbar Save and Cancel items show and the bottom bar
     * is GONE (8); in portrait it is the reverse. The items are null until onCreateOptionsMenu,
     * which calls this again.
     */
    public final void updateOrientationUi() {
        boolean isLandscape = true;
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = false;
        }
        MenuItem saveItem = this.saveMenuItem;
        if (saveItem != null) {
            saveItem.setVisible(isLandscape);
        }
        MenuItem cancelItem = this.cancelMenuItem;
        if (cancelItem != null) {
            cancelItem.setVisible(isLandscape);
        }
        ((BottomNavigationView) findViewById(ResourceIds2.bottomNavigation)).setVisibility(isLandscape ? View.GONE : View.VISIBLE);
    }

    public final void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    /**
     * Centers the content between two side spacers. For example, a ratio of 0.8 gives each side
     * weight 0.1 and the content weight 0.8 with width 0. A ratio of 1 gives the sides weight 0
     * and the content match_parent (-1).
     */
    public final void updateLayoutWeights() {
        float sideWeight;
        View contentLayout = findViewById(ResourceIds2.contentLayout);
        View sideSpaceStart = findViewById(ResourceIds2.sideSpaceStart);
        View sideSpaceEnd = findViewById(ResourceIds2.sideSpaceEnd);
        float tabletScaleRatio = DisplayMetricsUtils.getTabletScaleRatio(this);
        if (tabletScaleRatio == 1.0f) {
            sideWeight = 0.0f;
        } else {
            sideWeight = (1.0f - tabletScaleRatio) / 2.0f;
        }
        if (sideSpaceStart != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sideSpaceStart.getLayoutParams();
            layoutParams.weight = sideWeight;
            sideSpaceStart.setLayoutParams(layoutParams);
        }
        if (sideSpaceEnd != null) {
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) sideSpaceEnd.getLayoutParams();
            layoutParams2.weight = sideWeight;
            sideSpaceEnd.setLayoutParams(layoutParams2);
        }
        if (contentLayout != null) {
            LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutParams3.width = tabletScaleRatio == 1.0f ? LinearLayout.LayoutParams.MATCH_PARENT : 0;
            layoutParams3.weight = tabletScaleRatio;
            contentLayout.setLayoutParams(layoutParams3);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateOrientationUi();
        applyConditionalLayout();
        updateLayoutWeights();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SamsungAnalyticsLog.logViewFlow("003");
        // A missing id falls back to -1. The lookup passes a probe entity that carries only the
        // id.
        long messageId = getIntent().getLongExtra("id", -1L);
        CrudRepository<RejectCallMessage> repository = CallSettingsApi.getInstance().getRepository(RejectCallMessage.class);
        this.rejectMessageManager = repository;
        this.message = repository.getItem2(new RejectCallMessage(messageId, "", -1, -1));
        // The message must be loaded before initView, which puts its text into the editor. The
        // layout must also be set first, because initView looks up its views.
        setContentView(ResourceIds3.quickDeclineMessagesEdit);
        initView();
        setupToolbar();
        applyConditionalLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.quickDeclineMessagesEditMenu, menu);
        this.cancelMenuItem = menu.findItem(ResourceIds2.menuCancel);
        this.saveMenuItem = menu.findItem(ResourceIds2.menuSave);
        // The menu items exist only from this point, so visibility is applied again now.
        updateOrientationUi();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, not cancelEdit, so neither setResult nor the cancel
            // event runs.
            onBackPressed();
        } else if (menuItem.getItemId() == ResourceIds2.menuSave) {
            saveMessage();
        } else if (menuItem.getItemId() == ResourceIds2.menuCancel) {
            cancelEdit();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        ImeUtils.hideKeyboard(this.messageInput, 0);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        boolean showErrorText = false;
        // The saved value is a view visibility. Only 0 (VISIBLE) brings the error text back.
        if (bundle.getInt("errorTextVisibleState") == View.VISIBLE) {
            showErrorText = true;
        }
        int maxLength = bundle.getInt("maxLength", 0);
        // The filter was installed by initView during onCreate, which runs before this method.
        SmsLengthFilter smsLengthFilter = (SmsLengthFilter) this.messageInput.getFilters()[0];
        smsLengthFilter.setMaxLength(maxLength);
        smsLengthFilter.showErrorText(showErrorText);
    }
    @Override
    public void onResume() {
        super.onResume();
        applyImeOptions();
        ImeUtils.showKeyboardDelayed(this.messageInput, 1, 200);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("errorTextVisibleState", ActivityViewFinder.INSTANCE.findCallTextView(this).getVisibility());
        bundle.putInt("maxLength", ((SmsLengthFilter) this.messageInput.getFilters()[0]).getMaxLength());
    }

    /**
     * These static bridges let the bottom navigation listener reach the same save and cancel paths
     * as the toolbar menu.
     */
    public static void onCancelNavigation(QuickDeclineMessagesEditActivity quickDeclineMessagesEditActivity) {
        quickDeclineMessagesEditActivity.cancelEdit();
    }
    public static void onSaveNavigation(QuickDeclineMessagesEditActivity quickDeclineMessagesEditActivity) {
        quickDeclineMessagesEditActivity.saveMessage();
    }
}
