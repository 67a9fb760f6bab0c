/*
 * Lets the user pick an answering message language in a custom dialog with a list and a title
 * showing the current pick. Two positions are kept: mSelectedPosition follows list taps, and
 * mPrevSelectedPosition holds the last confirmed choice. OK stores the selection and makes it the
 * confirmed one, while Cancel or cancelling the dialog restores the confirmed one. reset loads the
 * stored position, 0 by default, into both.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringmessagesettings;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import app.log.LogUtils;

import app.res.ArrayIds;
import res.ViewIds;
import res.LayoutIds;
import app.res.StringRes;

import app.callbacks.Resettable;

public class LanguagePreference extends Preference implements Resettable {

    /**
     * Texts for the dialog title, read from resources once.
     */
    public String[] mLanguageEntries;
    /**
     * Texts for the list rows and the summary. They are indexed by the same position as
     * mLanguageEntries, so both arrays need the same length.
     */
    public String[] mLanguageEntryValues;
    /**
     * Position picked in the open dialog, not stored yet.
     */
    public int mSelectedPosition;
    /**
     * Last stored position, used to roll back when the dialog is cancelled.
     */
    public int mPrevSelectedPosition;

    public LanguagePreference(Context context) {
        super(context);
        mLanguageEntries = getContext().getResources().getStringArray(ArrayIds.language_entries);
        mLanguageEntryValues = getContext().getResources().getStringArray(ArrayIds.language_entry_values);
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        // The position itself is stored, not an entry value string.
        getPreferenceDataStore().putInt(getKey(), mSelectedPosition);
        LogUtils.logInfo("CU.LanguagePreference", "setPositiveButton mSelectedPosition %s", mSelectedPosition);
        mPrevSelectedPosition = mSelectedPosition;
        updateSummary(mPrevSelectedPosition);
    }

    private void onNegativeClick(DialogInterface dialog, int which) {
        LogUtils.logInfo("CU.LanguagePreference", "setNegativeButton mPrevSelectedPosition %s", mPrevSelectedPosition);
        // Drops the tapped choice so the next dialog opens on the stored language.
        mSelectedPosition = mPrevSelectedPosition;
        updateSummary(mSelectedPosition);
    }

    /**
     * Cancelling the dialog without a button, for example with back, rolls back just as Cancel
     * does.
     */
    private void onCancelled(DialogInterface dialog) {
        LogUtils.logInfo("CU.LanguagePreference", "setOnCancelListener mPrevSelectedPosition %s", mPrevSelectedPosition);
        mSelectedPosition = mPrevSelectedPosition;
        updateSummary(mSelectedPosition);
    }

    private void onItemSelected(TextView textView, AdapterView<?> parent, View itemView, int position, long id) {
        mSelectedPosition = position;
        // The title follows each tap, but nothing is stored until OK.
        textView.setText(mLanguageEntries[position]);
    }

    public static boolean onListKey(ListView listView, View v, int keyCode, KeyEvent event) {
        // Returns true for every key, so the scroll view never handles a key itself.
        listView.requestFocusFromTouch();
        return true;
    }

    public final void updateSummary(int entryValue) {
        // entryValue is a position; for example, 2 shows the third string of mLanguageEntryValues.
        setSummary(mLanguageEntryValues[entryValue]);
    }

    @Override
    public void reset() {
        // Both positions start from the stored one, 0 by default.
        mSelectedPosition = getPreferenceDataStore().getInt(getKey(), 0);
        mPrevSelectedPosition = mSelectedPosition;
        updateSummary(mSelectedPosition);
    }

    @Override
    public void onClick() {
        super.onClick();
        // A new layout and dialog are built on every click, so no view carries over between
        // openings.
        LinearLayout mAnsweringMessageLangLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(LayoutIds.language_dialog, null);
        TextView mLanguageTitle = mAnsweringMessageLangLayout.findViewById(ViewIds.language_title_text);
        mLanguageTitle.setFocusable(false);
        mLanguageTitle.setText(mLanguageEntries[mSelectedPosition]);
        ListView mLanguageListView = mAnsweringMessageLangLayout.findViewById(ViewIds.language_list);
        mLanguageListView.setAdapter(new ArrayAdapter<>(getContext(), LayoutIds.language_list_item, mLanguageEntryValues));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(mAnsweringMessageLangLayout);
        builder.setTitle(StringRes.language_title);
        builder.setPositiveButton(StringRes.ok, this::onPositiveClick)
                .setNegativeButton(StringRes.cancel, this::onNegativeClick)
                .setOnCancelListener(this::onCancelled);
        // Check and scroll are set before showing, so the dialog opens on the current pick.
        mLanguageListView.setItemChecked(mSelectedPosition, true);
        mLanguageListView.setSelection(mSelectedPosition);
        mLanguageListView.setOnItemClickListener((parent, v, index, id) -> onItemSelected(mLanguageTitle, parent, v, index, id));
        ScrollView mLanguageScrollView = mAnsweringMessageLangLayout.findViewById(ViewIds.language_scroll);
        mLanguageScrollView.setFocusable(false);
        mLanguageScrollView.setOnKeyListener((v, keyCode, event) -> onListKey(mLanguageListView, v, keyCode, event));
        // The title text takes the colors of a list item.
        CheckedTextView example = (CheckedTextView) mLanguageListView.getAdapter().getView(0, null, null);
        mLanguageTitle.setTextColor(example.getTextColors());
        builder.create().show();
    }

    public final boolean onPreferenceChange(Preference preference, Object objectValue) {
        if (objectValue instanceof String) {
            // The string is parsed as an index into mLanguageEntryValues; anything that isn't a
            // String is rejected by returning false.
            int entryId = Integer.valueOf((String) objectValue);
            setSummary(mLanguageEntryValues[entryId]);
            return true;
        }
        return false;
    }
}
