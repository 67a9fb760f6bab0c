/*
 * Shows featured call background items in a grid and adds no header, footer or optional views.
 * Most of the work is in onResume. It honours a static finish request, rebuilds the grid layout
 * manager and reloads the adapter lists when the provider has no cached list. It then compares the
 * adapter's item count with the provider's count to decide whether items must be refreshed.
 */
package app.cynelor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.log.LogUtils;
import app.res.ResourceIds3;

public class CallBackgroundFeaturedListFragment extends CallBackgroundBaseListFragment {
    public static final String TAG = "d0.r0";

    /**
     * Static, so a value set through any instance is seen by whichever instance resumes next, and
     * onResume clears it before finishing.
     */
    public static boolean finishFlag;

    public static CallBackgroundFeaturedListFragment newInstance() {
        LogUtils.logInfo("CU.CallBackgroundFeaturedListFragment", "CallBackgroundContactListFragment()");
        Bundle args = new Bundle();
        CallBackgroundFeaturedListFragment fragment = new CallBackgroundFeaturedListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getCallerTag() {
        // The tag depends on the inherited isContact flag, so the contact variant reports a
        // different caller.
        return isContact ? "call_bg_contact_list_featured" : "call_bg_list_featured";
    }

    @Override
    public void setUpOptionalViews(View rootView) {
    }

    @Override
    public void setUpHeaderViews(View rootView) {
    }

    @Override
    public void setUpFooterViews(View rootView) {
    }

    @Override
    public View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(ResourceIds3.featuredListLayout, container, false);
    }

    @Override
    public void updateTitleAndMenu(boolean mode) {
        super.updateTitleAndMenu(mode);
    }

    /**
     * The lookup's result is not used and true is returned in every case, so the early-return
     * branch in onResume is never taken as written.
     */
    public final boolean checkContentFileExist() {
        CyneLorProviderUtils.getValidItem(this.appContext, ErrorReporter.getReport());
        LogUtils.logInfo("CU.CallBackgroundFeaturedListFragment", "checkContentFileExist() / ret=%s", Boolean.TRUE);
        return true;
    }

    public void setFinishFlag(boolean value) {
        LogUtils.logInfo("CU.CallBackgroundFeaturedListFragment", "setFinishFlag() / val = %s", Boolean.valueOf(value));
        finishFlag = value;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before finishFragment so a later resume does not finish again, and
        // the rest of onResume still runs afterwards.
        if (finishFlag) {
            setFinishFlag(false);
            finishFragment();
        }
        setUpActionBar();
        // The layout manager is rebuilt on every resume so the column count follows the current
        // configuration.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(this.appContext, ImagePathUtils.getGridColumnCount(this.appContext));
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        preloadRecycler.setLayoutManager(linearLayoutManager);
        if (this.preloadAdapter != null) {
            // Lists are rebuilt only when the provider has no cached list. With a cached list the
            // adapter keeps its data and only has clicks re-enabled.
            if (CyneLorProviderUtils.getCachedList() == null) {
                reloadItemLists();
                updateListAdapters();
                this.preloadAdapter.notifyDataSetChanged();
            }
            this.preloadAdapter.setIgnoreClicks(false);
        }
        if (keepOptionsMenu) {
            setUpBottomNavigation();
        }
        boolean fileExists = checkContentFileExist();
        int preloadCount = this.preloadAdapter == null ? 0 : this.preloadAdapter.getItemCount();
        int dbCount = CyneLorProviderUtils.getItemCount(this.appContext);
        Object[] logArgs = new Object[3];
        logArgs[0] = Boolean.valueOf(fileExists);
        logArgs[1] = Integer.valueOf(preloadCount);
        logArgs[2] = Integer.valueOf(dbCount);
        LogUtils.logInfo("CU.CallBackgroundFeaturedListFragment", "onResume() / checkfileExist=%s preloadCnt=%s db Cnt=%s", logArgs);
        // The refresh is skipped only when the check reports false and the adapter holds as many
        // items as the provider, for example 12 and 12. A null adapter counts as 0.
        if (!fileExists) {
            if (preloadCount == dbCount) {
                refreshMenu();
                return;
            }
        }
        LogUtils.logInfo("CU.CallBackgroundFeaturedListFragment", "onResume() / need update! (list change : file deleted or count different");
        // In mode 1 the current selection is kept in pendingDeleteUris before refreshItems
        // rebuilds the list.
        if (getMode() == 1) {
            this.pendingDeleteUris = getSelectedUris();
        }
        refreshItems();
        refreshMenu();
    }
}
