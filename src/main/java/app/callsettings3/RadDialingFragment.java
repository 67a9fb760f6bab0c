/*
 * Shows one RAD dialing page, chosen by the subName argument. newInstance stores subName in the
 * arguments. onCreate reads it and sets the toolbar titles, and onCreatePreferences inflates the
 * shared preference screen and keeps three of its entries. onCreateView then fills in the
 * description and removes both call center entries unless their own page is selected. Tapping a
 * remaining call center entry places a call through TelecomManager.
 */
package app.callsettings3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import res.ViewIdRes;
import app.res.StringRes;
import app.res.StyleIds;

import java.util.Optional;

public class RadDialingFragment extends PreferenceFragmentCompat {

    public String subName;
    public Preference descriptionPref;
    public Preference mofatCenterPref;
    public Preference roamingCenterPref;

    /**
     * Only the intent's tel URI and extras reach TelecomManager; the intent itself is never
     * started as an activity.
     */
    public static void placeCall(Intent intent, TelecomManager telecomManager) {
        telecomManager.placeCall(intent.getData(), intent.getExtras());
    }

    /**
     * The name is read back in onCreate under the same "subName" key.
     */
    public static RadDialingFragment newInstance(String subName) {
        RadDialingFragment fragment = new RadDialingFragment();
        Bundle args = new Bundle(1);
        args.putString("subName", subName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps subName to a title string id; it returns -1 when subName is null or matches none of the
     * seven names, and callers skip -1.
     */
    public final int getTitleResId() {
        int title = -1;
      if (this.subName == null) {
        return -1;
      }
      String subName = this.subName;

      switch (subName) {
          case "SKTRADOnOffActivity":
              title = StringRes.titleOnOff;
              break;

          case "SKTRADLocalTimeInfoActivity":
              title = StringRes.titleLocalTime;
              break;

          case "SKTRADDialToKoreaActivity":
              title = StringRes.titleDialToKorea;
              break;

          case "SKTRADDialToAbroadActivity":
              title = StringRes.titleDialToAbroad;
              break;

          case "SKTRADTRoamingCenterActivity":
              title = StringRes.titleRoamingCenter;
              break;

          case "SKTRADMOFATInfoActivity":
              title = StringRes.titleMofatInfo;
              break;

          case "SKTRADAboutRADActivity":
              title = StringRes.titleAboutRad;
              break;
      }
      return title;
    }

    /**
     * Uses the same seven names as getTitleResId, mapped to description strings, with the same -1
     * fallback.
     */
    public int getDescriptionResId() {
        int descText = -1;
      if (this.subName == null) {
        return -1;
      }
      String subName = this.subName;

      switch (subName) {
          case "SKTRADOnOffActivity":
              descText = StringRes.descOnOff;
              break;

          case "SKTRADLocalTimeInfoActivity":
              descText = StringRes.descLocalTime;
              break;

          case "SKTRADDialToKoreaActivity":
              descText = StringRes.descDialToKorea;
              break;

          case "SKTRADDialToAbroadActivity":
              descText = StringRes.descDialToAbroad;
              break;

          case "SKTRADTRoamingCenterActivity":
              descText = StringRes.descRoamingCenter;
              break;

          case "SKTRADMOFATInfoActivity":
              descText = StringRes.descMofatInfo;
              break;

          case "SKTRADAboutRADActivity":
              descText = StringRes.descAboutRad;
              break;
      }
      return descText;
    }

    /**
     * Runs from onCreate, so the host activity's toolbar views must already exist; each bar is
     * skipped when absent or when no title matches.
     */
    public final void updateTitle() {
      final Activity activity = this.getActivity();

      CollapsingToolbarLayout collapsingToolbar = activity.findViewById(ViewIdRes.collapsingToolbar);

      AppCompatActivity compatActivity = (AppCompatActivity) this.getActivity();
      ActionBar actionBar = compatActivity.getSupportActionBar();

      if (collapsingToolbar != null) {
        if (this.getTitleResId() != -1) {
          CharSequence title = this.getContext().getString(this.getTitleResId());
          collapsingToolbar.setTitle(title);
        }
      }

      if (actionBar != null) {
        if (this.getTitleResId() != -1) {
          actionBar.setTitle(this.getTitleResId());
        }
      }
    }

  /**
   * Relies on onCreatePreferences having already set descriptionPref.
   */
  public final void updateDescription() {
    if ((this.descriptionPref != null) && (this.getDescriptionResId() != -1)) {
      this.descriptionPref.setTitle(this.getDescriptionResId());
    }
  }

    /**
     * Builds a privileged call intent with a tel URI and the RADDialOption extra set to abroad; no
     * call is placed when TelecomManager is unavailable.
     */
    public final void dialNumber(String phoneNumber) {
        Intent dialIntent = new Intent("android.intent.action.CALL_PRIVILEGED", Uri.fromParts("tel", phoneNumber, null));
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialIntent.putExtra("RADDialOption", "abroad");

        Optional.ofNullable(getContext().getSystemService(TelecomManager.class))
                .ifPresent(telecomManager -> placeCall(dialIntent, telecomManager));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments subName stays null, so the titles are left as they are and
        // onCreateView removes both call center entries.
        if (this.getArguments() != null) {
            this.subName = this.getArguments().getString("subName");
            this.updateTitle();
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        this.setPreferencesFromResource(StyleIds.radDialingPreferences, rootKey);
        this.descriptionPref = this.findPreference("rad_description_pref");
        this.roamingCenterPref = this.findPreference("rad_dialing_t_roaming_center");
        this.mofatCenterPref = this.findPreference("rad_dialing_mofat_call_center");
    }

    /**
     * Each call center entry is removed unless subName names its page. The field is then set to
     * null, so its null check skips the removal on a later pass.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.updateDescription();

        if ((this.roamingCenterPref != null)
            && !"SKTRADTRoamingCenterActivity".equals(this.subName)) {
          this.getPreferenceScreen().removePreference(this.roamingCenterPref);
          this.roamingCenterPref = null;
      }
        if ((this.mofatCenterPref != null)
            && !"SKTRADMOFATInfoActivity".equals(this.subName)) {
          this.getPreferenceScreen().removePreference(this.mofatCenterPref);
          this.mofatCenterPref = null;
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();

        // Only the two call center keys are handled here; every other preference goes to the
        // superclass.
        switch (key) {
            case "rad_dialing_t_roaming_center":
                dialNumber("+82200000000");
                return true;

            case "rad_dialing_mofat_call_center":
                dialNumber("+82232100404");
                return true;

            default:
                return super.onPreferenceTreeClick(preference);
        }
    }
}
