/*
 * Drives the one preference row of an eSIM add screen, rebuilding the row's views each time it is
 * bound so they match the current add-progress state. attachNotifier subscribes to a view model
 * scoped to the host activity: state changes rebind the row, and confirm commands update the
 * status view or move to a new saved state. bindLayout reads the current state and routes it
 * through SearchViewBuilder. The builder first hides every optional section, then reveals the
 * parts that state needs and pushes titles, icons and button state to the host activity. The
 * preference and its profile list adapter share the selected profile index through a static field.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.EsimAddViewModel;
import com.samsung.android.app.telephonyui.belralia.ui.esim.SuwAddMobilePlanActivity;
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

import app.ui.binding.NetworkListBinding;

import app.util2.PackageUtil;
import app.log.LogUtils;
import app.analytics.SamsungAnalyticsLog;
import app.carrier2.EsimUtilFeature;
import app.dialogs.EsimUtils;
import app.sim4.SimCardManagerUtils2;
import app.sim2.EsimAddProgressState;
import app.sim2.SuwEsimActivationType;
import app.sim.dialog.PprDialogHelper;
import app.esim.option.EsimAddProgressData;
import app.esim.option.Progress;
import app.esim.option.ProgressKt;
import accessibility.ImeUtils;
import sem.SemSystem;
import ui.notify.NotificationContent;
import esim.add.EsimAddNetworkLocked;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Supplier;

/**
 * Bound to a recycled item view, so all per-state UI is rebuilt on every bind rather than kept
 * between binds.
 */
public class SuwEsimSearchProfilePreference extends Preference
        implements Finishable, StatusView.ViewBinder, ConfigurationListener, LifecycleNotifier {
    private static final String TAG = "NU.SuwEsimSearchProfilePreference";

    public final Context context;
    /**
     * Set only through bind(StatusView) and null until then; refreshStatus checks for null before
     * each use.
     */
    public StatusView statusView;
    /**
     * Replaced on every bindLayout call, so it always reflects the views of the latest bind and is
     * null before the first one.
     */
    public SearchInput searchInput;
    /**
     * Toggled by onAttached and onDetached; onCommand ignores commands while it is true.
     */
    public boolean detached = false;

    /**
     * Static, so every instance and the profile list adapter share one selection; each new
     * preference resets it to 0.
     */
    public static int selectedIndex;

    public SuwEsimSearchProfilePreference(Context context) {
        super(context);
        setLayoutResource(LayoutIds.PREFERENCE_LAYOUT);
        this.context = context;
        setSelectedIndex(0);
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public static void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * True only when a confirmation code is requested and the VZW activation type is current; both
     * the title and the message text switch wording on it.
     */
    public static boolean isVzwWithConfirmation() {
        return SimCardManagerUtils2.hasConfirmationCodeRequest() && SuwEsimActivationType.VZW.isCurrent();
    }

    @Override
    public void attachNotifier(LifecycleNotifier.NotifierOwnerProvider provider) {
        // Resolving the view model through the activity gives this row the same instance as other
        // users of that activity's ViewModelProvider. Both observers are tied to the provider's
        // lifecycle owner rather than the activity.
        AppCompatActivity hostActivity = getHostActivity();
        EsimAddViewModel viewModel = new ViewModelProvider(hostActivity)
                .get(EsimAddViewModel.class);
        LifecycleOwner owner = provider.getLifecycleOwner();
        observeState(viewModel, owner);
        observeCommands(viewModel, owner);
    }

    public void observeState(EsimAddViewModel viewModel, LifecycleOwner lifecycleOwner) {
        viewModel.getEsimState().observe(lifecycleOwner, this::onStateChanged);
    }

    public final void observeCommands(EsimAddViewModel viewModel, LifecycleOwner lifecycleOwner) {
        viewModel.getConfirmLiveData().observe(lifecycleOwner, this::onCommand);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        detached = false;
    }

    public final void refreshView() {
        notifyChanged();
    }

    @Override
    public void onDetached() {
        super.onDetached();
        detached = true;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        bindLayout(holder.itemView);
        holder.setDividerAllowedBelow(false);
    }

    /**
     * Every branch assigns searchInput, so refreshStatus reads the text field of the layout that
     * was just built.
     */
    public final void bindLayout(View view) {
        EsimAddProgressState curState = EsimAddProgressState.getCurrent();
        LogUtils.logInfo(TAG, "bindLayout, curState = %s", curState);
        // Case order does not affect matching, so the default branch covers only the states with
        // no case of their own, even though it sits before UNKNOWN and WRAP_UP; every branch ends
        // in break.
        switch (curState) {
            case EID_SEARCHING:
                AppCompatActivity hostActivity = getHostActivity();
                EsimAddViewModel eSimAddViewModel = new ViewModelProvider(hostActivity)
                        .get(EsimAddViewModel.class);

                // A search-again click on the view model shows the retry layout while still in
                // EID_SEARCHING, not the full-height searching layout.
                if (eSimAddViewModel.isSearchAgainClicked()) {
                    searchInput = buildRetryView(view);
                } else {
                    searchInput = buildSearchLayout(view);
                }
                break;

            // With EID search supported, a recorded add failure shows the failure message and
            // otherwise the retry layout; without that support the fallback layout is shown
            // whatever the failure flag says.
            case NOT_FOUND:
                if (EsimUtilFeature.isEidSearchSupported()) {
                    if (EsimAddProgressData.getInstance().isAddFailed()) {
                        searchInput = buildSearchFailedView(view);
                    } else {
                        searchInput = buildRetryView(view);
                    }
                } else {
                    searchInput = buildFallbackView(view);
                }
                break;

            case EID_RETRY:
                if (EsimUtilFeature.isEidSearchSupported()) {
                    if (EsimAddProgressData.getInstance().isAddFailed()) {
                        searchInput = buildSearchFailedView(view);
                    } else {
                        // Clearing the search text keeps a code entered earlier from showing in
                        // the recycled edit field when the retry layout appears.
                        searchInput = new SearchViewBuilder(context, view)
                                .setBackIcon()
                                .setTitleRes(getActionTitleRes())
                                .clearSearchText()
                                .build();
                    }
                } else {
                    searchInput = buildFallbackView(view);
                }
                break;

            // Both states share one full-height layout with both header progress views shown.
            case PROFILE_SEARCHING:
            case USER_CONSENTING:
                searchInput = new SearchViewBuilder(context, view)
                        .setFullHeight()
                        .setBackIcon()
                        .setTitle(getSearchButtonText())
                        .showHeaderLayouts()
                        .build();
                break;

            case FOUND:
                // In this found variant the close icon replaces the back icon, and the description
                // is the profile-name text. No edit field or consent box is shown, only the
                // profile list when multiple selection exists.
                if (EsimAddNetworkLocked.isFoundStateTwo()) {
                    searchInput = new SearchViewBuilder(context, view)
                            .setFullHeight()
                            .setIconClose()
                            .setTitleRes(StringRes.LOCKED_TITLE)
                            .setDescription(getProfileNameText())
                            .setupProfileList(SimCardManagerUtils2.isMultiSelectionExist())
                            .build();
                } else {
                    // Each optional section appears only under its own condition: the code field
                    // and its hint when a confirmation code is requested, the consent box when
                    // hasDownloadedProfile is true, and the list when multiple selection exists.
                    searchInput = new SearchViewBuilder(context, view)
                            .setFullHeight()
                            .setBackIcon()
                            .setTitle(getTitleText())
                            .setDescription(getMessageText())
                            .setEditText(SimCardManagerUtils2.hasConfirmationCodeRequest(), this::getCarrierName)
                            .showErrorIf(SimCardManagerUtils2.hasConfirmationCodeRequest(), getHintText())
                            .setupConsentCheckbox(this::hasDownloadedProfile)
                            .setupProfileList(SimCardManagerUtils2.isMultiSelectionExist())
                            .build();
                }
                break;

            case REGISTERING:
            case FINISH_AFTER_ENABLED: {
                // The progress numbers come from the data attached to the current state, so
                // REGISTERING and FINISH_AFTER_ENABLED both show a determinate bar.
                Progress progress = ProgressKt.asProgress(curState.data);
                searchInput = new SearchViewBuilder(context, view)
                        .setFullHeight()
                        .setBackIcon()
                        .setTitle(getProgressSubtitle())
                        .setDescriptionRes(StringRes.SEARCH_DESCRIPTION)
                        .setupProgress(progress.getCurrent(), progress.getMax(), progress.getPercent())
                        .build();
                break;
            }

            default:
                searchInput = new SearchViewBuilder(context, view)
                        .setBackIcon()
                        .setTitleRes(StringRes.DEFAULT_ACTION)
                        .build();
                break;

            // UNKNOWN is treated like a fresh start: the search layout when EID search is
            // supported, otherwise the fallback.
            case UNKNOWN:
                if (EsimUtilFeature.isEidSearchSupported()) {
                    searchInput = buildSearchLayout(view);
                } else {
                    searchInput = buildFallbackView(view);
                }
                break;

            // The title text and top-bar icon are cleared here, not set, so nothing remains from
            // the previous state.
            case WRAP_UP:
                searchInput = new SearchViewBuilder(context, view)
                        .clearTitleText()
                        .clearIcon()
                        .setFullHeight()
                        .showHeaderLayouts()
                        .build();
                break;

            case SUW_ODA_DELAY_TRANSFERRING_ESIM:
                searchInput = new SearchViewBuilder(context, view)
                        .setBackIcon()
                        .setTitleRes(getTransferTitleRes())
                        .setDescription(getTransferMessage())
                        .build();
                break;
        }
    }

    /**
     * Gives the title for the EID retry layout, with VZW wording only when that activation type is
     * current.
     */
    public final int getActionTitleRes() {
        if (SuwEsimActivationType.VZW.isCurrent()) {
            return StringRes.VZW_ACTION_TITLE;
        }
        return StringRes.DEFAULT_ACTION;
    }

    /**
     * With multiple selection the status view gets the shared selected index. Otherwise it gets
     * the edit text, but never while the device and eSIM are locked, and the keyboard is hidden.
     */
    public final void refreshStatus() {
        if (SimCardManagerUtils2.isMultiSelectionExist()) {
            if (statusView != null) {
                statusView.setStatus(selectedIndex);
            }
        } else {
            if (statusView != null && !SimCardManagerUtils2.isLockedDeviceAndLockedEsim()) {
                // getText itself returns null when the code field is hidden, so "" is passed only
                // when no layout has been built yet.
                String text = searchInput != null ? searchInput.getText() : "";
                statusView.showMessage(text);
            }
            if (searchInput != null) {
                searchInput.hideKeyboard();
            }
        }
    }

    @Override
    public void bind(StatusView view) {
        statusView = view;
    }

    /**
     * Rebinds first, then clears the shared progress data unless the new state still needs it.
     */
    private void onStateChanged(EsimAddProgressState state) {
        refreshView();
        resetUnlessFinished(state);
    }

    /**
     * Progress data is kept for FOUND, PROFILE_SEARCHING, EID_RETRY and NOT_FOUND, which read the
     * carrier name, failure flag or event entries from it; every other state resets it.
     */
    public final void resetUnlessFinished(EsimAddProgressState state) {
        if (state != EsimAddProgressState.FOUND
                && state != EsimAddProgressState.PROFILE_SEARCHING
                && state != EsimAddProgressState.EID_RETRY
                && state != EsimAddProgressState.NOT_FOUND) {
            EsimAddProgressData.getInstance().reset();
        }
    }

    private void onCommand(EsimAddViewModel.ConfirmEvent command) {
        // All rows observe the same activity-scoped LiveData, so only the row with the eSIM
        // search-profile key acts on a command.
        if (!BelraLiaKey.SUW_SIMCARD_ESIM_SEARCH_PROFILE.name().equals(getKey())) return;
        if (detached) {
            return;
        }
        LogUtils.logInfo(TAG, "command is coming : %s (%s)", command, hashCode());
        // In the locked found variant, CONFIRM clears the failure flag and saves NOT_FOUND, so the
        // next bind takes the retry branch rather than the failure message. In the other found
        // variant it hands the selection or code to the status view.
        if (command == EsimAddViewModel.ConfirmEvent.CONFIRM) {
            if (EsimAddNetworkLocked.isFoundStateTwo()) {
                EsimAddProgressData.getInstance().setAddFailed(false);
                EsimAddProgressState.NOT_FOUND.saveState();
            } else {
                refreshStatus();
            }
        }

        // Reached for every command that passes the key and detached checks, including ones other
        // than CONFIRM.
        EsimAddProgressData.getInstance().reset();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        notifyChanged();
    }

    @Override
    public void finish() {
        LogUtils.logInfo(TAG, "onFragmentResume, %s (%s)", getKey(), hashCode());
        refreshView();
    }

    /**
     * Requires the preference's context to be a ContextWrapper whose base context is an
     * AppCompatActivity; any other context makes the casts throw.
     */
    public AppCompatActivity getHostActivity() {
        return (AppCompatActivity) ((ContextWrapper) getContext()).getBaseContext();
    }

    /**
     * Full-height searching layout with the header progress shown; used for EID_SEARCHING and for
     * UNKNOWN when EID search is supported.
     */
    public final SearchInput buildSearchLayout(View view) {
        return new SearchViewBuilder(context, view)
                .setFullHeight()
                .setBackIcon()
                .setTitleRes(StringRes.SEARCH_TITLE)
                .setDescriptionRes(StringRes.SEARCH_DESCRIPTION)
                .showHeaderLayouts()
                .build();
    }

    /**
     * Shows the back icon and the failure title, puts the error text in the description, and
     * clears any code left in the edit field.
     */
    public final SearchInput buildSearchFailedView(View view) {
        String errorText = getSearchFailedMessage();
        return new SearchViewBuilder(context, view)
                .setIconBackDefault()
                .setTitleRes(StringRes.SEARCH_FAILED)
                .setDescription(errorText)
                .clearSearchText()
                .build();
    }

    /**
     * Returns "" when there is no current profile metadata or its provider name is null, because
     * Optional.map turns a null result into an empty Optional.
     */
    public final String getCarrierName() {
        return EsimAddProgressData.getInstance().getCurrentProfileMetaData()
                .map(ProfileMetaData::getServiceProviderName)
                .orElse("");
    }

    /**
     * Used whenever EID search is not supported, for NOT_FOUND, EID_RETRY and UNKNOWN alike.
     */
    public final SearchInput buildFallbackView(View view) {
        return new SearchViewBuilder(context, view)
                .setBackIcon()
                .setTitleRes(getSearchErrorRes())
                .build();
    }

    /**
     * Same content as the fallback view, but chosen on the EID-search path: after a search-again
     * click or a NOT_FOUND without a failure.
     */
    public final SearchInput buildRetryView(View view) {
        return new SearchViewBuilder(context, view)
                .setBackIcon()
                .setTitleRes(StringRes.SEARCH_ERROR)
                .build();
    }

    /**
     * VZW adds its note after a blank line; every other activation type gets only the generic
     * error text.
     */
    public final String getSearchFailedMessage() {
        if (SuwEsimActivationType.VZW.isCurrent()) {
            return context.getString(StringRes.ESIM_ERROR_MESSAGE)
                    + "\n\n" + context.getString(StringRes.VZW_ESIM_NOTE);
        } else {
            return context.getString(StringRes.ESIM_ERROR_MESSAGE);
        }
    }

    public final int getSearchErrorRes() {
        return StringRes.SEARCH_ERROR;
    }

    public final String getSearchButtonText() {
        return context.getString(StringRes.SEARCH_BUTTON);
    }

    public final String getProgressSubtitle() {
        return context.getString(StringRes.PROGRESS_SUBTITLE, getCarrierName());
    }

    /**
     * Returns null, which leaves the description empty, in two cases: when multiple selection
     * exists, and when there is no confirmation case and no carrier name. Each text has separate
     * tablet and phone versions.
     */
    public final String getMessageText() {
        String network = getCarrierName();
        if (SimCardManagerUtils2.isMultiSelectionExist()) {
            return null;
        } else if (isVzwWithConfirmation()) {
            return context.getString(PackageUtil.isTablet(context) ? StringRes.VZW_SEARCH_MESSAGE_TABLET
                    : StringRes.VZW_SEARCH_MESSAGE_PHONE, network);
        } else if (!TextUtils.isEmpty(network)) {
            return PackageUtil.isTablet(context) ? context.getString(StringRes.SEARCH_MESSAGE_TABLET, network)
                    : context.getString(StringRes.SEARCH_MESSAGE_PHONE, network);
        }
        return null;
    }

    /**
     * Multiple selection takes precedence over the VZW confirmation title; otherwise the carrier
     * name is formatted into the title, and may be "".
     */
    public final String getTitleText() {
        if (SimCardManagerUtils2.isMultiSelectionExist()) {
            return context.getString(PackageUtil.isTablet(context) ? StringRes.TITLE_TABLET
                    : StringRes.TITLE_PHONE);
        } else if (isVzwWithConfirmation()) {
            return context.getString(StringRes.VZW_TITLE);
        } else {
            return context.getString(StringRes.TITLE_FORMAT, getCarrierName());
        }
    }

    public final int getTransferTitleRes() {
        if (EsimUtils.isEsimFeatureEnabled()) {
            return StringRes.TRANSFER_ESIM_TITLE;
        } else {
            return StringRes.TRANSFER_TITLE;
        }
    }

    /**
     * With the eSIM feature enabled only the done text is shown. Otherwise the transfer message
     * and a device-specific line are joined by a blank line.
     */
    public final String getTransferMessage() {
        if (EsimUtils.isEsimFeatureEnabled()) {
            return context.getString(StringRes.TRANSFER_DONE);
        } else {
            String another = PackageUtil.isTablet(context) ? context.getString(StringRes.TRANSFER_TABLET)
                    : context.getString(StringRes.TRANSFER_PHONE);
            return context.getString(StringRes.TRANSFER_MESSAGE)
                    + "\n\n" + another;
        }
    }

    /**
     * Returns null when the carrier name is empty, so the locked found layout then has no
     * description.
     */
    public final String getProfileNameText() {
        String network = getCarrierName();
        if (!TextUtils.isEmpty(network)) {
            return PackageUtil.isTablet(context) ? context.getString(StringRes.PROFILE_NAME_TABLET, network)
                    : context.getString(StringRes.PROFILE_NAME_PHONE, network);
        }
        return null;
    }

    /**
     * Shown as red error text under the code field only while an add is in progress; null hides
     * that text.
     */
    public final String getHintText() {
        if (EsimAddProgressData.getInstance().isAddInProgress()) {
            return context.getString(StringRes.SELECTION_HINT);
        }
        return null;
    }

    /**
     * True only when a current download response exists, has metadata, and isPprEsim returns true;
     * any missing link makes the chain empty. It decides whether the consent checkbox appears.
     */
    public final boolean hasDownloadedProfile() {
        return EsimAddProgressData.getInstance().getCurrentProfileDownloadResponse()
                .map(ProfileDownloadResponse::getProfileMetaData)
                .map(EsimUtils::isPprEsim)
                .filter(SuwEsimSearchProfilePreference::isTrue)
                .isPresent();
    }

    /**
     * Unboxing a null would throw, but the Optional chain above never passes null here because map
     * drops null results.
     */
    public static boolean isTrue(Boolean value) {
        return value;
    }

    /**
     * Every builder starts by resetting the bound views. Each setter then changes only its own
     * part of the row or of the host activity and returns this, and build() wraps the live views
     * as a SearchInput.
     */
    public static class SearchViewBuilder {
        /**
         * The code field holds at most 50 characters; handleTextLength truncates anything longer.
         */
        private static final int MAX_LENGTH = 50;

        public final Context context;
        /**
         * Bound to the view passed in, so two builders made for the same recycled item view share
         * the same widgets.
         */
        public final NetworkListBinding binding;

        public SearchViewBuilder(Context context, View view) {
            this.context = context;
            this.binding = NetworkListBinding.bind(view);
            // Runs on every new builder, so a state's layout never keeps sections shown by the
            // state bound before it.
            resetViews();
        }

        /**
         * Reads context and binding through the enclosing builder when it is drawn or clicked,
         * after the constructor has assigned them.
         */
        public final ClickableSpan linkSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                ds.setColor(context.getColor(ColorResources.LINK_COLOR));
            }

            // Logs an analytics event, then opens the PPR dialog only if a download response is
            // present; otherwise the click has no other effect.
            @Override
            public void onClick(View widget) {
                SamsungAnalyticsLog.logEvent(SimCardManagerUtils2.getEsimStatusCodeForNetwork(), "1055");
                EsimAddProgressData.getInstance().getCurrentProfileDownloadResponse()
                        .ifPresent(this::showPprDialog);
            }

            private void showPprDialog(ProfileDownloadResponse response) {
                PprDialogHelper.getInstance().build(context,
                        response.getProfileMetaData(),
                        this::onDialogResult);
            }

            public final void onDialogResult(String action, String plmn) {
                // Only the exact action "YES" checks the consent box; any other action or null
                // unchecks it, and the plmn argument is not used.
                boolean pprTermsCheck = "YES".equals(action);
                binding.enableCheckBox.setChecked(pprTermsCheck);
                refreshPrimaryButton();
            }
        };

        public SearchViewBuilder setEditText(boolean show, Supplier<String> hintSplr) {
            if (!show) {
                return this;
            }
            binding.contentLayout.setVisibility(View.VISIBLE);
            binding.searchEdit.setEnabled(true);
            // Listeners from an earlier bind of the same edit field are replaced, not stacked.
            int listenerTagKey = binding.searchEdit.getId();
            // The watcher pair is stored in a tag keyed by the field's view id. Removing the old
            // pair keeps one text watcher and one layout listener per field, so a rebind does not
            // double every length check and button refresh.
            Object previousListeners = binding.searchEdit.getTag(listenerTagKey);
            if (previousListeners instanceof Object[]) {
                Object[] previous = (Object[]) previousListeners;
                binding.searchEdit.removeTextChangedListener((TextWatcher) previous[0]);
                binding.searchEdit.removeOnLayoutChangeListener((View.OnLayoutChangeListener) previous[1]);
            }
            // Only afterTextChanged does work: it enforces the length limit, then re-checks
            // whether the primary button may be enabled.
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    handleTextLength(s);
                    refreshPrimaryButton();
                }
            };
            binding.searchEdit.addTextChangedListener(textWatcher);

            binding.searchEdit.setOnEditorActionListener(this::onEditorAction);
            View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The primary button is visible only while no input method is shown, and this
                    // is re-checked on each layout change of the field.
                    updatePrimaryVisible(!SemSystem.semIsInputMethodShown(ImeUtils.getImm()));
                }
            };
            binding.searchEdit.addOnLayoutChangeListener(layoutListener);
            // Saved so the next setEditText on this field can find and remove these exact listener
            // objects.
            binding.searchEdit.setTag(listenerTagKey, new Object[] {textWatcher, layoutListener});
            // Under VZW the footer text is shown; otherwise the title text is. The content
            // description follows the same choice.
            SuwEsimActivationType activationType = SuwEsimActivationType.VZW;
            if (activationType.isCurrent()) {
                binding.footerText.setVisibility(View.VISIBLE);
            } else {
                binding.titleText.setVisibility(View.VISIBLE);
            }
            binding.searchEdit.setContentDescription(context.getString(
                    activationType.isCurrent() ? StringRes.VZW_TITLE : StringRes.CONTENT_DESCRIPTION_DEFAULT));
            // With the field still empty this disables the primary button until a code is typed.
            refreshPrimaryButton();
            binding.searchEdit.requestFocus();
            ImeUtils.showKeyboardDelayed(binding.searchEdit, InputMethodManager.SHOW_IMPLICIT, 100);
            return this;
        }

        /**
         * Done activates the primary action only when every visible input is valid, but the
         * keyboard is hidden and the event consumed either way. Other actions return false and
         * keep their default handling.
         */
        private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (isAllValid()) {
                    activatePrimary();
                }
                ImeUtils.hideKeyboard(binding.searchEdit, 0);
                return true;
            }
            return false;
        }

        /**
         * Shows the selection list only when asked.
         */
        public SearchViewBuilder setupProfileList(boolean value) {
            if (!value) {
                return this;
            }
            binding.checkLayout.setVisibility(View.VISIBLE);
            SearchResultAdapter adapter = new SearchResultAdapter();
            // An adapter is installed only on the first bind of this list. Later binds keep the
            // existing adapter and the item texts it captured, and the new adapter object is not
            // used.
            if (binding.recyclerView.getAdapter() == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                binding.recyclerView.setLayoutManager(layoutManager);
                binding.recyclerView.setAdapter(adapter);
                binding.recyclerView.setNestedScrollingEnabled(false);
            }
            return this;
        }

        /**
         * The supplier is called once per bind. When it returns false the detail section stays
         * hidden, and isConsentValid then treats consent as given.
         */
        public SearchViewBuilder setupConsentCheckbox(Supplier<Boolean> visibilitySplr) {
            if (!visibilitySplr.get()) {
                return this;
            }
            binding.detailLayout.setVisibility(View.VISIBLE);
            binding.detailText.setEnabled(true);
            binding.enableCheckBox.setEnabled(true);
            binding.detailText.setText(buildConsentText());
            binding.detailText.setMovementMethod(LinkMovementMethod.getInstance());
            // Each check change re-evaluates the primary button, and this includes the change made
            // by the PPR dialog result.
            binding.enableCheckBox.setOnCheckedChangeListener(this::onConsentChanged);
            refreshPrimaryButton();
            return this;
        }

        private void onConsentChanged(CompoundButton button, boolean value) {
            refreshPrimaryButton();
        }

        /**
         * The link covers the text between the two placeholders, which are removed. Example: "Read
         * %1$sterms%2$s here" gives start 5 and end 14 − 4 = 10, so "terms" is underlined in "Read
         * terms here". The string must contain %1$s before %2$s.
         */
        public final SpannableString buildConsentText() {
            String detailText = context.getString(StringRes.CONSENT_TEXT);
            int start = detailText.indexOf("%1$s");
            // the link ends before "%2$s", shifted by the removed "%1$s" placeholder
            int end = detailText.indexOf("%2$s") - 4;
            detailText = detailText.replace("%1$s", "").replace("%2$s", "");
            SpannableString linkText = new SpannableString(detailText);
            // Exclusive on both ends, so text inserted at either edge of the link is not added to
            // the link.
            linkText.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return linkText;
        }

        /**
         * Shows the determinate bar and percentage text inside the status layout; the
         * indeterminate header progress stays hidden unless showHeaderLayouts is also called.
         */
        public SearchViewBuilder setupProgress(int value, int total, int percent) {
            binding.statusLayout.setVisibility(View.VISIBLE);
            binding.firstProgress.setVisibility(View.VISIBLE);
            binding.statusText.setVisibility(View.VISIBLE);
            updateProgress(value, total, percent);
            return this;
        }

        public SearchViewBuilder showHeaderLayouts() {
            binding.statusLayout.setVisibility(View.VISIBLE);
            binding.secondProgress.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * Sets the maximum before the value. The percentage is passed in and formatted as given,
         * not computed from value and total.
         */
        public void updateProgress(int value, int total, int percent) {
            binding.firstProgress.setMax(total);
            binding.firstProgress.setProgress(value);
            binding.statusText.setText(context.getString(StringRes.PROGRESS_PERCENT, percent));
        }

        public SearchViewBuilder setTitleRes(int res) {
            return setTitle(context.getString(res));
        }

        public SearchViewBuilder setDescriptionRes(int res) {
            return setDescription(context.getString(res));
        }

        /**
         * This and the other icon and text setters affect the host only when the activity
         * implements NotificationContent; otherwise they do nothing. Icon 0 clears the icon.
         */
        public SearchViewBuilder clearIcon() {
            ContextWrapper wrapper = (ContextWrapper) context;
            Context networkList = wrapper.getBaseContext();
            if (networkList instanceof NotificationContent) {
                NotificationContent listener = (NotificationContent) networkList;
                listener.setIcon(0);
            }
            return this;
        }

        public SearchViewBuilder setIconClose() {
            ContextWrapper wrapper = (ContextWrapper) context;
            Context networkList = wrapper.getBaseContext();
            if (networkList instanceof NotificationContent) {
                NotificationContent listener = (NotificationContent) networkList;
                listener.setIcon(DrawableRes.ICON_CLOSE);
            }
            return this;
        }

        public SearchViewBuilder setBackIcon() {
            ContextWrapper wrapper = (ContextWrapper) context;
            Context networkList = wrapper.getBaseContext();
            if (networkList instanceof NotificationContent) {
                NotificationContent listener = (NotificationContent) networkList;
                listener.setIcon(DrawableRes.ICON_BACK);
            }
            return this;
        }

        /**
         * Forwards the text to the host's title. A null title, as passed by clearTitleText, is
         * passed through unchanged.
         */
        public SearchViewBuilder setTitle(String title) {
            ContextWrapper wrapper = (ContextWrapper) context;
            Context networkList = wrapper.getBaseContext();
            if (networkList instanceof NotificationContent) {
                NotificationContent listener = (NotificationContent) networkList;
                listener.setTitle2(title);
            }
            return this;
        }

        public SearchViewBuilder setDescription(String text) {
            ContextWrapper wrapper = (ContextWrapper) context;
            Context networkList = wrapper.getBaseContext();
            if (networkList instanceof NotificationContent) {
                NotificationContent listener = (NotificationContent) networkList;
                listener.setDescription(text);
            }
            return this;
        }

        public SearchViewBuilder setIconBackDefault() {
            ContextWrapper wrapper = (ContextWrapper) context;
            Context networkList = wrapper.getBaseContext();
            if (networkList instanceof NotificationContent) {
                NotificationContent listener = (NotificationContent) networkList;
                listener.setIcon(DrawableRes.ICON_BACK);
            }
            return this;
        }

        /**
         * Clears the field's text, which also runs any text watcher still attached to it.
         */
        public SearchViewBuilder clearSearchText() {
            binding.searchEdit.setText(null);
            return this;
        }

        public SearchViewBuilder clearTitleText() {
            ContextWrapper wrapper = (ContextWrapper) context;
            Context networkList = wrapper.getBaseContext();
            if (networkList instanceof NotificationContent) {
                NotificationContent listener = (NotificationContent) networkList;
                listener.setTitle2(null);
            }
            return this;
        }

        /**
         * The root spans its parent; resetViews sets it back to wrap content with a minimum height
         * on the next bind.
         */
        public SearchViewBuilder setFullHeight() {
            setSpacerHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            return this;
        }

        /**
         * Shows the error only when the condition holds. A null or empty message still hides the
         * error text through showError.
         */
        public SearchViewBuilder showErrorIf(boolean value, String error) {
            if (!value) {
                return this;
            }
            showError(error);
            return this;
        }

        /**
         * The returned input reads the bound views each time it is called, so it reports the
         * current field content, not a copy made at build time.
         */
        public SearchInput build() {
            return new SearchInput() {
                @Override
                public String getText() {
                    // Returns null whenever the code field is hidden, so callers cannot tell a
                    // hidden field from a missing input by "" alone.
                    if (binding.contentLayout.getVisibility() == View.VISIBLE) {
                        return binding.searchEdit.getText().toString();
                    } else {
                        return null;
                    }
                }

                @Override
                public void hideKeyboard() {
                    if (binding.contentLayout.getVisibility() == View.VISIBLE) {
                        ImeUtils.hideKeyboard(binding.searchEdit, 0);
                    }
                }
            };
        }

        /**
         * Above 50 characters the text is cut to 50 and the error is shown. setText re-runs this
         * watcher with exactly 50 characters, which takes neither branch, so the error stays
         * visible. It clears only once the text is shorter than 50.
         */
        public final void handleTextLength(Editable s) {
            if (s.length() > MAX_LENGTH) {
                showError(context.getString(StringRes.MAX_LENGTH_ERROR, MAX_LENGTH));
                binding.searchEdit.setText(s.subSequence(0, MAX_LENGTH));
                binding.searchEdit.setSelection(MAX_LENGTH);
            } else if (s.length() < MAX_LENGTH) {
                showError("");
            }
        }

        /**
         * An empty or null message hides the text; any other message is shown in red.
         */
        public final void showError(String message) {
            if (TextUtils.isEmpty(message)) {
                binding.subtitleText.setVisibility(View.GONE);
            } else {
                binding.subtitleText.setVisibility(View.VISIBLE);
                binding.subtitleText.setTextColor(Color.RED);
                binding.subtitleText.setText(message);
            }
        }

        /**
         * Unlike the NotificationContent setters, this casts unconditionally, so the host must be
         * a SuwAddMobilePlanActivity.
         */
        public final void refreshPrimaryButton() {
            ContextWrapper wrapper = (ContextWrapper) context;
            Context networkList = wrapper.getBaseContext();
            SuwAddMobilePlanActivity listener = (SuwAddMobilePlanActivity) networkList;
            listener.setPrimaryButtonEnabled(isAllValid());
        }

        /**
         * Both checks must pass. In a found layout with no code request and no PPR consent, both
         * sections are GONE, so the primary button is enabled at once.
         */
        public final boolean isAllValid() {
            return isEditValid() && isConsentValid();
        }

        /**
         * Only GONE counts as hidden here; a field that is merely invisible still needs text.
         */
        public final boolean isEditValid() {
            if (binding.contentLayout.getVisibility() == View.GONE) {
                return true;
            }
            return !TextUtils.isEmpty(binding.searchEdit.getText());
        }

        /**
         * With the detail section shown, the primary action requires the consent box to be
         * checked.
         */
        public final boolean isConsentValid() {
            if (binding.detailLayout.getVisibility() == View.GONE) {
                return true;
            }
            return binding.enableCheckBox.isChecked();
        }

        /**
         * Changes the height of the root's existing layout params and sets them again so the
         * change is applied.
         */
        public final void setSpacerHeight(int height) {
            ViewGroup.LayoutParams params = binding.rootLayout.getLayoutParams();
            params.height = height;
            binding.rootLayout.setLayoutParams(params);
        }

        /**
         * The dimension id is resolved to pixels against the current resources.
         */
        public final void setSpacerMinHeight(int res) {
            binding.rootLayout.setMinimumHeight(context.getResources()
                    .getDimensionPixelSize(res));
        }

        /**
         * The host must be a SuwAddMobilePlanActivity, as in refreshPrimaryButton.
         */
        public final void updatePrimaryVisible(boolean visible) {
            ContextWrapper wrapper = (ContextWrapper) context;
            Context networkList = wrapper.getBaseContext();
            SuwAddMobilePlanActivity listener = (SuwAddMobilePlanActivity) networkList;
            listener.setPrimaryButtonVisible(visible);
        }

        /**
         * Fired from the keyboard's Done action, and only after isAllValid has passed.
         */
        public final void activatePrimary() {
            ContextWrapper wrapper = (ContextWrapper) context;
            Context networkList = wrapper.getBaseContext();
            SuwAddMobilePlanActivity listener = (SuwAddMobilePlanActivity) networkList;
            listener.onPrimaryButtonActivated();
        }

        /**
         * Puts the recycled view into the base state that all builder setters assume: wrap-content
         * root, no description, and every optional section GONE.
         */
        public final void resetViews() {
            setSpacerHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setSpacerMinHeight(DimenIds.MIN_SPACER_HEIGHT);
            setDescription(null);
            binding.contentLayout.setVisibility(View.GONE);
            binding.detailLayout.setVisibility(View.GONE);
            binding.statusLayout.setVisibility(View.GONE);
            binding.secondProgress.setVisibility(View.GONE);
            binding.firstProgress.setVisibility(View.GONE);
            binding.statusText.setVisibility(View.GONE);
            binding.subtitleText.setVisibility(View.GONE);
            binding.titleText.setVisibility(View.GONE);
            binding.footerText.setVisibility(View.GONE);
            binding.checkLayout.setVisibility(View.GONE);
        }

        /**
         * Lists the event entries held by the shared progress data as radio rows. The checked row
         * follows the static selected index of the enclosing preference.
         */
        public static class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultHolder> {
            /**
             * Stays null when there are no event entries, and getItemCount then reports 0.
             */
            public String [] items;

            /**
             * Texts are built once here. An entry without metadata gives an empty row text rather
             * than being skipped, so positions stay aligned with the entry list.
             */
            public SearchResultAdapter() {
                EsimAddProgressData addProgressInstance = EsimAddProgressData.getInstance();
                ArrayList<EventEntryData> entries = addProgressInstance.getEventEntries();

                if (entries!= null) {
                    String[] items = new String[entries.size()];
                    for (int i=0;i<items.length;i++) {
                        StringBuffer displayText = new StringBuffer();
                        if (entries.get(i).getProfileMetaData()!=null) {
                            displayText.append(entries.get(i).getProfileMetaData().getServiceProviderName());
                            displayText.append("\nSIM ID (ICCID):\n");
                            displayText.append(entries.get(i).getProfileMetaData().getIccid());
                        }
                        items[i] = displayText.toString();
                    }
                    this.items = items;
                }
            }

            /**
             * Re-reads the entries at click time and logs the provider name, or "" when that entry
             * has no metadata.
             */
            public final void logItemSelected(int index) {
                ArrayList<EventEntryData> entries = EsimAddProgressData.getInstance().getEventEntries();
                String operatorName = "";
                if (entries!= null && entries.get(index).getProfileMetaData()!=null) {
                    operatorName = entries.get(index).getProfileMetaData().getServiceProviderName();
                }
                SamsungAnalyticsLog.logEventWithDimensions(SimCardManagerUtils2.getEsimStatusCodeForNetwork(), "8207",
                        Arrays.asList("Carrier name"), Arrays.asList(operatorName));
            }

            /**
             * Rebinding every row after storing the index leaves only the clicked row's radio
             * button checked.
             */
            private void onItemClicked(int index, View view) {
                LogUtils.logInfo(TAG, "onBindViewHolder onclick");
                setSelectedIndex(index);
                logItemSelected(index);
                notifyDataSetChanged();
            }

            @Override
            public void onBindViewHolder(ResultHolder holder, int position) {
                // The position is captured when the row is bound, and notifyDataSetChanged rebinds
                // every row, so the captured position is refreshed after each click.
                holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
                holder.radio.setChecked(position == getSelectedIndex());
                holder.label.setText(items[position]);
            }

            /**
             * Logs the count on each call and returns 0 for a null item array.
             */
            @Override
            public int getItemCount() {
                LogUtils.logInfo(TAG, "getItemCount = %s", items!= null?items.length:0);
                return items!= null? items.length : 0;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            /**
             * The radio button and label are looked up once per holder here and reused on every
             * rebind.
             */
            @Override
            public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View itemView = inflater.inflate(LayoutIds.RESULT_ITEM_LAYOUT, parent, false);
                ResultHolder holder = new ResultHolder(itemView);
                holder.radio = itemView.findViewById(ViewIds.RADIO_BUTTON);
                holder.label = itemView.findViewById(ViewIds.LABEL_TEXT);
                return holder;
            }

            /**
             * Holds the two child views that onCreateViewHolder finds; they are set after
             * construction.
             */
            public class ResultHolder extends RecyclerView.ViewHolder {
                public RadioButton radio;
                public TextView label;

                public ResultHolder(View itemView) {
                    super(itemView);
                }
            }
        }
    }

    /**
     * Gives the preference read access to the code field and control over the keyboard for the
     * layout built most recently, without holding the builder itself.
     */
    public interface SearchInput {
        String getText();

        void hideKeyboard();
    }
}
