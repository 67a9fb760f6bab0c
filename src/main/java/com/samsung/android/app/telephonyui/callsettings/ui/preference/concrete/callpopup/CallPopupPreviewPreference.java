/*
 * Renders a preview of three call popup styles (caller info display, white stacked cards, full
 * screen), each a clickable row with a radio button. onBindViewHolder rebuilds three parallel
 * arrays in that same order, so index i names the same option in the labels, rows and radio
 * buttons. Tapping a row checks only its radio, writes the index under both the preference key and
 * CALL_POPUP_TYPE_LIST, and logs the option's label to analytics. start and dismiss add and remove
 * this object as a data store listener, and query calls notifyChanged to request a rebind.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callpopup;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import accessibility.DisplayMetricsUtils;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.Dismissable;
import app.callbacks.Queryable;
import app.callbacks.Startable;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import res.Colors;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;
import sem.SemView;
import app.util2.PackageUtil;

import java.util.ArrayList;

public class CallPopupPreviewPreference extends Preference implements Startable, CallSettingsDataStore.Listener,
        Queryable, Dismissable {
    private static final String TAG = "CU.CallPopupPreviewPreference";

    public final CallSettingsDataStore mCallSettingsDataStore;
    /**
     * The radio buttons, labels and row layouts share indexes 0 to 2 in the option order above;
     * they are replaced on every bind.
     */
    public RadioButton[] mRadioButton;
    public ArrayList<String> mCallerInfoItemList;
    public LinearLayout[] mCallerInfoLayout;

    public CallPopupPreviewPreference(Context context) {
        super(context);
        setLayoutResource(Layouts.preference_call_popup_default_layout);
        mCallSettingsDataStore = CallSettingsApi.getInstance().getDataStore();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        LogUtils.logInfo(TAG, "onAttached");
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        LogUtils.logInfo(TAG, "onBindViewHolder");

        boolean isLandscape = getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        FrameLayout previewLayout = (FrameLayout) holder.findViewById(Ids.call_popup_preview_frame);
        LinearLayout callerInfoImageLayout = (LinearLayout)
                holder.findViewById(Ids.call_popup_image_layout);
        LinearLayout callerInfoDisplayLayout = (LinearLayout)
                holder.findViewById(Ids.caller_info_display_layout);
        LinearLayout whiteStackedCardsLayout = (LinearLayout)
                holder.findViewById(Ids.white_stacked_cards_layout);
        LinearLayout fullScreenLayout = (LinearLayout)
                holder.findViewById(Ids.full_screen_layout);

        // The image strip is shown only when isNoActiveTheme is false. Its resize is posted so
        // that it runs after layout, when the image has a measured width and height.
        if (!TuiUtilFeature.isNoActiveTheme(getContext())) {
            callerInfoImageLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = callerInfoImageLayout.getLayoutParams();
            ImageView callerInfoImage = (ImageView) holder.findViewById(Ids.caller_info_display_image);
            callerInfoImage.post(() -> resizeLayout(callerInfoImage, layoutParams, callerInfoImageLayout));
        } else {
            callerInfoImageLayout.setVisibility(View.GONE);
        }
        // 15 rounds all four corners
        SemView.semSetRoundedCorners(previewLayout, 15);
        SemView.semSetRoundedCornerColor(previewLayout, 15,
                getContext().getColor(Colors.call_popup_preview_corner));

        // Recreated on each bind so that repeated binds do not append duplicate labels.
        mCallerInfoItemList = new ArrayList<>();
        TextView titleInformation = (TextView) holder.findViewById(Ids.white_stacked_cards_text);
        int titleDescResId = Strings.call_popup_white_stacked_cards;
        titleInformation.setText(titleDescResId);

        // Only tablets get the tablet description and per-orientation images; landscape swaps in
        // the three _land drawables.
        if (PackageUtil.isTablet(getContext())) {
            TextView miniLandscape = (TextView) holder.findViewById(Ids.caller_info_display_text);
            ImageView miniLandscapeImage = (ImageView)
                    holder.findViewById(Ids.caller_info_display_image);
            ImageView whiteStackedImage = (ImageView)
                    holder.findViewById(Ids.white_stacked_cards_image);
            ImageView fullscreenImage = (ImageView)
                    holder.findViewById(Ids.full_screen_image);

            int descResId = Strings.call_popup_caller_info_display_tablet;
            int miniLandscapeImgId = Drawables.caller_info_display;
            int whiteStackedCardImgId = Drawables.white_stacked_cards;
            int fullscreenImageImgId = Drawables.full_screen;
            miniLandscape.setText(descResId);
            if (isLandscape) {
                miniLandscapeImgId = Drawables.caller_info_display_land;
                whiteStackedCardImgId = Drawables.white_stacked_cards_land;
                fullscreenImageImgId = Drawables.full_screen_land;
            }

            miniLandscapeImage.setImageResource(miniLandscapeImgId);
            whiteStackedImage.setImageResource(whiteStackedCardImgId);
            fullscreenImage.setImageResource(fullscreenImageImgId);

            mCallerInfoItemList.add(getContext().getResources().getString(descResId));
        } else {
            int descResId = Strings.call_popup_caller_info_display;
            mCallerInfoItemList.add(getContext().getResources().getString(descResId));
        }

        // Labels are added in row order, so the first label added above (phone or tablet text)
        // lines up with index 0.
        mCallerInfoItemList.add(getContext().getResources().getString(titleDescResId));
        mCallerInfoItemList.add(getContext().getResources().getString(Strings.call_popup_full_screen));

        mCallerInfoLayout = new LinearLayout[]{callerInfoDisplayLayout, whiteStackedCardsLayout,
                fullScreenLayout};

        int buttonId0 = Ids.caller_info_display_radio;
        int buttonId1 = Ids.white_stacked_cards_radio;
        int buttonId2 = Ids.full_screen_radio;
        mRadioButton = new RadioButton[]{(RadioButton) holder.findViewById(buttonId0),
                (RadioButton) holder.findViewById(buttonId1), (RadioButton) holder.findViewById(buttonId2)};

        setListenerToRootView();
        // Defaults to 1 (white stacked cards) when nothing is stored. The stored int is used
        // directly as an index into the three-element radio array.
        int selectedCallerInfo = getPreferenceDataStore().getInt(
                CallSettingsKey.CALL_POPUP_TYPE_LIST.name(), 1);
        mRadioButton[selectedCallerInfo].setChecked(true);
    }

    @Override
    public void start() {
        register();
    }

    @Override
    public void dismiss() {
        unregister();
    }

    @Override
    public void query() {
        notifyChanged();
    }

    @Override
    public void onValueChanged(CallSettingsDataStore sender, String key) {

    }

    /**
     * Sizes the strip to the image height, and to three image widths plus 4.1 gaps, where each gap
     * is one sixth of the leftover screen width. Example: screen 1080 and image 300 give gap (1080
     * - 900) / 6 = 30 and width 900 + 123 = 1023.
     */
    private void resizeLayout(ImageView callerInfoImage, ViewGroup.LayoutParams layoutParams,
                              LinearLayout callerInfoImageLayout) {
        int height = callerInfoImage.getHeight();
        int width = callerInfoImage.getWidth();
        int displayWidth = DisplayMetricsUtils.getScreenWidth(getContext());
        float paddingWidth = (displayWidth - width * 3) / 6f;
        layoutParams.height = height;
        layoutParams.width = (int) (width * 3 + paddingWidth * 4.1);
        callerInfoImageLayout.setLayoutParams(layoutParams);
        LogUtils.logInfo(TAG, "imageHeight = %s, imageWidth = %s, displayWidth = %s, paddingWidth =" +
                " %s", height, width, displayWidth, paddingWidth);
    }

    /**
     * Each lambda captures its own final copy of the loop index, so each row reports its own
     * option.
     */
    public final void setListenerToRootView() {
        for (int optionIndex = 0; optionIndex < mCallerInfoLayout.length; ++optionIndex) {
            final int index = optionIndex;
            mCallerInfoLayout[index].setOnClickListener(v -> onOptionSelected(index, v));
        }
    }

    /**
     * Clears every radio first so that exactly one stays checked, then stores the index under both
     * keys so that the next bind reads it back from CALL_POPUP_TYPE_LIST.
     */
    private void onOptionSelected(int index, View v) {
        clearSelection();
        mRadioButton[index].setChecked(true);
        getPreferenceDataStore().putInt(getKey(), index);
        getPreferenceDataStore().putInt(CallSettingsKey.CALL_POPUP_TYPE_LIST.name(), index);

        SamsungAnalyticsLog.logEventWithDetail("026", "1411",
                mCallerInfoItemList.get(index));
        LogUtils.logInfo(TAG, "mCallerInfoItemList onClick getKey = %s, index = %s", getKey(), index);
    }

    public final void clearSelection() {
        for (RadioButton radioButton : mRadioButton) {
            radioButton.setChecked(false);
        }
    }

    /**
     * Paired with unregister; start and dismiss call these, so each start should be matched by a
     * dismiss.
     */
    public final void register() {
        mCallSettingsDataStore.addChangeListener(this);
    }

    public final void unregister() {
        mCallSettingsDataStore.removeChangeListener(this);
    }
}
