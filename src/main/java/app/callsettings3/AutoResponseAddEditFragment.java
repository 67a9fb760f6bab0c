/*
 * Lets the user add a screen-call auto response or edit one, as a keyword paired with a reply
 * text, and saves it through the call settings repository. onCreate reads the mode argument, where
 * 1 means edit, and loads every stored item once into autoResponses. onCreateView then builds the
 * views, and in edit mode setupKeywordField fills both fields from the stored item. Each keystroke
 * runs the field's length filter and then its watcher, which re-runs validation (limit counter,
 * duplicate error, tint) and recomputes whether save is enabled. Saving inserts or updates through
 * the repository and, on a positive result, removes this fragment and pops the back stack.
 */
package app.callsettings3;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.telephonyui.callsettings.api.entity.ScreenCallAutoResponseItem;

import app.log.LogUtils;

import app.res.ColorRes;
import app.res.PluralsRes;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;

import java.util.Iterator;
import java.util.List;

import app.accessibility.AccessibilityUtils;
import accessibility.DisplayMetricsUtils;
import accessibility.ImeUtils;
import sem.SemView;
import sesl.SeslFragmentTransaction;

public class AutoResponseAddEditFragment extends BottomNavigationFragment {

    public static final String TAG = AutoResponseAddEditFragment.class.getName();

    /**
     * Set from the "mode" argument in onCreate: 1 loads and later updates an existing item, and 0
     * adds a new one.
     */
    public int mode = 0;

    public TextView keywordError;

    public TextView responseError;

    /**
     * Repository for auto-response items taken from CallSettingsApi in onCreate; setupKeywordField
     * looks items up in it and onSaveSelected inserts or updates through it.
     */
    public CrudRepository<ScreenCallAutoResponseItem> responseStore;

    public EditText keywordEditText;

    public EditText responseEditText;

    public TextView keywordCounter;

    public TextView responseCounter;

    /**
     * Keyword and response of the item being edited, kept so the duplicate checks skip the item's
     * own unchanged text; both stay null while adding.
     */
    public String originalKeyword;

    public String originalResponse;

    /**
     * Stored item returned by getItem2 in edit mode, which onSaveSelected hands to update2 as the
     * item to replace; null while adding or when the lookup finds nothing.
     */
    public ScreenCallAutoResponseItem editingItem;

    /**
     * Snapshot of every stored item taken once in onCreate; both duplicate checks scan it, and a
     * successful insert appends to it.
     */
    public List<ScreenCallAutoResponseItem> autoResponses;

    public NestedScrollView scrollView;

    /**
     * Runs on both focus gain and focus loss, ignores both parameters and places the cursor after
     * the last character of the response.
     */
    private void moveCursorToEnd(View view, boolean hasFocus) {
        this.responseEditText.setSelection(
                responseEditText.length());
    }

    /**
     * setupKeywordField must run before the validation and menu updates, because it assigns the
     * fields, counters and error views they read. The first validation pass applies counter, error
     * and tint state to the initial or loaded text before any typing.
     */
    public final void setupViews(View view) {
        View roundedView = view.findViewById(ResourceIds2.resId2131296403);
        SemView.semSetRoundedCorners(roundedView, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(roundedView, SemView.SEM_ROUNDED_CORNERS_ALL, getContext().getColor(ColorRes.roundedCornerBackground));

        bottomNavContainer = (LinearLayout) view.findViewById(ResourceIds2.resId2131296474);
        scrollView = (NestedScrollView) view.findViewById(ResourceIds2.resId2131297341);
        initBottomNavigation(view);
        setupKeywordField(view);
        updateKeywordValidation();
        updateMenuItems();
        updateResponseValidation();
        applyTextStyles(view);
    }

    /**
     * The counter appears once the text reaches the 346-character limit that the response filter
     * enforces, so 346 characters show it and 345 hide it. A visible counter or a duplicate error
     * tints the field with the error colour.
     */
    public final void updateResponseValidation() {
        int color_id;
        if (this.responseEditText.length() >= 346) {
            this.responseCounter.setVisibility(View.VISIBLE);
        } else {
            this.responseCounter.setVisibility(View.GONE);
        }
        if (isDuplicateResponse(this.responseEditText.getText().toString())) {
            this.responseError.setVisibility(View.VISIBLE);
        } else {
            this.responseError.setVisibility(View.GONE);
        }
        if (this.responseError.getVisibility() == View.VISIBLE
                || this.responseCounter.getVisibility() == View.VISIBLE) {
            color_id = ColorRes.editTextTintError;
        } else {
            color_id = ColorRes.editTextTintNormal;
        }
        this.responseEditText
                .getBackground()
                .setTintList(
                        ContextCompat.getColorStateList(
                                getContext(), color_id));
    }

    /**
     * Scans autoResponses for a response exactly equal to the given text, with case and spaces
     * counting. A match equal to originalResponse is skipped, so in edit mode the unchanged text
     * never counts as a duplicate; while adding, originalResponse is null and every match counts.
     */
    public final boolean isDuplicateResponse(String response) {
        Iterator<ScreenCallAutoResponseItem> it = this.autoResponses.iterator();
        while (it.hasNext()) {
            ScreenCallAutoResponseItem responseItem = it.next();
            if (responseItem.response.equals(response)
                    && !responseItem.response.equals(
                            this.originalResponse)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds both text fields with their counter and error views, attaches filters and watchers,
     * and in edit mode loads the item to edit.
     */
    public final void setupKeywordField(View view) {
        this.keywordEditText = (EditText) view.findViewById(ResourceIds2.resId2131296882);
        // Passes private options to the keyboard that turn off its sticker and GIF panels for this
        // field.
        this.keywordEditText.setPrivateImeOptions("disableSticker=true;disableGifKeyboard=true");
        this.keywordEditText.requestFocus();
        // The filter runs before each change is applied; the watcher added next re-validates after
        // each accepted edit.
        this.keywordEditText.setFilters(createKeywordLengthFilter());
        this.keywordEditText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        AutoResponseAddEditFragment.onKeywordTextChanged(
                                AutoResponseAddEditFragment.this);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        AutoResponseAddEditFragment.this.updateMenuItems();
                    }
                });
        this.keywordCounter = (TextView) view.findViewById(ResourceIds2.resId2131296637);
        this.responseCounter = (TextView) view.findViewById(ResourceIds2.resId2131296634);
        // The limit message uses the same number, 18, both as the plural quantity and as the
        // format argument; the response counter below does the same with 346.
        this.keywordCounter.setText(String.format(getResources().getQuantityString(PluralsRes.characterLimitReached, 18), new Object[]{18}));
        this.responseCounter.setText(String.format(getResources().getQuantityString(PluralsRes.characterLimitReached, 346), new Object[]{346}));
        this.keywordError = (TextView) view.findViewById(ResourceIds2.resId2131296636);
        this.responseError = (TextView) view.findViewById(ResourceIds2.resId2131296633);
        this.responseEditText = (EditText) view.findViewById(ResourceIds2.resId2131297274);
        this.responseEditText.setPrivateImeOptions("disableSticker=true;disableGifKeyboard=true");
        this.responseEditText.setOnFocusChangeListener((View focusedView, boolean hasFocus) -> moveCursorToEnd(focusedView, hasFocus));
        this.responseEditText.setOnTouchListener(this::disallowInterceptOnTouch);
        this.responseEditText.setFilters(createResponseLengthFilter());
        this.responseEditText.addTextChangedListener(
                new TextWatcher() {
                    // Field height at the last scroll; it starts at 0, so the first
                    // afterTextChanged call scrolls whenever the field already has a height.
                    public int lastHeight;

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        AutoResponseAddEditFragment.onResponseTextChanged(
                                AutoResponseAddEditFragment.this);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Keep the bottom in view while the response field grows.
                        if (lastHeight != getResponseEditText(AutoResponseAddEditFragment.this).getHeight()) {
                            this.lastHeight = getResponseEditText(AutoResponseAddEditFragment.this).getHeight();
                            getScrollView(AutoResponseAddEditFragment.this).scrollTo(0, getScrollView(AutoResponseAddEditFragment.this).getBottom());
                        }
                        AutoResponseAddEditFragment.this.updateMenuItems();
                    }
                });
        // In edit mode getItem2 receives a probe item built from the id, keyword and response
        // arguments, with -1 and 1 in the last two slots, and its result becomes editingItem.
        if (this.mode == 1) {
            long respond_id_x = getArguments().getLong("args_quick_response_id");
            String responseid_keyword = getArguments().getString("args_quick_response_keyword");
            String responseid_response = getArguments().getString("args_quick_response_response");
            this.editingItem = this.responseStore.getItem2(new ScreenCallAutoResponseItem(
                    respond_id_x,
                    responseid_keyword,
                    responseid_response,
                    -1,
                    1));
            ScreenCallAutoResponseItem responseItem = this.editingItem;
            // When the lookup returns null, the fields stay empty and both originals stay null.
            // The texts are set only after every view field above is assigned, because setText
            // fires the watchers, which read the counters, the error views and the other field.
            if (responseItem != null) {
                this.originalKeyword = responseItem.keyword;
                this.originalResponse = this.editingItem.response;
                this.keywordEditText.setText(this.originalKeyword);
                this.responseEditText.setText(this.originalResponse);
            }
        }
    }

    /**
     * Applies the same rule as isDuplicateResponse to keywords: an exact match against a stored
     * keyword, skipping a match equal to originalKeyword.
     */
    public final boolean isDuplicateKeyword(String keyword) {
        Iterator<ScreenCallAutoResponseItem> it = this.autoResponses.iterator();
        while (it.hasNext()) {
            ScreenCallAutoResponseItem responseItem = it.next();
            if (responseItem.keyword.equals(keyword)
                    && !responseItem.keyword.equals(
                            this.originalKeyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors updateResponseValidation with the keyword limit of 18, so 18 characters show the
     * counter and 17 hide it.
     */
    public final void updateKeywordValidation() {
        int color_id;
        if (this.keywordEditText.length() >= 18) {
            this.keywordCounter.setVisibility(View.VISIBLE);
        } else {
            this.keywordCounter.setVisibility(View.GONE);
        }
        if (isDuplicateKeyword(this.keywordEditText.getText().toString())) {
            this.keywordError.setVisibility(View.VISIBLE);
        } else {
            this.keywordError.setVisibility(View.GONE);
        }
        if (this.keywordError.getVisibility() == View.VISIBLE
                || this.keywordCounter.getVisibility() == View.VISIBLE) {
            color_id = ColorRes.editTextTintError;
        } else {
            color_id = ColorRes.editTextTintNormal;
        }
        this.keywordEditText
                .getBackground()
                .setTintList(
                        ContextCompat.getColorStateList(
                                getContext(), color_id));
    }

    /**
     * Checks only the duplicate errors; a visible limit counter on its own does not block saving.
     */
    public final boolean hasNoErrors() {
        if (this.keywordError.getVisibility() == View.GONE
                && this.responseError.getVisibility() == View.GONE) {
            return true;
        }
        return false;
    }

    /**
     * True only when both fields contain at least one character above a space. For example, "  "
     * has a trimmed length of 0 and fails, while " a " passes.
     */
    public final boolean hasRequiredFields() {
        boolean filled = false;
        String keyword = this.keywordEditText.getText().toString();
        String response = this.responseEditText.getText().toString();
        if (!TextUtils.isEmpty(keyword)
                && !TextUtils.isEmpty(response)
                && TextUtils.getTrimmedLength(keyword) != 0
                && TextUtils.getTrimmedLength(response) != 0) {
            filled = true;
        }
        return filled;
    }

    /**
     * Wraps an 18-character LengthFilter. A rejected edit returns the slice of dest it would have
     * replaced, so the text stays exactly as it was.
     */
    public final InputFilter[] createKeywordLengthFilter() {
        return new InputFilter[] {
            new InputFilter.LengthFilter(18) {
                // Input past the limit is rejected and the limit warning is shown.
                @Override
                public CharSequence filter(
                        CharSequence charSequence,
                        int start,
                        int end,
                        Spanned dest,
                        int dstart,
                        int dend) {
                    if (charSequence == null) {
                        return "";
                    }
                    // Rejects a non-empty insertion once dest already exceeds 18 characters, or a
                    // two-character insertion into 17 or more. For example, with 17 characters a
                    // two-character insertion is refused whole, and the counter and error tint
                    // appear at once.
                    if ((charSequence.length() != 0 && dest.length() > 18)
                            || (charSequence.length() == 2 && dest.length() >= 17)) {
                        AutoResponseAddEditFragment.getKeywordCounter(AutoResponseAddEditFragment.this).setVisibility(View.VISIBLE);
                        getKeywordEditText(AutoResponseAddEditFragment.this).getBackground().setTintList(ContextCompat.getColorStateList(AutoResponseAddEditFragment.this.getContext(), ColorRes.editTextTintError));
                        return dest.toString().substring(dstart, dend);
                    }
                    // Other edits go through the standard LengthFilter, which trims the insertion
                    // to what still fits in 18 characters.
                    return super.filter(charSequence, start, end, dest, dstart, dend);
                }
            }
        };
    }

    /**
     * Uses the same scheme as the keyword filter, with a limit of 346.
     */
    public final InputFilter[] createResponseLengthFilter() {
        return new InputFilter[] {
            new InputFilter.LengthFilter(346) {
                // Input past the limit is rejected and the limit warning is shown.
                @Override
                public CharSequence filter(
                        CharSequence charSequence,
                        int start,
                        int end,
                        Spanned dest,
                        int dstart,
                        int dend) {
                    if (charSequence == null) {
                        return "";
                    }
                    // Passes the edit through unless the insertion is non-empty and dest exceeds
                    // 346, or it is two characters long and dest holds 345 or more. For example,
                    // two characters into 345 are refused, while into 344 they are accepted.
                    if ((charSequence.length() == 0 || dest.length() <= 346)
                            && (charSequence.length() != 2 || dest.length() < 345)) {
                        return super.filter(charSequence, start, end, dest, dstart, dend);
                    }
                    getResponseCounter(AutoResponseAddEditFragment.this)
                            .setVisibility(View.VISIBLE);
                    getResponseEditText(AutoResponseAddEditFragment.this)
                            .getBackground()
                            .setTintList(
                                    ContextCompat.getColorStateList(
                                            AutoResponseAddEditFragment.this.getContext(), ColorRes.editTextTintError));
                    return dest.toString().substring(dstart, dend);
                }
            }
        };
    }

    /**
     * Applies limitTextScale to three labels from the layout and to both input fields.
     */
    public final void applyTextStyles(View view) {
        DisplayMetricsUtils.limitTextScale(
                getContext(), (TextView) view.findViewById(ResourceIds2.resId2131297249));
        DisplayMetricsUtils.limitTextScale(
                getContext(), (TextView) view.findViewById(ResourceIds2.resId2131296883));
        DisplayMetricsUtils.limitTextScale(
                getContext(), (TextView) view.findViewById(ResourceIds2.resId2131297275));
        DisplayMetricsUtils.limitTextScale(getContext(), this.keywordEditText);
        DisplayMetricsUtils.limitTextScale(getContext(), this.responseEditText);
    }

    @Override
    public void onCloseSelected() {
    }

    /**
     * In edit mode the stored item is replaced with the new values, passing -1 where a new item
     * passes the list size. A new item gets the current list size there (3 existing items give 3).
     * It is appended to autoResponses only when the insert succeeds, so later duplicate checks
     * include it. The screen closes only when the store reports a positive result.
     */
    @Override
    public void onSaveSelected() {
        LogUtils.logInfo("CU.ScreenCallAutoResponseAddEditFragment", "onClickSaveButton");
        String keyword = this.keywordEditText.getText().toString();
        String response = this.responseEditText.getText().toString();
        int result;
        if (this.mode == 1) {
            result = this.responseStore.update2(this.editingItem, new ScreenCallAutoResponseItem(-1L, keyword, response, -1, 1));
        } else {
            ScreenCallAutoResponseItem responseItem = new ScreenCallAutoResponseItem(-1L, keyword, response, this.autoResponses.size(), 1);
            result = this.responseStore.insert2(responseItem);
            if (result > 0) {
                this.autoResponses.add(responseItem);
            }
        }
        // A result of 0 or less leaves the screen open with the typed text kept.
        if (result > 0) {
            finishFragment();
        }
    }

    /**
     * Picks the add or edit title from mode, sets it on the collapsing toolbar and on the action
     * bar when each exists, and announces it for accessibility. onResume calls this every time the
     * screen resumes.
     */
    @Override
    public void onConfigurationUpdated() {
        CollapsingToolbarLayout collapsingToolbarLayout =
                (CollapsingToolbarLayout) getActivity().findViewById(ResourceIds2.resId2131296553);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        int title;
        int titleRes = this.mode;
        if (titleRes == 0) {
            title = StringRes.addAutoResponseTitle;
        } else {
            title = StringRes.editAutoResponseTitle;
        }
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(
                    getString(title));
        }
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.show();
        }
        AccessibilityUtils.announceText(getContext(), getString(title));
    }

    @Override
    public void finishFragment() {
        FragmentTransaction transactions;
        if (!isAdded()) {
            LogUtils.logInfo("CU.ScreenCallAutoResponseAddEditFragment", "fragment detached");
            return;
        }
        ImeUtils.hideKeyboard(this.keywordEditText, 0);
        ImeUtils.hideKeyboard(this.responseEditText, 0);
        FragmentManager fragmentManager = getFragmentManager();
        transactions = SeslFragmentTransaction.setAnimations(fragmentManager
                .beginTransaction())
                .remove(this);
        transactions.commit();
        fragmentManager.popBackStack();
    }

    /**
     * Save is enabled only when both fields hold non-space text and neither duplicate error is
     * showing; the same state is copied to saveMenuItem when the superclass has one.
     */
    @Override
    public void updateMenuItems() {
        boolean enabled;
        MenuItem bottomSaveItem = bottomNavigation.getMenu().findItem(ResourceIds2.resId2131296975);
        if (hasRequiredFields() && hasNoErrors()) {
            enabled = true;
        } else {
            enabled = false;
        }
        bottomSaveItem.setEnabled(enabled);
        if (this.saveMenuItem != null) {
            this.saveMenuItem.setEnabled(enabled);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Defaults to add mode when the argument is absent. autoResponses must be loaded here,
        // before onCreateView, because the validation in setupViews reads it.
        this.mode = getArguments().getInt("mode", 0);
        this.responseStore = CallSettingsApi.getInstance().getRepository(ScreenCallAutoResponseItem.class);
        this.autoResponses = this.responseStore.getAll2();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(ResourceIds3.autoResponseAddEditLayout, viewGroup, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for the keyboard on the keyword field implicitly after 200 ms, then refreshes the
        // title.
        ImeUtils.showKeyboardDelayed(this.keywordEditText, InputMethodManager.SHOW_IMPLICIT, 200);
        onConfigurationUpdated();
    }

    /**
     * Static accessors and forwarders that the watchers and filters above use to reach this
     * fragment's fields and validation methods.
     */
    public static NestedScrollView getScrollView(AutoResponseAddEditFragment autoResponseAddEditFragment) {
        return autoResponseAddEditFragment.scrollView;
    }

    public static EditText getResponseEditText(AutoResponseAddEditFragment autoResponseAddEditFragment) {
        return autoResponseAddEditFragment.responseEditText;
    }

    public static TextView getResponseCounter(AutoResponseAddEditFragment autoResponseAddEditFragment) {
        return autoResponseAddEditFragment.responseCounter;
    }

    public static EditText getKeywordEditText(AutoResponseAddEditFragment autoResponseAddEditFragment) {
        return autoResponseAddEditFragment.keywordEditText;
    }

    public static TextView getKeywordCounter(AutoResponseAddEditFragment autoResponseAddEditFragment) {
        return autoResponseAddEditFragment.keywordCounter;
    }

    public static void onResponseTextChanged(AutoResponseAddEditFragment autoResponseAddEditFragment) {
        autoResponseAddEditFragment.updateResponseValidation();
    }

    public static void onKeywordTextChanged(AutoResponseAddEditFragment autoResponseAddEditFragment) {
        autoResponseAddEditFragment.updateKeywordValidation();
    }
}
