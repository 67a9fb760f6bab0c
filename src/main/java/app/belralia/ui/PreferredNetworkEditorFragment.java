/*
 * Edits, adds or deletes one preferred network entry, shown as a preference screen built in code
 * whose starting values all come from the fragment arguments. onCreate builds and binds the rows,
 * and the options menu calls saveNetwork. saveNetwork picks one of two repositories by simId and
 * sends live insert requests whose observers close the editor on success or failure. An edit is
 * two chained requests: a delete-typed record of the original, then, once that succeeds, the
 * edited record. In split mode the editor hides the tab layout of the PREFERRED_NETWORKS fragment
 * while shown, restores it in onDestroyView, and refreshes that fragment's view pager after a
 * successful save.
 */
package app.belralia.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import accessibility.ImeUtils;

import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.NetworkModeFeatures;
import app.log.LogUtils;
import app.belralia.model.OperatorInfoLite;
import app.belralia.model.PreferredNetworkInfo;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaCrudRepository;
import app.solrarex.BelraLiaLivePreference;
import app.simcard.LayoutIds;
import app.simcard.StringRes;
import app.simcard.ViewIds;
import app.telephony.TelephonyUtils;

import com.google.android.material.tabs.TabLayout;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.preference.widget.CustomViewPager;

import java.util.Optional;

public class PreferredNetworkEditorFragment extends PreferenceFragmentCompat implements View.OnKeyListener {

    public Preference indexPref;
    public Preference namePref;
    public Preference idPref;
    public CheckBoxPreference gsmActPref;
    public CheckBoxPreference gsmCompactPref;
    public CheckBoxPreference utranActPref;
    public CheckBoxPreference eutranActPref;

    /**
     * These values are also the last argument of each record sent to the repository, and the value
     * logged by onSaveFailed. DELETE also marks the original record removed during an edit.
     */
    public final int ITEM_TYPE_NEW = 1;
    public final int ITEM_TYPE_EDIT = 2;
    public final int ITEM_TYPE_DELETE = 3;

    /**
     * MENU_CANCEL has no case of its own in onOptionsItemSelected and reaches the default branch,
     * which closes the editor.
     */
    public final int MENU_DELETE = 2;
    public final int MENU_SAVE = 3;
    public final int MENU_CANCEL = 4;
    public final int DIALOG_ID_EDIT = 102;

    /**
     * Filled from the arguments in bindPreferences and loadSimId, with networkIndex defaulting to
     * -1. simId stays 0 when onCreate skips loadSimId, which sends saves to the
     * PreferredNetworkInfo repository.
     */
    public int networkIndex, simId, actionType;
    /**
     * Original name and id from the name and id arguments, both empty by default; an edit rebuilds
     * the record to remove from these.
     */
    public String networkName, plmn;

    /**
     * Assigned each time createEditDialog inflates its layout; moveCursorToEnd and
     * onEditIdConfirmed read it, so they only work after that.
     */
    public EditText idEditText;
    /**
     * Assigned only in onResume when splitMode is true, and used only under the same condition.
     */
    public CustomViewPager viewPager;
    public TabLayout tabLayout;
    public boolean newItem = false;
    /**
     * Computed once when the fragment object is created.
     */
    public boolean splitMode = MultiSimUtils.isMultiSimNoGroupedSubs();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        LogUtils.logVerbose("PreferredNetworkEditorFragment", "onCreatePreferences");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtils.logInfo("PreferredNetworkEditorFragment", "onCreate");
        // Without multi-SIM, loadSimId is skipped and simId keeps its default 0.
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            loadSimId();
        }
        setHasOptionsMenu(true);
        // The screen must be set before bindPreferences, whose findPreference calls search the
        // current screen.
        PreferenceScreen screen = createPreferenceScreen();
        setPreferenceScreen(screen);
        bindPreferences();
        // For a new entry the shown index is one past the index argument; for example, index 4
        // shows 5. MENU_SAVE parses that shown value back as the index to store.
        if (actionType == ITEM_TYPE_NEW) {
            indexPref.setSummary(Integer.toString(networkIndex + 1));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Drops items already in the menu so only this editor's items show; Delete is added only
        // when editing an existing entry.
        menu.clear();

        if (!newItem) {
            menu.add(0, MENU_DELETE, 0, getString(StringRes.DELETE));
        }
        menu.add(0, MENU_SAVE, 0, getString(StringRes.SAVE));
        menu.add(0, MENU_CANCEL, 0, getString(StringRes.CANCEL));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The new-network title is set on every resume; closeEditor and onDestroyView switch it
        // back to the edit title.
        setTitleNewNetwork();
        LogUtils.logInfo("PreferredNetworkEditorFragment", "fragmentId, tabId : %s, %s",  getArguments().getString("rootKey"), getArguments().getInt("sim_id"));
        if (splitMode) {
            final String tag = BelraLiaKey.PREFERRED_NETWORKS.name();
            // Requires a fragment added under the PREFERRED_NETWORKS key name that already has a
            // view.
            final View view = getActivity().getSupportFragmentManager().findFragmentByTag(tag).getView();
            viewPager = view.findViewById(ViewIds.VIEW_PAGER);
            tabLayout = view.findViewById(ViewIds.TAB_LAYOUT);
            // The tabs stay hidden while this editor is shown and are made visible again in
            // onDestroyView.
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view must be focusable and focused to receive key events, so that Back reaches
        // onKey.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the release of Back is handled and consumed; the press and all other keys return
        // false and get default handling.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            closeEditor();
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case MENU_DELETE:
                // Delete uses the fields and the plmn and act arguments, not the rows on screen,
                // so unsaved changes are ignored; missing act arguments are sent as -1.
                saveNetwork(networkIndex, networkName, getArguments().getString("plmn", plmn),
                        getArguments().getInt("act_gsm", -1),
                        getArguments().getInt("act_gsm_compact", -1),
                        getArguments().getInt("act_utran", -1),
                        ITEM_TYPE_DELETE);
                // The toast shows as soon as the request is sent, before its result; the editor
                // closes later from onSaveSucceeded or onSaveFailed.
                Toast.makeText(getContext(), StringRes.DELETED_MESSAGE, Toast.LENGTH_SHORT).show();
                return true;
            case MENU_SAVE:
                // Since the dialog never stores an empty id, an empty summary here comes from an
                // empty or missing id argument.
                if (idPref.getSummary().toString().equals("")) {
                    Toast.makeText(getContext(), StringRes.EMPTY_ID_MESSAGE, Toast.LENGTH_SHORT).show();
                } else {
                    int plmnLength = idPref.getSummary().toString().length();
                    // The dialog only stores 5 or 6 characters, so an id of another length here
                    // comes from the id argument.
                    if (plmnLength >= 5 && plmnLength <= 6) {
                        // The act value carries two boxes: utran checked sends 1, eutran checked
                        // sends 2, neither sends 0. For example, only eutran checked sends gsm 0,
                        // compact 0, utran 2.
                        saveNetwork(Integer.parseInt(indexPref.getSummary().toString()),
                                idPref.getSummary().toString(), idPref.getSummary().toString(),
                                gsmActPref.isChecked() ? 1 : 0,
                                gsmCompactPref.isChecked() ? 1 : 0,
                                utranActPref.isChecked() ? 1 : eutranActPref.isChecked() ? 2 : 0,
                                actionType);
                        Toast.makeText(getContext(), StringRes.SAVED_MESSAGE, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    Toast.makeText(getContext(), StringRes.INVALID_ID_MESSAGE, Toast.LENGTH_SHORT).show();
                }
                // A rejected id leaves the editor open and returns the superclass result.
                return super.onOptionsItemSelected(menuItem);
            default:
        }
        // MENU_CANCEL and any other item close the editor without saving.
        closeEditor();
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the title and the tab layout hidden in onResume.
        if (splitMode) {
            setTitleEditNetwork();
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keys set here are the ones bindPreferences looks up, so both places must stay in step.
     */
    public final PreferenceScreen createPreferenceScreen() {
        final PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getContext());
        Preference indexPref = new Preference(getContext());
        indexPref.setKey("network_index");
        indexPref.setTitle(StringRes.NETWORK_INDEX);
        Preference namePref = new Preference(getContext());
        namePref.setKey("network_name");
        namePref.setTitle(StringRes.NETWORK_NAME);
        Preference idPref = new Preference(getContext());
        idPref.setKey("network_id");
        idPref.setTitle(StringRes.NETWORK_ID);
        // The category is added beside the checkboxes, not as their parent, so it only serves as a
        // header row above them.
        Preference actModeGroup = new PreferenceCategory(getContext());
        actModeGroup.setKey("selected_network_act_mode");
        actModeGroup.setTitle(StringRes.SELECTED_NETWORK_ACT_MODE);
        Preference gsmActPref = new CheckBoxPreference(getContext());
        gsmActPref.setKey("gsm_act");
        gsmActPref.setTitle(StringRes.GSM_ACT);
        gsmActPref.setSummary(StringRes.GSM_ACT_SUMMARY);
        Preference gsmCompactPref = new CheckBoxPreference(getContext());
        gsmCompactPref.setKey("gsm_compact_act");
        gsmCompactPref.setTitle(StringRes.GSM_COMPACT_ACT);
        gsmCompactPref.setSummary(StringRes.GSM_COMPACT_ACT_SUMMARY);
        Preference utranActPref = new CheckBoxPreference(getContext());
        utranActPref.setKey("utran_act");
        utranActPref.setTitle(StringRes.UTRAN_ACT);
        utranActPref.setSummary(StringRes.UTRAN_ACT_SUMMARY);
        Preference eutranPref = new CheckBoxPreference(getContext());
        eutranPref.setKey("eutran_act");
        eutranPref.setTitle(StringRes.EUTRAN_ACT);
        eutranPref.setSummary(StringRes.EUTRAN_ACT_SUMMARY);
        root.addPreference(indexPref);
        root.addPreference(namePref);
        root.addPreference(idPref);
        root.addPreference(actModeGroup);
        root.addPreference(gsmActPref);
        root.addPreference(gsmCompactPref);
        root.addPreference(utranActPref);
        root.addPreference(eutranPref);
        return root;
    }

    /**
     * Needs the screen already set and the fragment arguments present; reads every starting value
     * from them and wires the click listeners.
     */
    public final void bindPreferences() {
        indexPref = findPreference("network_index");
        namePref = findPreference("network_name");
        idPref = findPreference("network_id");
        gsmActPref = (CheckBoxPreference) findPreference("gsm_act");
        gsmCompactPref = (CheckBoxPreference) findPreference("gsm_compact_act");
        utranActPref = (CheckBoxPreference) findPreference("utran_act");
        eutranActPref = (CheckBoxPreference) findPreference("eutran_act");
        idPref.setOnPreferenceClickListener(preference -> onIdClicked(preference));
        newItem = getArguments().getBoolean("new_item", false);
        // An explicit type_action argument wins; otherwise new_item chooses NEW or EDIT.
        actionType = getArguments().getInt("type_action", newItem ? ITEM_TYPE_NEW : ITEM_TYPE_EDIT);
        networkIndex = getArguments().getInt("index", -1);
        networkName = getArguments().getString("name", "");
        plmn = getArguments().getString("id", "");
        // Shows the raw index; onCreate then replaces it for NEW entries.
        indexPref.setSummary(Integer.toString(networkIndex));
        namePref.setSummary(networkName);
        idPref.setSummary(plmn);
        gsmActPref.setChecked(getArguments().getInt("act_gsm", -1) == 1);
        gsmCompactPref.setChecked(getArguments().getInt("act_gsm_compact", -1) == 1);
        // act_utran carries two boxes: 1 checks utran, 2 checks eutran, and any other value,
        // including a missing -1, checks neither.
        utranActPref.setChecked(getArguments().getInt("act_utran", -1) == 1);
        eutranActPref.setChecked(getArguments().getInt("act_utran", -1) == 2);
        gsmActPref.setOnPreferenceClickListener(preference -> onGsmActClicked(preference));
        gsmCompactPref.setOnPreferenceClickListener(preference -> onGsmCompactClicked(preference));
        utranActPref.setOnPreferenceClickListener(preference -> onUtranClicked(preference));
        eutranActPref.setOnPreferenceClickListener(preference -> onEutranClicked(preference));
        // Without LTE the eutran box is disabled, yet an act_utran value of 2 still shows it
        // checked.
        if (!NetworkModeFeatures.hasLte()) {
            eutranActPref.setEnabled(false);
        }
    }

    private boolean onIdClicked(Preference preference) {
        // The id dialog opens only for NEW or EDIT; returning false leaves the click to normal
        // preference handling.
        if (actionType == ITEM_TYPE_NEW || actionType == ITEM_TYPE_EDIT) {
            AlertDialog idEditDialog = createEditDialog(DIALOG_ID_EDIT);
            idEditDialog.show();
            // Relies on idEditText, which createEditDialog has just assigned and filled.
            moveCursorToEnd();
        }
        return false;
    }

    /**
     * The four act handlers keep the boxes mutually exclusive: a box left checked by the click
     * unchecks the other three, while unchecking one leaves all clear. Returning true marks the
     * click handled.
     */
    private boolean onGsmActClicked(Preference preference) {
        if (gsmActPref.isChecked()) {
            gsmCompactPref.setChecked(false);
            utranActPref.setChecked(false);
            eutranActPref.setChecked(false);
        }
        return true;
    }

    private boolean onGsmCompactClicked(Preference preference) {
        if (gsmCompactPref.isChecked()) {
            gsmActPref.setChecked(false);
            utranActPref.setChecked(false);
            eutranActPref.setChecked(false);
        }
        return true;
    }

    private boolean onUtranClicked(Preference preference) {
        if (utranActPref.isChecked()) {
            gsmActPref.setChecked(false);
            gsmCompactPref.setChecked(false);
            eutranActPref.setChecked(false);
        }
        return true;
    }

    private boolean onEutranClicked(Preference preference) {
        if (eutranActPref.isChecked()) {
            gsmActPref.setChecked(false);
            gsmCompactPref.setChecked(false);
            utranActPref.setChecked(false);
        }
        return true;
    }

    public final void moveCursorToEnd() {
        // Moves the cursor only when there is text; for example, 5 characters puts it at offset 5.
        int offset = idEditText.length();
        if (offset > 0) {
            idEditText.setSelection(offset);
        }
    }

    /**
     * Shared exit for Back, the default menu branch and both save callbacks.
     */
    public final void closeEditor() {
        LogUtils.logInfo("PreferredNetworkEditorFragment", "onBackPressed");
        setTitleEditNetwork();
        if (!splitMode) {
            // Outside split mode the parent fragment's onStart is called directly before this
            // fragment is popped.
            getParentFragment().onStart();
        }
        // Pops the top back stack entry synchronously, so this fragment must have been added
        // through the back stack.
        getFragmentManager().popBackStackImmediate();
    }

    /**
     * Inflates the id layout with no parent and binds idEditText. For DIALOG_ID_EDIT it adds the
     * title, the OK button and a keyboard request, and prefills the current id summary; any other
     * id gets a dialog holding only the view.
     */
    public AlertDialog createEditDialog(int dialogId) {
        View view = getContext()
                .getSystemService(LayoutInflater.class)
                .inflate(LayoutIds.EDIT_ID_DIALOG, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);
        idEditText = view.findViewById(ViewIds.ID_EDIT_TEXT);
        idEditText.requestFocus();
        if (dialogId == DIALOG_ID_EDIT) {
            builder.setTitle(StringRes.NETWORK_ID)
                    .setPositiveButton(StringRes.BUTTON_OK, (dialog, id) -> onEditIdConfirmed(dialog, id));
            ImeUtils.showKeyboardDelayed(idEditText, InputMethodManager.SHOW_IMPLICIT, 200);
            idEditText.setText(idPref.getSummary());
        }
        return builder.create();
    }

    private void onEditIdConfirmed(DialogInterface dialogInterface, int which) {
        // Only a 5 or 6 character entry replaces the id summary: 12345 is taken, while 1234 is
        // dropped without a message.
        int plmnLength = idEditText.getText().toString().length();
        if (plmnLength == 5 || plmnLength == 6) {
            idPref.setSummary(idEditText.getText().toString());
        }
    }

    /**
     * Uses sim_id (default 0) when multi-SIM is enabled, otherwise the default data phone id;
     * onCreate calls it only with multi-SIM enabled.
     */
    public final void loadSimId() {
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            simId = getArguments().getInt("sim_id", 0);
        } else {
            simId = TelephonyUtils.getDefaultDataPhoneId();
        }
        LogUtils.logInfo("PreferredNetworkEditorFragment", "onCreateMultiSim : mSimId : %s", simId);
    }

    /**
     * actionType is used only in the log; a failure closes the editor and nothing is retried.
     */
    public final void onSaveFailed(BelraLiaCommandException exception, int actionType) {
        LogUtils.logError("PreferredNetworkEditorFragment", "savePreferredNetworkInfo of %s failed : %s", actionType, exception);
        closeEditor();
    }

    /**
     * The result is not read; in split mode the pager adapter is told its data changed before the
     * editor closes.
     */
    public final void onSaveSucceeded(PreferredNetworkInfo result) {
        LogUtils.logInfo("PreferredNetworkEditorFragment", "onSucceedLiveInsert");
        if (splitMode) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        closeEditor();
    }

    /**
     * simId 0 writes a PreferredNetworkInfo record and any other simId writes an OperatorInfoLite
     * record, with the same fields. A live result is observed only when insertLive returns
     * non-null; when it is null no callback runs and the editor stays open.
     */
    public final void saveNetwork(int networkIndex, String networkName, String plmn, int actGsm, int actGsmCompact, int actUtran, int actionType) {
        if (simId == 0) {
            BelraLiaCrudRepository<PreferredNetworkInfo> repo = BelraLiaApi.getInstance().getRepository(PreferredNetworkInfo.class);
            switch (actionType) {
                case ITEM_TYPE_DELETE:
                    // A delete is sent as an insert of a record whose type is ITEM_TYPE_DELETE.
                    PreferredNetworkInfo deleteEntry = new PreferredNetworkInfo(networkIndex, networkName, plmn, actGsm, actGsmCompact, actUtran, ITEM_TYPE_DELETE);
                    BelraLiaLivePreference<PreferredNetworkInfo> livePreference = repo.insertLive(deleteEntry);
                    Optional.ofNullable(livePreference)
                            .ifPresent(live -> updateGsmEntry(live));
                    break;
                case ITEM_TYPE_EDIT:
                    // The original entry is removed first; the edited one is written once that succeeds.
                    PreferredNetworkInfo selectedEntry = new PreferredNetworkInfo(this.networkIndex, this.networkName,
                            getArguments().getString("plmn", this.plmn),
                            getArguments().getInt("act_gsm", -1),
                            getArguments().getInt("act_gsm_compact", -1),
                            getArguments().getInt("act_utran", -1),
                            ITEM_TYPE_DELETE);
                    // The edited record takes the parameters, while the record to remove above
                    // comes from the fields and arguments, so both the old and new values are
                    // needed.
                    PreferredNetworkInfo newEntry = new PreferredNetworkInfo(networkIndex, networkName, plmn, actGsm, actGsmCompact, actUtran, ITEM_TYPE_EDIT);
                    BelraLiaLivePreference<PreferredNetworkInfo> selectedLive = repo.insertLive(selectedEntry);
                    // newEntry is sent only from the success observer; if the removal fails, the
                    // failure is logged with ITEM_TYPE_DELETE and newEntry is never sent.
                    Optional.ofNullable(selectedLive)
                            .ifPresent(live -> insertGsmIfAbsent(repo, newEntry, live));
                    break;
                case ITEM_TYPE_NEW:
                    // New entries are stored at networkIndex. From MENU_SAVE, networkIndex is
                    // the already shown index.
                    PreferredNetworkInfo addedEntry = new PreferredNetworkInfo(networkIndex, networkName, plmn, actGsm, actGsmCompact, actUtran, ITEM_TYPE_NEW);
                    BelraLiaLivePreference<PreferredNetworkInfo> newLive = repo.insertLive(addedEntry);
                    Optional.ofNullable(newLive)
                            .ifPresent(live -> insertGsmEntry(live));
                    break;
            }
        } else {
            // Same three flows as above, against the OperatorInfoLite repository.
            BelraLiaCrudRepository<OperatorInfoLite> repo = BelraLiaApi.getInstance().getRepository(OperatorInfoLite.class);
            switch (actionType) {
                case ITEM_TYPE_DELETE:
                    OperatorInfoLite deleteEntry = new OperatorInfoLite(networkIndex, networkName, plmn,
                            actGsm, actGsmCompact, actUtran, ITEM_TYPE_DELETE);
                    BelraLiaLivePreference<OperatorInfoLite> livePreference = repo.insertLive(deleteEntry);
                    Optional.ofNullable(livePreference)
                            .ifPresent(live -> updateUtranEntryFromId(live));
                    break;
                case ITEM_TYPE_EDIT:
                    OperatorInfoLite selectedEntry = new OperatorInfoLite(this.networkIndex, this.networkName,
                            getArguments().getString("plmn", this.plmn),
                            getArguments().getInt("act_gsm", -1),
                            getArguments().getInt("act_gsm_compact", -1),
                            getArguments().getInt("act_utran", -1),
                            ITEM_TYPE_DELETE);
                    OperatorInfoLite newEntry = new OperatorInfoLite(networkIndex, networkName, plmn, actGsm, actGsmCompact, actUtran, ITEM_TYPE_EDIT);
                    BelraLiaLivePreference<OperatorInfoLite> selectedLive = repo.insertLive(selectedEntry);
                    Optional.ofNullable(selectedLive)
                            .ifPresent(live -> insertUtranIfAbsent(repo, newEntry, live));
                    break;
                case ITEM_TYPE_NEW:
                    OperatorInfoLite addedEntry = new OperatorInfoLite(networkIndex, networkName, plmn, actGsm, actGsmCompact, actUtran, ITEM_TYPE_NEW);
                    BelraLiaLivePreference<OperatorInfoLite> newLive = repo.insertLive(addedEntry);
                    Optional.ofNullable(newLive)
                            .ifPresent(live -> insertUtranEntry(live));
                    break;
            }
        }
    }

    /**
     * Completes the NEW flow: success closes through onSaveSucceeded, and failure is logged as
     * ITEM_TYPE_NEW.
     */
    private void insertUtranEntry(BelraLiaLivePreference<OperatorInfoLite> newLive) {
        newLive.observe(this::onSaveSucceeded)
                .onError(this::onUtranInsertFailed);
    }

    private void onUtranInsertFailed(BelraLiaCommandException exception) {
        onSaveFailed(exception, ITEM_TYPE_NEW);
    }

    /**
     * First step of an edit: once the removal of the original succeeds, updateUtranIfFound sends
     * newEntry; a removal failure is logged as ITEM_TYPE_DELETE.
     */
    private void insertUtranIfAbsent(BelraLiaCrudRepository<OperatorInfoLite> repo, OperatorInfoLite newEntry, BelraLiaLivePreference<OperatorInfoLite> selectedLive) {
        selectedLive.observe(selected -> updateUtranIfFound(repo, newEntry, selected))
                .onError(this::onUtranInsertFailedAgain);
    }

    private void onUtranInsertFailedAgain(BelraLiaCommandException exception) {
        onSaveFailed(exception, ITEM_TYPE_DELETE);
    }

    /**
     * The record passed in is not read; only newEntry is sent, and updateUtranEntry handles its
     * outcome.
     */
    private void updateUtranIfFound(BelraLiaCrudRepository<OperatorInfoLite> repo, OperatorInfoLite newEntry, OperatorInfoLite selected) {
        BelraLiaLivePreference<OperatorInfoLite> livePreference = repo.insertLive(newEntry);
        Optional.ofNullable(livePreference)
                .ifPresent(live -> updateUtranEntry(live));
    }

    private void updateUtranEntry(BelraLiaLivePreference<OperatorInfoLite> live) {
        live.observe(this::onSaveSucceeded)
                .onError(this::onUtranUpdateFailed);
    }

    private void onUtranUpdateFailed(BelraLiaCommandException exception) {
        onSaveFailed(exception, ITEM_TYPE_EDIT);
    }

    /**
     * Observes a plain delete; a failure is logged as ITEM_TYPE_DELETE.
     */
    private void updateUtranEntryFromId(BelraLiaLivePreference<OperatorInfoLite> live) {
        live.observe(this::onSaveSucceeded)
                .onError(this::onUtranUpdateFailedAgain);
    }

    private void onUtranUpdateFailedAgain(BelraLiaCommandException exception) {
        onSaveFailed(exception, ITEM_TYPE_DELETE);
    }

    /**
     * The methods from here on mirror the OperatorInfoLite ones for PreferredNetworkInfo; this one
     * completes the NEW flow.
     */
    private void insertGsmEntry(BelraLiaLivePreference<PreferredNetworkInfo> newLive) {
        newLive.observe(this::onSaveSucceeded)
                .onError(this::onGsmInsertFailedAgain);
    }

    private void onGsmInsertFailedAgain(BelraLiaCommandException exception) {
        onSaveFailed(exception, ITEM_TYPE_NEW);
    }

    /**
     * First step of an edit for PreferredNetworkInfo; updateGsmIfFound sends newEntry only after
     * the removal succeeds.
     */
    private void insertGsmIfAbsent(BelraLiaCrudRepository<PreferredNetworkInfo> repo, PreferredNetworkInfo newEntry, BelraLiaLivePreference<PreferredNetworkInfo> selectedLive) {
        selectedLive.observe(selected -> updateGsmIfFound(repo, newEntry, selected))
                .onError(this::onGsmInsertFailed);
    }

    private void onGsmInsertFailed(BelraLiaCommandException exception) {
        onSaveFailed(exception, ITEM_TYPE_DELETE);
    }

    private void updateGsmIfFound(BelraLiaCrudRepository<PreferredNetworkInfo> repo, PreferredNetworkInfo newEntry, PreferredNetworkInfo selected) {
        BelraLiaLivePreference<PreferredNetworkInfo> livePreference = repo.insertLive(newEntry);
        Optional.ofNullable(livePreference)
                .ifPresent(live -> updateGsmEntryFromId(live));
    }

    /**
     * Second step of an edit; a failure here is logged as ITEM_TYPE_EDIT.
     */
    private void updateGsmEntryFromId(BelraLiaLivePreference<PreferredNetworkInfo> live) {
        live.observe(this::onSaveSucceeded)
                .onError(this::onGsmUpdateFailedAgain);
    }

    private void onGsmUpdateFailedAgain(BelraLiaCommandException exception) {
        onSaveFailed(exception, ITEM_TYPE_EDIT);
    }

    /**
     * Observes a plain delete; a failure is logged as ITEM_TYPE_DELETE.
     */
    private void updateGsmEntry(BelraLiaLivePreference<PreferredNetworkInfo> live) {
        live.observe(this::onSaveSucceeded)
                .onError(this::onGsmUpdateFailed);
    }

    private void onGsmUpdateFailed(BelraLiaCommandException exception) {
        onSaveFailed(exception, ITEM_TYPE_DELETE);
    }

    /**
     * The cast requires the host to be an AppCompatActivity with a support action bar.
     */
    public final void setTitleNewNetwork() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(StringRes.NEW_NETWORK_TITLE);
    }

    public final void setTitleEditNetwork() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(StringRes.EDIT_NETWORK_TITLE);
    }
}
