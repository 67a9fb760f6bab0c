/*
 * Embeds a RecyclerView of four auto-answer delay rows: 2, 5 and 10 seconds, plus a custom entry.
 * The chosen row is read as an int through the preference data store, with 2 as the default.
 * Tapping a preset saves it at once. Tapping the custom row opens a dialog with a numeric field,
 * and confirming it saves the parsed number. The dialog is held in a static field. Whether it is
 * showing, and its text, survive state save and restore, size changes and rebinds: the custom
 * row's binding or start() rebuilds the dialog with the text kept. Rows are enabled from a stored
 * boolean and the airplane-mode flag set by onUpdateEnabled().
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringandendingcalls;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.callbacks.ActivityLaunchListener;
import app.callbacks.OnUpdateEnabledListener;
import app.callbacks.Startable;

import app.carrier2.TuiUtilFeature;

import accessibility.DisplayMetricsUtils;
import accessibility.ImeUtils;

import app.log.LogUtils;

import app.res.DrawableRes;
import app.res.PluralsRes;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;

import app.analytics.SamsungAnalyticsLog;

import java.util.ArrayList;
import sem.SemDialog;

public class AutomaticAnsweringListPreference extends Preference implements Startable, ActivityLaunchListener, OnUpdateEnabledListener {
    /**
     * Static, so every instance and the adapter share one dialog. It keeps pointing at the last
     * dialog after dismissal, so callers also check isShowing().
     */
    public static AlertDialog dialog;
    public AnsweringListAdapter adapter;
    /**
     * Set only by onUpdateEnabled(); rows pick up a new value the next time they are bound.
     */
    public boolean carrierBlocked;
    /**
     * Replaced by every showDelayDialog() call, so it always refers to the field of the most
     * recent dialog.
     */
    public EditText delayEditText;
    /**
     * Set on restore and consumed by the first bind of the custom row, which then reopens the
     * dialog with pendingText.
     */
    public boolean pendingShowDialog;
    public String pendingText;
    /**
     * -1 until a row is tapped, then the adapter position of the last tap.
     */
    public int selectedIndex = -1;
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Input starting with two zeros is cleared
            if (editable.length() > 1 && editable.charAt(0) == '0' && editable.charAt(1) == '0') {
                // setText("") runs this watcher again with an empty field. The check below then
                // disables confirm in both the nested and the outer call.
                AutomaticAnsweringListPreference.this.delayEditText.setText("");
            }
            // The positive button stays disabled while the field is empty, so
            // confirm never saves an empty value.
            if (AutomaticAnsweringListPreference.dialog != null && AutomaticAnsweringListPreference.dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                AutomaticAnsweringListPreference.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(AutomaticAnsweringListPreference.this.delayEditText.getText()));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    /**
     * Smallest screen width seen so far; start() compares against it to notice a size change while
     * the dialog is open.
     */
    public int lastScreenWidthDp;

    public class AnsweringListAdapter extends RecyclerView.Adapter<AnsweringListAdapter.DelayViewHolder> {
        public View anchorView;
        public ArrayList<String> items;
        /**
         * Index i holds the seconds for row i, so the label order built in the constructor must
         * match; row 3 has no entry here.
         */
        public int[] presetDelays = {2, 5, 10};

        public AnsweringListAdapter(ArrayList<String> items) {
            this.items = items;
        }

        private void onDialogDismiss(DialogInterface dialogInterface) {
            // Rebinds every row after the dialog closes, so the radio checks again match the
            // stored value, whether or not the user confirmed.
            AutomaticAnsweringListPreference.this.adapter.notifyDataSetChanged();
        }

        private void onNegativeClick(DialogInterface dialogInterface, int which) {
            ImeUtils.hideKeyboard(AutomaticAnsweringListPreference.this.delayEditText, 0);
            dialogInterface.dismiss();
        }

        private void onPositiveClick(DialogInterface dialogInterface, int which) {
            // Integer.parseInt can still throw, for example on a number too large for an int. That
            // is logged, nothing is saved, and the dialog is closed anyway.
            if (!TextUtils.isEmpty(AutomaticAnsweringListPreference.this.delayEditText.getText())) {
                try {
                    saveDelay(Integer.parseInt(AutomaticAnsweringListPreference.this.delayEditText.getText().toString()));
                } catch (NumberFormatException e) {
                    LogUtils.logError("CU.AutomaticAnsweringListPreference", "NumberFormatException", e);
                }
            }
            ImeUtils.hideKeyboard(AutomaticAnsweringListPreference.this.delayEditText, 0);
            dialogInterface.dismiss();
        }

        public final void saveDelay(int delaySeconds) {
            // Writes under the enum's name, while every read below uses getKey().
            AutomaticAnsweringListPreference.this.getPreferenceDataStore().putInt(CallSettingsKey.AUTOMATIC_ANSWERING_LIST.name(), delaySeconds);
        }

        public final void setDialogAnchor() {
            // Anchoring is tried only on tablets. A missing platform method or a null failure is
            // logged, and showDelayDialog still shows the dialog without an anchor.
            if (DisplayMetricsUtils.isTablet(AutomaticAnsweringListPreference.this.getContext())) {
                try {
                    SemDialog.semSetAnchor(dialog, this.anchorView);
                } catch (NoSuchMethodError | NullPointerException e) {
                    LogUtils.logError("CU.AutomaticAnsweringListPreference", "setAnchor() : %s", e.toString());
                }
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int position) {
            // Positions are fixed, so the position doubles as the stable id enabled in the
            // constructor.
            return position;
        }

        public final boolean isCustomDelay() {
            int delaySeconds = AutomaticAnsweringListPreference.this.getPreferenceDataStore().getInt(AutomaticAnsweringListPreference.this.getKey(), 2);
            // A missing value reads as the default 2, so it counts as a preset. Any other stored
            // number, for example 7, makes the custom row the checked one.
            return (delaySeconds == 2 || delaySeconds == 5 || delaySeconds == 10) ? false : true;
        }

        public final void bindChecked(final DelayViewHolder delayViewHolder, int position) {
            // Position 3 is the custom delay entry
            if (position == 3) {
                delayViewHolder.radioButton.setChecked(isCustomDelay());
            } else {
                // For example, stored 5 checks only row 1 (presetDelays[1] == 5); stored 7 checks
                // none of rows 0 to 2.
                delayViewHolder.radioButton.setChecked(this.presetDelays[position] == AutomaticAnsweringListPreference.this.getPreferenceDataStore().getInt(AutomaticAnsweringListPreference.this.getKey(), 2));
            }
        }

        @Override
        public void onBindViewHolder(final DelayViewHolder delayViewHolder, int position) {
            bindChecked(delayViewHolder, position);
            delayViewHolder.radioButton.setText(this.items.get(position));
            // A row is enabled only if the stored sub-app-bar flag is true and airplane mode was
            // not on at the last onUpdateEnabled().
            delayViewHolder.container.setEnabled(AutomaticAnsweringListPreference.this.getPreferenceDataStore().getBoolean(CallSettingsKey.AUTOMATIC_ANSWERING_SUB_APP_BAR.name(), false) && !AutomaticAnsweringListPreference.this.carrierBlocked);
            if (position == 3) {
                // The custom row's view is the anchor for the dialog on tablets.
                this.anchorView = delayViewHolder.itemView;
                if (AutomaticAnsweringListPreference.this.pendingShowDialog) {
                    // The flag is cleared before the dialog opens, so a restored dialog is
                    // reopened only once, not on every rebind.
                    AutomaticAnsweringListPreference.this.pendingShowDialog = false;
                    showDelayDialog(AutomaticAnsweringListPreference.this.pendingText, true);
                }
                delayViewHolder.container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (AutomaticAnsweringListPreference.dialog != null && AutomaticAnsweringListPreference.dialog.isShowing()) {
                            AnsweringListAdapter.this.setDialogAnchor();
                        }
                        // One-shot listener: it re-anchors a showing dialog after the first layout
                        // pass, then removes itself.
                        delayViewHolder.container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }

        @Override
        public DelayViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(ResourceIds3.automaticAnsweringListItem, viewGroup, false);
            DelayViewHolder delayViewHolder = new DelayViewHolder(itemView);
            delayViewHolder.container = (LinearLayout) itemView.findViewById(ResourceIds2.itemContainer);
            delayViewHolder.radioButton = (RadioButton) itemView.findViewById(android.R.id.text1);
            // onBindViewHolder sets the checked state again for the real position before the row
            // is shown.
            bindChecked(delayViewHolder, viewType);
            return delayViewHolder;
        }

        /**
         * With keep false, the field is filled with the stored custom value, if any. With keep
         * true, text is used as given, even when empty. Each call creates a new EditText and a new
         * dialog.
         */
        public void showDelayDialog(String text, boolean keep) {
            LogUtils.logInfo("CU.AutomaticAnsweringListPreference", "showSetDelayTimeDialog str = %s, keep = %s", text, Boolean.valueOf(keep));
            View dialogView = View.inflate(AutomaticAnsweringListPreference.this.getContext(), ResourceIds3.setDelayTimeDialog, null);
            AutomaticAnsweringListPreference.this.delayEditText = (EditText) dialogView.findViewById(ResourceIds2.delayTimeEditText);
            AutomaticAnsweringListPreference.this.delayEditText.setContentDescription(AutomaticAnsweringListPreference.this.getContext().getString(StringRes.setDelayTimeTitle));
            AutomaticAnsweringListPreference.this.delayEditText.setPrivateImeOptions("inputType=NumberPicker_edittext");
            AutomaticAnsweringListPreference.this.delayEditText.addTextChangedListener(AutomaticAnsweringListPreference.this.textWatcher);
            // Fills the field only with a custom value. For example, stored 7 gives "7", while
            // stored 5 leaves it empty. A restored text with keep true overrides this.
            if (isCustomDelay() && !keep) {
                AutomaticAnsweringListPreference.this.delayEditText.setText(String.valueOf(AutomaticAnsweringListPreference.this.getPreferenceDataStore().getInt(AutomaticAnsweringListPreference.this.getKey(), 2)));
            }
            if (keep) {
                AutomaticAnsweringListPreference.this.delayEditText.setText(text);
            }
            AutomaticAnsweringListPreference.this.delayEditText.requestFocus();
            AutomaticAnsweringListPreference.this.delayEditText.setFocusableInTouchMode(true);
            // The keyboard is asked for 200 ms later, giving the new field time to take focus.
            ImeUtils.showKeyboardDelayed(AutomaticAnsweringListPreference.this.delayEditText, InputMethodManager.SHOW_IMPLICIT, 200);
            AutomaticAnsweringListPreference.dialog = new AlertDialog.Builder(AutomaticAnsweringListPreference.this.getContext()).setView(dialogView).setTitle(StringRes.setDelayTimeTitle).setPositiveButton(StringRes.delayTimeConfirm, this::onPositiveClick).setNegativeButton(StringRes.cancel, this::onNegativeClick).setOnDismissListener(this::onDialogDismiss).create();
            setDialogAnchor();
            // The dialog resizes instead of being covered by
            // the keyboard.
            AutomaticAnsweringListPreference.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            AutomaticAnsweringListPreference.dialog.show();
            // AlertDialog buttons exist only once the dialog is shown, so the initial confirm
            // state is set after show(); the watcher only reacts to later edits.
            AutomaticAnsweringListPreference.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(AutomaticAnsweringListPreference.this.delayEditText.getText()));
        }

        public class DelayViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout container;
            public RadioButton radioButton;

            public DelayViewHolder(View view) {
                super(view);
                view.setOnClickListener(this::onItemClick);
            }

            private void onItemClick(View view) {
                // getAdapterPosition() is -1 while the row is not bound to a position, and such
                // taps are ignored.
                AutomaticAnsweringListPreference.this.selectedIndex = getAdapterPosition();
                if (AutomaticAnsweringListPreference.this.selectedIndex >= 0) {
                    if (AutomaticAnsweringListPreference.this.selectedIndex == 0) {
                        saveDelay(2);
                    } else if (AutomaticAnsweringListPreference.this.selectedIndex == 1) {
                        saveDelay(5);
                    } else if (AutomaticAnsweringListPreference.this.selectedIndex == 2) {
                        saveDelay(10);
                    } else if (AutomaticAnsweringListPreference.this.selectedIndex == 3) {
                        // The custom row saves nothing by itself; a value is stored only when the
                        // dialog is confirmed.
                        showDelayDialog("", false);
                    }
                    // The label of the tapped row is logged for every row, including the custom
                    // one.
                    SamsungAnalyticsLog.logEventWithDetail("035", "0323", AnsweringListAdapter.this.items.get(AutomaticAnsweringListPreference.this.selectedIndex));
                    // Rebinding right away moves the checks for presets. For the custom row the
                    // checks stay as before until a value is saved and the dialog closes.
                    AnsweringListAdapter.this.notifyDataSetChanged();
                }
            }
        }
    }

    public static class SavedState extends Preference.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public boolean isShowing;
        public String text;

        public SavedState(Parcel parcel) {
            super(parcel);
            // The read order must match writeToParcel: one byte for isShowing, then the text
            // string.
            this.isShowing = parcel.readByte() != 0;
            this.text = parcel.readString();
        }

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeByte(this.isShowing ? (byte) 1 : 0);
            parcel.writeString(this.text);
        }
    }

    public AutomaticAnsweringListPreference(Context context) {
        super(context, null, android.R.attr.preferenceCategoryStyle);
        // Label order must match presetDelays and the position-3 checks: three plural labels for
        // 2, 5 and 10 seconds, then the custom entry.
        ArrayList labels = new ArrayList();
        labels.add(String.format(getContext().getResources().getQuantityString(PluralsRes.delaySeconds, 2, 2)));
        labels.add(String.format(getContext().getResources().getQuantityString(PluralsRes.delaySeconds, 5, 5)));
        labels.add(String.format(getContext().getResources().getQuantityString(PluralsRes.delaySeconds, 10, 10)));
        labels.add(getContext().getResources().getString(StringRes.customDelayItem));
        this.adapter = new AnsweringListAdapter(labels);
        this.adapter.setHasStableIds(true);
        setLayoutResource(ResourceIds3.automaticAnsweringListLayout);
        // Stored so start() can later notice that the smallest width has changed.
        this.lastScreenWidthDp = getContext().getResources().getConfiguration().smallestScreenWidthDp;
    }

    @Override
    public void onFragmentDestroy() {
        // Only a showing dialog is dismissed; the static field still refers to it afterwards.
        AlertDialog alertDialog = dialog;
        if (alertDialog != null && alertDialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void notifyDependencyChange(boolean disableDependents) {
        super.notifyDependencyChange(disableDependents);
        // Rebinds the rows so their enabled state and checks are worked out again when the
        // dependency changes.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        RecyclerView recyclerView = (RecyclerView) preferenceViewHolder.findViewById(ResourceIds2.automaticAnsweringList);
        // The adapter and divider are attached only the first time this RecyclerView is bound, so
        // rebinding never stacks decorations.
        if (recyclerView.getAdapter() == null) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.listDivider));
            recyclerView.addItemDecoration(dividerItemDecoration);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(this.adapter);
        }
    }

    @Override
    public void start() {
        int screenWidthDp = getContext().getResources().getConfiguration().smallestScreenWidthDp;
        // For example, a change from 600 to 360 dp while the dialog is open rebuilds it for the
        // new configuration.
        if (this.lastScreenWidthDp != screenWidthDp) {
            this.lastScreenWidthDp = screenWidthDp;
            AlertDialog alertDialog = dialog;
            if (alertDialog != null && alertDialog.isShowing()) {
                // The typed text is captured before dismissing and passed back with keep true, so
                // the user's partial input survives the rebuild.
                String typedText = this.delayEditText.getText().toString();
                dialog.dismiss();
                this.adapter.showDelayDialog(typedText, true);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // The cast comes before the null check, so a null state falls back to the superclass.
        SavedState savedState = (SavedState) parcelable;
        if (savedState == null) {
            super.onRestoreInstanceState(parcelable);
            return;
        }
        super.onRestoreInstanceState(savedState.getSuperState());
        LogUtils.logInfo("CU.AutomaticAnsweringListPreference", "onRestoreInstanceState mIsShowing %s mText %s", Boolean.valueOf(savedState.isShowing), savedState.text);
        this.pendingShowDialog = savedState.isShowing;
        this.pendingText = savedState.text;
        // notifyChanged() makes the preference bind again, which lets the custom row reopen the
        // dialog from the pending fields.
        notifyChanged();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        AlertDialog alertDialog = dialog;
        boolean showing = true;
        // isShowing is true only when the dialog exists and is visible, so restore reopens it only
        // in that case.
        if (alertDialog == null || !alertDialog.isShowing()) {
            showing = false;
        }
        savedState.isShowing = showing;
        EditText editText = this.delayEditText;
        if (editText != null) {
            // The text comes from the last field created, even if its dialog is closed; restore
            // ignores it unless isShowing is true.
            savedState.text = editText.getText().toString();
        }
        LogUtils.logInfo("CU.AutomaticAnsweringListPreference", "onSaveInstanceState mIsShowing %s mText %s ", Boolean.valueOf(savedState.isShowing), savedState.text);
        return savedState;
    }

    @Override
    public void onUpdateEnabled() {
        // Rows are not refreshed here; the new value takes effect on the next bind.
        this.carrierBlocked = TuiUtilFeature.INSTANCE.isAirplaneModeOn();
    }
}
