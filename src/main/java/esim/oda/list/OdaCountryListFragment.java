/*
 * Shows a country list in a RecyclerView and feeds it the countries the base list fragment reports
 * through onCountriesLoaded. An error callback stores the failing country code on the presenter,
 * logs an analytics event and then asks the activity to go back. On back navigation, the previous
 * fragment, found by the tag passed in the "prev_key" argument, gets new arguments: the current
 * upper-case country code and that same key as "rootKey".
 */
package esim.oda.list;

import sesl.SeslRecyclerView;
import sem.SemView;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.SamsungAnalyticsLog;
import app.log.LogUtils;
import app.oda.event2.OdaServiceManager;
import app.simcard.ColorResources;
import app.simcard.StringRes;
import app.simcard.ViewIds;
import app.velralor.OdaOtherCountryListAdapter;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.oda.lib.message.data.DownloadInfo;
import com.samsung.oda.lib.message.data.OdaCountryData;

import java.util.List;

import oda.dialog.BottomDividerDecoration;

public class OdaCountryListFragment extends BaseOdaListFragment {

  public static final String FRAGMENT_TAG = OdaCountryListFragment.class.getName();

  /**
   * Stays null until setupRecyclerView runs from initView, and onCountriesLoaded dereferences it,
   * so the view must be set up before countries arrive.
   */
  public OdaOtherCountryListAdapter adapter;
  private static final String logTag = "ODA.OdaCountryListFragment";

  @Override
  public void onOtherTransferRequested(BelraLiaKey belraLiaKey) {
    LogUtils.logInfo(logTag, "onStartOtherTransferFragment : BelraLiaKey = %s",
        belraLiaKey.name());
  }

  @Override
  public void onCountriesLoaded(List<OdaCountryData> countryDataList) {
    super.onCountriesLoaded(countryDataList);
    adapter.setCountries(countryDataList);
    // Calls a full refresh after the new list is handed over, so every row is rebound rather than
    // only the changed ones.
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onDownloadInfo(DownloadInfo downloadInfo) {

  }

  @Override
  public void onError(String countryCode) {
    // The country code is set on the presenter before back navigation starts, so it is already
    // stored when the activity handles the back press.
    getPresenter().setSelectedCountryCode(countryCode);
    SamsungAnalyticsLog.logEvent(getLogId(), "8204");
    getActivity().onBackPressed();
  }

  @Override
  public String getLogId() {
    return "1004";
  }

  @Override
  public String getSubtitle() {
    return getString(StringRes.countryListSubtitle);
  }

  @Override
  public void initView(View rootView) {
    LogUtils.logInfo(logTag, "initView");
    setupRecyclerView(rootView);
  }

  @Override
  public boolean onBackPressed() {
    FragmentManager fragmentManager = getFragmentManager();
    // The "prev_key" argument names the previous fragment's tag. It is used to look that fragment
    // up and is also forwarded as "rootKey". The fragment's arguments are replaced with this new
    // bundle, and returning false means the back press is not reported as consumed.
    String fragmentKey = getArguments().getString("prev_key");
    Bundle bundle = new Bundle();
    bundle.putString("currnet_country",
        OdaServiceManager.getInstance().getHandler().getUpperCaseCountryCode());
    bundle.putString("rootKey", fragmentKey);
    Fragment fragment = fragmentManager.findFragmentByTag(fragmentKey);
    fragment.setArguments(bundle);
    return false;
  }

  public void setupRecyclerView(View rootView) {
    Context context = rootView.getContext();
    RecyclerView recyclerView = (RecyclerView) rootView.findViewById(ViewIds.countryList);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
    recyclerView.setLayoutManager(linearLayoutManager);
    // The divider takes the layout manager's orientation, which is vertical for a
    // LinearLayoutManager built from a context alone.
    recyclerView.addItemDecoration(
        new BottomDividerDecoration(getContext(), linearLayoutManager.getOrientation()));
    adapter = new OdaOtherCountryListAdapter(context, this);
    recyclerView.setAdapter(adapter);
    SemView.semSetRoundedCorners(recyclerView, 12);
    SemView.semSetRoundedCornerColor(recyclerView, 12,
        getContext().getColor(ColorResources.roundedCornerColor));
    SeslRecyclerView.seslSetFillBottomEnabled(recyclerView, true);
    getEsimManager().getHandler().updateOperatorList();
    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    SemView.semSetRoundedCorners(recyclerView, 0);
    SeslRecyclerView.seslSetFillBottomEnabled(recyclerView, false);
  }
}
