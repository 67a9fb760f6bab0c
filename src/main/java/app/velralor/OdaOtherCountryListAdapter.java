/*
 * Shows a list of country codes as localized country names in a RecyclerView. On a tap, it passes
 * that row's country code to OdaInfoListener.onError. setCountries copies the given list into the
 * adapter's own list, and names are resolved at bind time in the device's default locale.
 */
package app.velralor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.oda.lib.message.data.OdaCountryData;

import app.simcard.LayoutIds;
import app.simcard.ViewIds;

import app.oda.event2.OdaInfoListener;

import app.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OdaOtherCountryListAdapter extends RecyclerView.Adapter<OdaOtherCountryListAdapter.CountryViewHolder> {
    public Context context;
    public OdaInfoListener callback;
    /**
     * Owned by the adapter; setCountries copies entries into it.
     */
    public List<OdaCountryData> countries = new ArrayList<OdaCountryData>();

    public OdaOtherCountryListAdapter(Context context, OdaInfoListener odaInfoListener) {
        LogUtils.logInfo("ODA.OdaOtherCountryListAdapter", "OdaOperatorListAdapter");
        this.context = context;
        this.callback = odaInfoListener;
    }

    /**
     * A null list leaves the adapter empty. No change notification is sent here, so the rows
     * update only once the adapter is notified elsewhere.
     */
    public void setCountries(List<OdaCountryData> list) {
        this.countries.clear();
        if (list != null) {
            this.countries.addAll(list);
        }
    }

    public String getFullCountryName(String countryCode) {
        // Empty language plus the code as region gives a locale used only to look up a region
        // name. A null code makes the Locale constructor throw NullPointerException.
        Locale loc = new Locale("", countryCode);
        // The name is in the default locale; for example, "DE" becomes "Germany" under English.
        String countryName = loc.getDisplayCountry();
        LogUtils.logInfo("ODA.OdaOtherCountryListAdapter", "getFullCountryName countryName : %s", countryName);
        return countryName;
    }

    @Override
    public int getItemCount() {
        // One row per country entry; there is no header or footer.
        return countries == null ? 0 : countries.size();
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        if (countries == null) {
            LogUtils.logError("ODA.OdaOtherCountryListAdapter", "onBindViewHolder() mOperators is null");
            return;
        }

        OdaCountryData item = countries.get(position);
        // The name is recomputed on every bind, so it follows the current default locale.
        holder.nameView.setText(getFullCountryName(item.getCountryCode()));
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.logInfo("ODA.OdaOtherCountryListAdapter", "onCreateViewHolder()");
        View view = LayoutInflater.from(context).inflate(LayoutIds.oda_list_item, parent, false);
        return new CountryViewHolder(view);
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public CountryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ViewIds.list_item_name);
            itemView.setOnClickListener(view -> onItemClicked(view));
        }

        private void onItemClicked(View view) {
            // Returns NO_POSITION when the row is being removed or the data changed before layout,
            // and such taps are skipped.
            int position = getBindingAdapterPosition();
            LogUtils.logInfo("ODA.OdaOtherCountryListAdapter", "itemView Clicked position = %s", position);
            if (position != RecyclerView.NO_POSITION) {
                String countryCode = countries.get(position).getCountryCode();
                // The country code, not the display name, is what the listener receives.
                callback.onError(countryCode);
            }
        }
    }
}
