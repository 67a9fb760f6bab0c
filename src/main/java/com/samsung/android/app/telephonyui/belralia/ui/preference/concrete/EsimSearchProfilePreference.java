/*
 * Shows one screen of the eSIM add flow as a preference whose single layout is rebuilt for
 * whatever EsimAddProgressState is current. Each bind runs bindLayout, which picks a LayoutBuilder
 * chain for that state. The builder first hides every optional part of the shared layout and then
 * shows only what its chain asks for: icon, title, subtitle, input field, terms checkbox, profile
 * list, progress or buttons. The returned BindingHandle is kept so that the confirm handler can
 * read the typed text and configuration changes can re-apply sizes. A state observer attached
 * through attachNotifier calls notifyChanged, which triggers a fresh bind whenever the state moves
 * on.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.awaiter.BelraLiaUiUtils;

import com.samsung.android.app.SemMultiWindowManager;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.EsimAddViewModel;
import com.samsung.euicc.lib.message.ProfileDownloadResponse;
import com.samsung.euicc.lib.message.data.EventEntryData;
import com.samsung.euicc.lib.message.data.ProfileMetaData;

import app.callback.ConfigurationListener;
import app.callback.Finishable;
import app.callback.LifecycleNotifier;
import app.callback.StatusView;

import app.simcard.ColorResources;
import app.simcard.DimenIds;
import app.simcard.DrawableRes;
import app.simcard.LayoutIds;
import app.simcard.StringRes;
import app.simcard.ViewIds;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import app.log.LogUtils;
import app.analytics.SamsungAnalyticsLog;
import app.accessibility.AccessibilityUtils;
import app.sim2.EsimAddProgressState;
import app.util2.PackageUtil;
import app.ui.binding.BindingViews;
import accessibility.ImeUtils;
import sem.SemSystem;

import esim.add.EsimAddNetworkLocked;

import app.esim.option.EsimAddProgressData;
import app.esim.option.ProgressKt;
import app.esim.option.Progress;

import app.sim.dialog.PprDialogHelper;

import app.carrier2.DeviceFeatures;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;

import app.dialogs.EsimUtils;

import app.sim4.SimCardManagerUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Supplier;

/**
 * The state observer, the activity view model and the static selectedIndex are all set up here, so
 * one instance can drive the whole search, select and register sequence. The StatusView passed to
 * bind receives the user's final choice.
 */
public class EsimSearchProfilePreference extends Preference
        implements Finishable, ConfigurationListener, StatusView.ViewBinder,
        LifecycleNotifier {
    private static final String TAG = "NU.EsimSearchProfilePreference";
    /**
     * Static, so every instance and every ProfileListAdapter read and write the same value. The
     * constructor resets it to 0, and row clicks in the profile list move it.
     */
    public static int selectedIndex;
    public final Context context;
    public final EsimAddViewModel viewModel;
    public final BelraLiaDataStore settings;
    public StatusView stateHandler;
    /**
     * Replaced on every bindLayout call. It stays null until the first bind, which is why the
     * confirm handler and onConfigurationChanged both check it before use.
     */
    public BindingHandle binding;
    public final View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks outside the FOUND state are ignored, so a button left visible after the state
            // has moved on does nothing.
            if (EsimAddProgressState.getCurrent() != EsimAddProgressState.FOUND) {
                return;
            }
            LogUtils.logInfo(TAG, "confirm button pressed");
            SamsungAnalyticsLog.logEvent(SimCardManagerUtils2.getEsimStatusCode(),
                    isVzwProfile() ? "8200" : "1066");
            // With several downloadable profiles the chosen list row goes to the handler.
            // Otherwise the typed confirmation text goes there, or null when the input field is
            // hidden or nothing has been bound yet.
            if (SimCardManagerUtils2.isMultiSelectionExist()) {
                stateHandler.setStatus(getSelectedIndex());
            } else {
                String input = binding != null ? binding.getInputText() : null;
                stateHandler.showMessage(input);
            }
        }
    };

    public EsimSearchProfilePreference(Context context) {
        super(context);
        setLayoutResource(LayoutIds.esim_search_profile_preference);
        this.context = context;
        this.settings = BelraLiaApi.getInstance().getDataStore();
        // The view model is scoped to the host activity, so getActivity's cast must succeed here.
        // If the context is not a ContextWrapper around an AppCompatActivity, construction throws
        // ClassCastException.
        viewModel = new ViewModelProvider(getActivity()).get(EsimAddViewModel.class);
        setSelectedIndex(0);
    }

    private void onProgressStateChanged(EsimAddProgressState state) {
        LogUtils.logInfo(TAG, "EsimAddProgressState is changed to %s", state);
        refreshView();
    }

    /**
     * notifyChanged makes the preference list rebind this item, which leads to onBindViewHolder
     * and bindLayout. Every state change and finish() reaches the layout through this path.
     */
    public final void refreshView() {
        notifyChanged();
    }

    @Override
    public void bind(StatusView handler) {
        stateHandler = handler;
    }

    /**
     * Every branch builds a new LayoutBuilder on the same root. The builder's constructor hides
     * all optional views, so nothing shown for an earlier state carries over unless the new chain
     * turns it on again.
     */
    public final void bindLayout(View root) {
        EsimAddProgressState curState = EsimAddProgressState.getCurrent();
        LogUtils.logInfo(TAG, "bindLayout curState = %s", curState);
        switch (curState) {
            case UNKNOWN:
            case EID_SEARCHING:
                // After "search again" the EID search screen is replaced by the plain default
                // title, so the cancel subtitle and bottom layout are not shown a second time.
                binding = viewModel.isSearchAgainClicked()
                        ? buildDefaultLayout(root)
                        : new LayoutBuilder(context, root)
                                .withSecondaryIcon()
                                .withTitleRes(getEidSearchingResId())
                                .withTextRes(StringRes.esim_cancel_text)
                                .withBottomLayout()
                                .build();
                break;
            case PROFILE_SEARCHING:
            case USER_CONSENTING:
                binding = new LayoutBuilder(context, root)
                        .withSecondaryIcon()
                        .withTitle(getSearchingText())
                        .withBottomLayout()
                        .build();
                break;
            case REGISTERING:
            case FINISH_AFTER_ENABLED:
                // The progress values come from the data attached to the current state value. The
                // percent is passed as the third argument, and setProgressInfo puts it into the
                // progress text.
                Progress progress = ProgressKt.asProgress(curState.data);
                binding = new LayoutBuilder(context, root)
                        .withSecondaryIcon()
                        .withTitle(getRegisteringMessage())
                        .withSubtitle(getCancelText())
                        .withProgress(progress.getCurrent(), progress.getMax(), progress.getPercent())
                        .build();
                break;
            case NOT_FOUND:
                // Only a completed add attempt shows the not-found message, which also empties any
                // typed confirmation text. Otherwise the default layout is used.
                binding = EsimAddProgressData.getInstance().isAddCompleted()
                        ? buildNotFoundState(root)
                        : buildDefaultLayout(root);
                break;
            case FOUND:
                // The three FOUND variants are checked in order: a continue/cancel pair first,
                // then the two-vertical-button layout for either of the next two flags, and the
                // input form as the fallback.
                if (EsimAddNetworkLocked.isFoundStateZero()) {
                    binding = buildFoundConfirm(root);
                } else if (EsimAddNetworkLocked.isFoundStateOne()
                        || EsimAddNetworkLocked.isFoundStateTwo()) {
                    binding = buildFoundLayout(root);
                } else {
                    binding = buildFoundWithInput(root);
                }
                break;
            case WRAP_UP:
                // Only the bottom layout is shown, with no icon or title.
                binding = new LayoutBuilder(context, root)
                        .withBottomLayout()
                        .build();
                break;
            default:
                binding = new LayoutBuilder(context, root)
                        .withPrimaryIcon()
                        .withTitleRes(StringRes.esim_unexpected_state_title)
                        .build();
                break;
        }
    }

    /**
     * Returns the activity wrapped by this preference's context.
     */
    public AppCompatActivity getActivity() {
        // Assumes the preference context is a ContextWrapper whose base context is the
        // AppCompatActivity. Any other context type throws ClassCastException here and in the
        // constructor.
        return (AppCompatActivity) ((ContextWrapper) this.getContext()).getBaseContext();
    }

    public final BindingHandle buildNotFoundState(View root) {
        return new LayoutBuilder(context, root)
                .withPrimaryIcon()
                .withTitleRes(StringRes.esim_not_found_title)
                .withSubtitle(getNotFoundMessage())
                .clearInput()
                .build();
    }

    /**
     * Saving NOT_FOUND makes the observer rebind. If the add is marked completed, the not-found
     * layout appears.
     */
    public static void onAddDifferentEsimClicked(View view) {
        LogUtils.logInfo(TAG, "showLockedProfileFound, Add a different Esim button pressed");
        EsimAddProgressState.NOT_FOUND.saveState();
    }

    /**
     * Saving FINISH moves the flow on through the same state observer. No layout code runs here
     * directly.
     */
    public static void onCancelClicked(View view) {
        LogUtils.logInfo(TAG, "showUnlockedProfileFound, cancel button pressed");
        EsimAddProgressState.FINISH.saveState();
    }

    /**
     * Both conditions are required: the profile asks for a confirmation code and the current
     * operator is VZW. The title, info text, button label and analytics code all branch on this.
     */
    public final boolean isVzwProfile() {
        return SimCardManagerUtils2.hasConfirmationCodeRequest()
                && SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator();
    }

    /**
     * Optional.map turns a null result into an empty Optional, so asBoolean only ever sees a
     * non-null value. The result is true only when a download response exists, its metadata maps
     * through isPprEsim, and that gives TRUE.
     */
    public final boolean hasProfileMetaData() {
        return EsimAddProgressData.getInstance()
                .getCurrentProfileDownloadResponse()
                .map(ProfileDownloadResponse::getProfileMetaData)
                .map(EsimUtils::isPprEsim)
                .filter(EsimSearchProfilePreference::asBoolean)
                .isPresent();
    }

    /**
     * Unboxes the Boolean for Optional.filter. A null argument would throw, but the map chain
     * above never passes one.
     */
    public static boolean asBoolean(Boolean it) {
        return it;
    }


    /**
     * The multi-selection title wins over the VZW title, which wins over the generic title. When
     * no metadata is present the generic title is formatted with an empty provider name.
     */
    public final String getProfileTitle() {
        if (SimCardManagerUtils2.isMultiSelectionExist()) {
            return context.getString(PackageUtil.isTablet(context)
                    ? StringRes.esim_select_profile_title_tablet : StringRes.esim_select_profile_title_phone);
        } else if (isVzwProfile()) {
            return context.getString(StringRes.esim_vzw_profile_title);
        }

        return context.getString(StringRes.esim_profile_found_title, getServiceProviderName());
    }
    public final String getCancelText() {
        return context.getString(StringRes.esim_cancel_text);
    }
    /**
     * This checks the raw sales code string, not the operator check used by isVzwProfile, and
     * picks one of four messages by carrier and by tablet versus phone.
     */
    public final String buildTitle() {
        StringBuilder title = new StringBuilder();

        if ("VZW".equalsIgnoreCase(SalesCodeFeature.INSTANCE.salesCode)) {
            if (PackageUtil.isTablet(context)) {
                title.append(context.getString(StringRes.esim_found_vzw_tablet_message));
            } else {
                title.append(context.getString(StringRes.esim_found_vzw_phone_message));
            }
        } else {
            if (PackageUtil.isTablet(context)) {
                title.append(context.getString(StringRes.esim_found_tablet_message));
            } else {
                title.append(context.getString(StringRes.esim_found_phone_message));
            }
        }

        return title.toString();
    }

    public final BindingHandle buildFoundLayout(View root) {
        return new LayoutBuilder(context, root)
                .withFullHeight()
                .withSecondaryIcon()
                .withTitle(getProfileTitle())
                .withSubtitle(buildTitle())
                .withTwoButtons(confirmClickListener,
                        EsimSearchProfilePreference::onAddDifferentEsimClicked)
                .build();
    }

    /**
     * The input field and its hint-as-error are both gated on a confirmation code request. The
     * terms row appears only when hasProfileMetaData is true, and the list only with several
     * profiles. All of these decide whether refreshPrimaryButton will enable the confirm button.
     */
    public final BindingHandle buildFoundWithInput(View root) {
        return new LayoutBuilder(context, root)
                .withFullHeight()
                .withSecondaryIcon()
                .withTitle(getProfileTitle())
                .withSubtitle(buildProfileInfoText())
                .withInputField(SimCardManagerUtils2.hasConfirmationCodeRequest(),
                        getServiceProviderName())
                .withErrorIf(SimCardManagerUtils2.hasConfirmationCodeRequest(), getEsimHint())
                .withTermsCheckbox(this::hasProfileMetaData)
                .withProfileList(SimCardManagerUtils2.isMultiSelectionExist())
                .withPrimaryButton(
                        isVzwProfile() ? StringRes.esim_vzw_confirm_button : StringRes.esim_confirm_button,
                        confirmClickListener)
                .build();
    }

    public final BindingHandle buildFoundConfirm(View root) {
        return new LayoutBuilder(context, root)
                .withFullHeight()
                .withSecondaryIcon()
                .withTitle(getProfileTitle())
                .withSubtitle(buildTitle())
                .withPrimaryButton(StringRes.esim_continue_button, confirmClickListener)
                .withSecondaryButton(EsimSearchProfilePreference::onCancelClicked)
                .build();
    }

    /**
     * Used before results exist and after "search again". It shows only the secondary icon and the
     * default title.
     */
    public final BindingHandle buildDefaultLayout(View root) {
        return new LayoutBuilder(context, root)
                .withSecondaryIcon()
                .withTitleRes(StringRes.esim_default_title)
                .build();
    }

    /**
     * Returns null unless an add is in progress. Through withErrorIf, null reaches
     * showErrorMessage, which then hides the error text.
     */
    public final String getEsimHint() {
        return EsimAddProgressData.getInstance().isAddInProgress()
                ? context.getString(StringRes.esim_hint)
                : null;
    }

    @Override
    public void attachNotifier(LifecycleNotifier.NotifierOwnerProvider notifierOwnerProvider) {
        // The observer is tied to the given lifecycle owner, so callbacks stop when that owner is
        // destroyed. Each emitted state leads to refreshView.
        EsimAddProgressState
                .observeState()
                .observe(notifierOwnerProvider.getLifecycleOwner(), this::onProgressStateChanged);
    }

    /**
     * For VZW the extra paragraph follows the common message after a blank line.
     */
    public final String getNotFoundMessage() {
        return SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator()
                ? context.getString(StringRes.esim_not_found_message) + "\n\n"
                        + context.getString(StringRes.esim_not_found_vzw_message)
                : context.getString(StringRes.esim_not_found_message);
    }
    public final String getSearchingText() {
        return context.getString(StringRes.esim_searching_title);
    }
    public final String getRegisteringMessage() {
        return context.getString(StringRes.esim_registering_title, getServiceProviderName());
    }
    public final int getEidSearchingResId() {
        return StringRes.esim_eid_searching_title;
    }


    /**
     * The superclass bind runs first so the holder is set up before bindLayout changes visibility
     * and content in the item view.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        bindLayout(holder.itemView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        LogUtils.logInfo(TAG, "onConfigurationChanged");
        // Nothing to re-apply before the first bind. refreshLayout recomputes the minimum height
        // and the margins, which depend on multi-window mode.
        if (binding != null) {
            binding.refreshLayout();
        }
    }
    @Override
    public void finish() {
        LogUtils.logInfo(TAG, "onFragmentResume");
        // A finish request only rebinds the layout for the current state.
        refreshView();
    }

    /**
     * Returns null for multi-selection and when nothing would be shown, so withSubtitle leaves the
     * subtitle hidden. For example, with an empty provider name and the slot condition false, the
     * builder stays empty and null is returned.
     */
    public final String buildProfileInfoText() {
        String serviceProviderName = getServiceProviderName();

        if (SimCardManagerUtils2.isMultiSelectionExist()) {
            return null;
        } else if (isVzwProfile()) {
            return context.getString(PackageUtil.isTablet(context)
                    ? StringRes.esim_vzw_profile_info_tablet : StringRes.esim_vzw_profile_info_phone,
                    serviceProviderName);
        }
        StringBuilder profileInfoText = new StringBuilder();
        // The provider line and the blank line after it are added only when the provider name is
        // known.
        if (!TextUtils.isEmpty(serviceProviderName)) {
            if (PackageUtil.isTablet(context)) {
                profileInfoText.append(context.getString(StringRes.esim_profile_info_tablet, serviceProviderName));
            } else {
                profileInfoText.append(context.getString(StringRes.esim_profile_info_phone, serviceProviderName));
            }
            profileInfoText.append("\n\n");
        }
        // Because && binds tighter than ||, the slot note appears either when slot 2 is a
        // supported, enabled physical SIM, or when all three hold together: no MEP support, eSIM
        // slot 1 not enabled, and the dynamic general setting on (default false).
        if (SimUtils.isSlot2PsimSupportedAndOn(context) ||
                !DeviceFeatures.INSTANCE.euiccMep && !EsimUtils.isEsimSlotEnabled(1) &&
                        settings.getBoolean(BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC.name(), false)) {
            String esimSlotName = BelraLiaUiUtils.getSimName(context, 1);
            profileInfoText.append("(");
            profileInfoText.append(context.getString(StringRes.esim_slot_info, esimSlotName));
            profileInfoText.append(")");
        }

        return !TextUtils.isEmpty(profileInfoText.toString()) ? profileInfoText.toString() : null;
    }

    /**
     * Falls back to an empty string, never null, so format calls and isEmpty checks can use it
     * directly.
     */
    public final String getServiceProviderName() {
        return EsimAddProgressData.getInstance()
                .getCurrentProfileMetaData()
                .map(ProfileMetaData::getServiceProviderName)
                .orElse("");
    }

    public static void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public static int getSelectedIndex() { return selectedIndex; }

    /**
     * Called from profile-list row clicks. The confirm handler later reads the same static through
     * getSelectedIndex.
     */
    public static void selectProfileAt(int index) {
        setSelectedIndex(index);
    }

    /**
     * Returned by LayoutBuilder.build so the preference can reach the bound views after the
     * builder chain has finished.
     */
    public interface BindingHandle {
        String getInputText();

        void refreshLayout();
    }

    // Configures the shared status layout for a single eSIM add state.
    public static class LayoutBuilder {
        /**
         * Maximum number of characters kept in the confirmation input. It is also passed into the
         * length error message.
         */
        private static final int LENGTH_LIMIT = 50;
        public final BindingViews views;
        public final Context context;
        public ProfileListAdapter profileAdapter;
        private TextWatcher inputWatcher;
        private View.OnLayoutChangeListener inputLayoutListener;
        /**
         * Clickable part of the terms sentence. Tapping it opens the terms dialog for the current
         * download response, and the dialog's answer sets the checkbox.
         */
        public final ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                LogUtils.logInfo(TAG, "onClick()");
                SamsungAnalyticsLog.logEvent(SimCardManagerUtils2.getEsimStatusCode(), "1055");
                // When no download response is stored, the tap only logs.
                EsimAddProgressData.getInstance().getCurrentProfileDownloadResponse()
                        .ifPresent(this::handleResponse);
            }

            private void handleResponse(ProfileDownloadResponse response) {
                PprDialogHelper.getInstance().build(context, response.getProfileMetaData(),
                        this::onDialogResult);
            }

            public final void onDialogResult(String clickedButton, String pprDialogTerms) {
                LogUtils.logInfo(TAG, "clickedButton : %s", clickedButton);
                // Only the exact answer "YES" counts as agreement. Any other value unchecks the
                // box and disables the confirm button.
                boolean isAgreed = "YES".equals(clickedButton);
                views.termsCheckBox.setChecked(isAgreed);
                refreshPrimaryButton(isAgreed);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Bold, underlined and in the link color so the span stands out from the rest of
                // the terms sentence.
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                ds.setColor(context.getColor(ColorResources.terms_link_color));
            }
        };

        public LayoutBuilder(Context context, View root) {
            this.views = BindingViews.bind(root);
            this.context = context;
            // Keeps move gestures inside the container from being taken over by a scrolling
            // parent.
            this.views.container.setOnTouchListener(LayoutBuilder::disallowInterceptOnMove);
            // The root view is reused across states, so everything optional is hidden first and
            // each chain method turns its own part back on.
            resetViews();
        }

        /**
         * Only clears the text. The input row's visibility is left as resetViews set it.
         */
        public LayoutBuilder clearInput() {
            views.inputText.setText(null);
            return this;
        }

        public LayoutBuilder withTextRes(int resId) {
            return withSubtitle(context.getString(resId));
        }

        /**
         * Empty or null text leaves the subtitle hidden. The announcement is made before setText
         * so it compares against the old text.
         */
        public LayoutBuilder withSubtitle(String text) {
            if (TextUtils.isEmpty(text)) {
                return this;
            }

            views.subtitleText.setVisibility(View.VISIBLE);
            announceIfChanged(views.subtitleText, text);
            views.subtitleText.setText(text);
            // For RTL languages the subtitle becomes a single-line marquee that repeats forever
            // (-1). setSelected(true) is needed for the marquee to start.
            if (BelraLiaUiUtils.isRtlLanguage()) {
                views.subtitleText.setSingleLine();
                views.subtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                views.subtitleText.setMarqueeRepeatLimit(-1);
                views.subtitleText.setSelected(true);
            }
            return this;
        }

        public LayoutBuilder withErrorIf(boolean condition, String text) {
            if (!condition) {
                return this;
            }
            showErrorMessage(text);
            return this;
        }

        /**
         * The input view outlives each builder, so the previous builder is stored as the view's
         * tag. Its watcher and layout listener are removed before new ones are added, which stops
         * listeners from piling up on every rebind.
         */
        public LayoutBuilder withInputField(boolean condition, String prefilledText) {
            if (!condition) {
                return this;
            }
            views.inputLayout.setVisibility(View.VISIBLE);
            SalesCodeFeature.CarrierOperator vzw = SalesCodeFeature.CarrierOperator.VZW;
            if (vzw.isCurrentOperator()) {
                views.vzwInputLabel.setVisibility(View.VISIBLE);
            } else {
                views.inputLabel.setVisibility(View.VISIBLE);
            }
            views.inputText.setEnabled(true);
            Object previous = views.inputText.getTag();
            if (previous instanceof LayoutBuilder) {
                views.inputText.removeTextChangedListener(((LayoutBuilder) previous).inputWatcher);
                views.inputText.removeOnLayoutChangeListener(
                        ((LayoutBuilder) previous).inputLayoutListener);
            }
            views.inputText.setTag(this);
            inputWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before,
                                          int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The length check runs first so that truncation happens before the button
                    // state is computed from the remaining text.
                    validateInputLength(s);
                    refreshPrimaryButton(!TextUtils.isEmpty(s));
                }

            };
            views.inputText.addTextChangedListener(inputWatcher);
            views.inputText.setOnEditorActionListener(this::onEditorAction);
            inputLayoutListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The primary button turns INVISIBLE, keeping its space, while the soft
                    // keyboard is shown, and is restored once the keyboard is gone.
                    applyPrimaryVisibility(!SemSystem.semIsInputMethodShown(ImeUtils.getImm()));
                }
            };
            views.inputText.addOnLayoutChangeListener(inputLayoutListener);
            // The VZW title doubles as the field's accessibility description for VZW, and a
            // generic description is used otherwise.
            views.inputText.setContentDescription(context.getString(vzw.isCurrentOperator()
                    ? StringRes.esim_vzw_profile_title : StringRes.esim_input_description));
            views.inputText.requestFocus();
            ImeUtils.showKeyboardDelayed(views.inputText, InputMethodManager.SHOW_IMPLICIT, 100);
            return this;
        }

        /**
         * Done on the keyboard acts like tapping the primary button, but only when it is enabled,
         * and then hides the keyboard. Returning true consumes Done; other actions fall through to
         * the default handling.
         */
        private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (views.primaryButton.isEnabled()) {
                    views.primaryButton.callOnClick();
                }
                ImeUtils.hideKeyboard(this.views.inputText, 0);
                return true;
            }
            return false;
        }

        public final void applyPrimaryVisibility(boolean value) {
            views.primaryButton.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Truncating with setText fires afterTextChanged again with exactly 50 characters. That
         * length matches neither branch, so the error stays visible. For example, typing a 51st
         * character leaves 50 characters and the error shown, and deleting one (49) hides it.
         */
        public final void validateInputLength(Editable s) {
            int inputNumeric = s.length();
            if (inputNumeric > LENGTH_LIMIT) {
                showErrorMessage(context.getString(StringRes.esim_input_length_error, LENGTH_LIMIT));
                views.inputText.setText(s.subSequence(0, LENGTH_LIMIT));
                views.inputText.setSelection(LENGTH_LIMIT);
            } else if (inputNumeric < LENGTH_LIMIT) {
                showErrorMessage("");
            }
        }

        public LayoutBuilder withPrimaryIcon() {
            views.iconImage.setVisibility(View.VISIBLE);
            views.iconImage.setImageResource(DrawableRes.esim_primary_icon);
            return this;
        }

        public LayoutBuilder withSecondaryIcon() {
            views.iconImage.setVisibility(View.VISIBLE);
            views.iconImage.setImageResource(DrawableRes.esim_secondary_icon);
            return this;
        }

        /**
         * Fills the parent height and sets the bottom layout's margins for the current window
         * mode.
         */
        public LayoutBuilder withBottomLayout() {
            setLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            views.bottomLayout.setVisibility(View.VISIBLE);
            adjustLayoutMargins(views.bottomLayout);
            return this;
        }

        public LayoutBuilder withFullHeight() {
            setLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            return this;
        }

        /**
         * A new adapter is created on each call, but the layout manager, adapter and item touch
         * listener are installed only while the list has no adapter. This keeps repeated binds
         * from stacking touch listeners.
         */
        public LayoutBuilder withProfileList(boolean condition) {
            if (!condition) {
                return this;
            }
            views.profileListLayout.setVisibility(View.VISIBLE);
            profileAdapter = new ProfileListAdapter(context);
            if (views.profileList.getAdapter() == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
                views.profileList.setLayoutManager(layoutManager);
                views.profileList.setAdapter(profileAdapter);
                views.profileList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                    @Override
                    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv,
                                                         @NonNull MotionEvent event) {
                        // Move events inside the list ask the parent not to intercept, so dragging
                        // scrolls the list. Returning false lets the list still handle the event.
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        return false;
                    }

                    @Override
                    public void onTouchEvent(@NonNull RecyclerView rv,
                                             @NonNull MotionEvent motionEvent) {
                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                    }
                });
            }
            return this;
        }

        /**
         * Used as the container's touch listener. It returns false so touches are not consumed,
         * and on a move it only stops the parent from intercepting.
         */
        public static boolean disallowInterceptOnMove(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return false;
        }

        /**
         * The third value is only used as the argument of the progress text format. The bar itself
         * uses just max and current.
         */
        public void setProgressInfo(int curProgress, int max, int moduleNo) {
            views.progressBar.setMax(max);
            views.progressBar.setProgress(curProgress);
            views.progressText.setText(context.getString(StringRes.esim_progress_text, moduleNo));
        }

        /**
         * The supplier is evaluated once, when the layout is built. The initial button state
         * follows whatever check state the checkbox already holds.
         */
        public LayoutBuilder withTermsCheckbox(Supplier<Boolean> condition) {
            if (!condition.get()) {
                return this;
            }
            views.termsLayout.setVisibility(View.VISIBLE);
            views.termsText.setEnabled(true);
            views.termsCheckBox.setEnabled(true);
            views.termsText.setText(buildTermsSpan());
            views.termsText.setMovementMethod(LinkMovementMethod.getInstance());
            views.termsCheckBox.setOnCheckedChangeListener(this::onTermsCheckedChanged);
            refreshPrimaryButton(views.termsCheckBox.isChecked());
            return this;
        }

        /**
         * The terms string must contain %1$s before %2$s, each once, marking where the link starts
         * and ends. The end index subtracts four because removing the four-character %1$s shifts
         * %2$s left. For example, "Agree to %1$sterms%2$s." gives start 9 and end 18 - 4 = 14, so
         * "terms" is linked in "Agree to terms.".
         */
        public final SpannableString buildTermsSpan() {
            String format = context.getString(StringRes.esim_terms_text);
            int start = format.indexOf("%1$s");
            int end = format.indexOf("%2$s") - "%2$s".length();
            format = format.replace("%1$s", "").replace("%2$s", "");

            SpannableString termsSpan = new SpannableString(format);
            termsSpan.setSpan(this.termsSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return termsSpan;
        }


        private void onTermsCheckedChanged(CompoundButton checkbox, boolean isChecked) {
            refreshPrimaryButton(isChecked);
        }

        /**
         * Sets the label, visibility and click handler only. Enabled state and alpha come from
         * refreshPrimaryButton, driven by the input and terms checks.
         */
        public LayoutBuilder withPrimaryButton(int resId, View.OnClickListener listener) {
            LogUtils.logInfo(TAG, "withPrimaryButton");
            views.primaryButton.setText(resId);
            views.primaryButton.setVisibility(View.VISIBLE);
            views.primaryButton.setOnClickListener(listener);
            return this;
        }

        /**
         * The progress block also forces full height and gets margins for the current window mode.
         */
        public LayoutBuilder withProgress(int curProgress, int max, int moduleNo) {
            setLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            views.progressLayout.setVisibility(View.VISIBLE);
            adjustLayoutMargins(views.progressLayout);
            setProgressInfo(curProgress, max, moduleNo);
            return this;
        }

        public LayoutBuilder withSecondaryButton(View.OnClickListener listener) {
            LogUtils.logInfo(TAG, "withSecondaryButton");
            views.secondaryButton.setVisibility(View.VISIBLE);
            views.secondaryButton.setOnClickListener(listener);
            return this;
        }

        public LayoutBuilder withTitleRes(int resId) {
            return withTitle(context.getString(resId));
        }

        public LayoutBuilder withTitle(String text) {
            views.titleText.setVisibility(View.VISIBLE);
            announceIfChanged(views.titleText, text);
            views.titleText.setText(text);
            return this;
        }

        /**
         * Speaks the new text only when the view has accessibility focus and the text actually
         * changes, so a plain rebind with the same text stays silent.
         */
        public final void announceIfChanged(TextView component, String text) {
            if (!component.isAccessibilityFocused() || text.contentEquals(component.getText())) {
                return;
            }
            AccessibilityUtils.announceText(context, text);
        }

        /**
         * Used by the two-button FOUND layout. The vertical buttons are separate views from the
         * primary and secondary buttons.
         */
        public LayoutBuilder withTwoButtons(View.OnClickListener primaryListener,
                                            View.OnClickListener secondaryListener) {
            LogUtils.logInfo(TAG, "withTwoVerticalButton");
            views.verticalFirstButton.setVisibility(View.VISIBLE);
            views.verticalFirstButton.setOnClickListener(primaryListener);
            views.verticalSecondButton.setVisibility(View.VISIBLE);
            views.verticalSecondButton.setOnClickListener(secondaryListener);
            return this;
        }

        /**
         * Height goes back to WRAP_CONTENT and every optional section, label and button is hidden.
         * Input text and button enabled state are not reset here.
         */
        public final void resetViews() {
            setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            views.inputLayout.setVisibility(View.GONE);
            views.termsLayout.setVisibility(View.GONE);
            views.progressLayout.setVisibility(View.GONE);
            views.bottomLayout.setVisibility(View.GONE);
            views.iconImage.setVisibility(View.GONE);
            views.secondaryButton.setVisibility(View.GONE);
            views.verticalFirstButton.setVisibility(View.GONE);
            views.verticalSecondButton.setVisibility(View.GONE);
            views.primaryButton.setVisibility(View.GONE);
            views.titleText.setVisibility(View.GONE);
            views.subtitleText.setVisibility(View.GONE);
            views.errorText.setVisibility(View.GONE);
            views.inputLabel.setVisibility(View.GONE);
            views.vzwInputLabel.setVisibility(View.GONE);
            views.profileListLayout.setVisibility(View.GONE);
        }

        /**
         * Writes through the existing layout params, so the container must already have params
         * when the builder is created.
         */
        public final void setLayoutHeight(int height) {
            ViewGroup.LayoutParams params = views.container.getLayoutParams();
            params.height = height;
            views.container.setLayoutParams(params);
        }

        public final void setMinHeight(int resid) {
            views.container.setMinimumHeight(context.getResources().getDimensionPixelSize(resid));
        }

        /**
         * The handle reads the live views, not a snapshot, so getInputText returns what is typed
         * at the moment of the call.
         */
        public BindingHandle build() {
            return new BindingHandle() {
                @Override
                public void refreshLayout() {
                    LayoutBuilder.this.setMinHeight(DimenIds.status_container_min_height);
                    LayoutBuilder.this.adjustLayoutMargins(views.progressLayout);
                    LayoutBuilder.this.adjustLayoutMargins(views.bottomLayout);
                }

                @Override
                public String getInputText() {
                    // A hidden input row gives null, not its leftover text. The confirm handler
                    // then passes null on.
                    if (views.inputLayout.getVisibility() == View.VISIBLE) {
                        return views.inputText.getText().toString();
                    } else {
                        return null;
                    }
                }
            };
        }

        /**
         * Any non-zero mode from the multi-window manager is treated as multi-window, and both
         * margins drop to 0. The view's params must be LinearLayout.LayoutParams, or the cast
         * throws.
         */
        public final void adjustLayoutMargins(ConstraintLayout view) {
            boolean isMultiWindow = new SemMultiWindowManager().getMode() != 0;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.bottomMargin = isMultiWindow ? 0
                    : context.getResources().getDimensionPixelSize(DimenIds.status_layout_bottom_margin);
            params.topMargin = isMultiWindow
                    ? 0 : context.getResources().getDimensionPixelSize(DimenIds.status_layout_top_margin);
            view.setLayoutParams(params);
        }

        /**
         * A row that is GONE counts as valid, so layouts without the input field are not blocked.
         */
        public final boolean isInputValid() {
            if (views.inputLayout.getVisibility() == View.GONE) {
                return true;
            }
            return !TextUtils.isEmpty(views.inputText.getText());
        }

        public final boolean isTermsChecked() {
            if (views.termsLayout.getVisibility() == View.GONE) {
                return true;
            }
            return views.termsCheckBox.isChecked();
        }

        /**
         * The status only takes effect when both checks pass. Otherwise the button is disabled and
         * drawn at 0.4 alpha whatever status is. For example, with text typed but terms shown and
         * unchecked, the button stays disabled.
         */
        public final void refreshPrimaryButton(boolean status) {
            if (isInputValid() && isTermsChecked()) {
                views.primaryButton.setEnabled(status);
                views.primaryButton.setAlpha(status ? 1f : 0.4f);
            } else {
                views.primaryButton.setEnabled(false);
                views.primaryButton.setAlpha(0.4f);
            }
        }

        /**
         * Null or empty hides the error row. Any other text is shown in red.
         */
        public final void showErrorMessage(String message) {
            if (TextUtils.isEmpty(message)) {
                views.errorText.setVisibility(View.GONE);
            } else {
                views.errorText.setVisibility(View.VISIBLE);
                views.errorText.setTextColor(Color.RED);
                views.errorText.setText(message);
            }
        }


        /**
         * Row labels are built once, when the adapter is created, from the stored event entries.
         * They are not refreshed if those entries change later.
         */
        public class ProfileListAdapter
                extends RecyclerView.Adapter<ProfileListAdapter.ProfileViewHolder> {
            public String[] profileNames;

            public ProfileListAdapter(Context context) {
                ArrayList<EventEntryData> eventEntries =
                        EsimAddProgressData.getInstance().getEventEntries();
                // With no entries, profileNames stays null and getItemCount reports 0.
                if (eventEntries != null) {
                    profileNames = new String[eventEntries.size()];
                    for (int i = 0; i < profileNames.length; i++) {
                        StringBuffer aText = new StringBuffer();
                        // An entry without metadata gets an empty label. Otherwise the label is
                        // the provider name and the ICCID on separate lines.
                        if (eventEntries.get(i).getProfileMetaData() != null) {
                            aText.append(
                                    eventEntries.get(i).getProfileMetaData().getServiceProviderName());
                            aText.append("\nSIM ID (ICCID):\n");
                            aText.append(
                                    eventEntries.get(i).getProfileMetaData().getIccid());
                        }
                        profileNames[i] = aText.toString();
                    }
                }
            }

            @NonNull
            @Override
            public ProfileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(
                        LayoutIds.esim_profile_list_item, parent, false);
                ProfileViewHolder holder = new ProfileViewHolder(itemView);
                holder.radioButton = itemView.findViewById(ViewIds.profile_radio_button);
                holder.nameText = itemView.findViewById(ViewIds.profile_name_text);
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull ProfileViewHolder holder, int position) {
                // The click handler captures the position at bind time and relies on
                // notifyDataSetChanged rebinding each row after a selection.
                holder.itemView.setOnClickListener(
                        v -> onItemClicked(position, v));
                // Only the row matching the shared static index is checked, so one radio button is
                // on at a time.
                holder.radioButton.setChecked(position == getSelectedIndex());
                holder.nameText.setText(profileNames[position]);
            }

            private void onItemClicked(int position, View v) {
                LogUtils.logInfo(TAG, "onBindViewHolder onclick");
                selectProfileAt(position);
                reportCarrierSelection(position);
                // Rebinding every row is what clears the radio button of the previously selected
                // row.
                notifyDataSetChanged();
            }

            @Override
            public int getItemCount() {
                LogUtils.logInfo(TAG, "getItemCount = %s",
                        profileNames != null ? profileNames.length : 0);
                return profileNames != null ? profileNames.length : 0;
            }

            @Override
            public long getItemId(int position) {
                return 0L;
            }

            public class ProfileViewHolder extends RecyclerView.ViewHolder {
                public RadioButton radioButton;
                public TextView nameText;

                public ProfileViewHolder(@NonNull View itemView) {
                    super(itemView);
                }
            }

            /**
             * Reports the chosen provider name to analytics, or an empty string when there are no
             * entries or the entry has no metadata.
             */
            public final void reportCarrierSelection(int index) {
                ArrayList<EventEntryData> eventEntries =
                        EsimAddProgressData.getInstance().getEventEntries();
                String operatorName = (eventEntries != null)
                        ? (eventEntries.get(index).getProfileMetaData() != null
                        ? eventEntries.get(index).getProfileMetaData().getServiceProviderName()
                        : "") : "";
                SamsungAnalyticsLog.logEventWithDimensions(SimCardManagerUtils2.getEsimStatusCode(),
                        "8207",
                        Arrays.asList("Carrier name"),
                        Arrays.asList(operatorName));
            }
        }
    }

}
