/*
 * Lists FdnEntry rows in a ListView and lets each row either report its position to the caller or
 * place a call to the entry's number. The constructor asks the shared repository for entries
 * matching a key built from the given number and keeps that list; nothing here reloads it. getView
 * recycles rows through a ViewHolder stored as the view tag and wires two click targets. The first
 * forwards the position to onPositionSelected, and the second goes through dialNumber to
 * TelecomManager.placeCall.
 */
package ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.TelecomManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;
import app.carrier2.TuiGuiFeature;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.viewmodel.FdnEntry;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

public class CallNumberAdapter extends BaseAdapter {
    public List<FdnEntry> items;
    public Context context;
    public LayoutInflater inflater;
    public CrudRepository<FdnEntry> repository;
    public Consumer<Integer> onPositionSelected;

    public CallNumberAdapter(Context context, final String number) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.repository = CallSettingsApi.getInstance().getRepository(FdnEntry.class);
        // The lookup key carries two empty strings and the number; which fields count as a match
        // is decided by the repository's get.
        final FdnEntry entry = new FdnEntry("", "", number);
        this.items = this.repository.get(entry);
    }

    public static void placeCall(Intent dialIntent, TelecomManager telecomManager) {
        // Passes the intent's tel: URI and extras on; dialNumber adds no extras, so getExtras
        // gives null here.
        telecomManager.placeCall(dialIntent.getData(), dialIntent.getExtras());
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions, not ids stored on the entries.
        return position;
    }

    @Override
    public FdnEntry getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call but only kept when a new row is inflated; a
        // recycled row swaps it for its tag.
        ViewHolder viewHolder = new ViewHolder();
        final FdnEntry entry = this.items.get(position);
        // A null entry skips all binding and hands convertView back as it was passed in.
        if (entry != null) {
            if (convertView == null || convertView.getTag() == null) {
                convertView = this.inflater.inflate(ResourceIds3.resIdLowerAAlt, null);

                viewHolder.firstAction = convertView.findViewById(ResourceIds2.resId2131296435);
                viewHolder.labelText = convertView.findViewById(ResourceIds2.resId2131296432);
                viewHolder.valueText = convertView.findViewById(ResourceIds2.resId2131296433);
                viewHolder.secondAction = convertView.findViewById(ResourceIds2.resId2764131764);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CallNumberAdapter.ViewHolder) convertView.getTag();
            }

            viewHolder.labelText.setText(entry.name);
            viewHolder.valueText.setText(entry.number);

            viewHolder.firstAction.setClickable(true);
            viewHolder.firstAction.setFocusable(true);

            // Listeners are reattached on every bind so a recycled row acts on the position and
            // entry it now shows.
            viewHolder.firstAction.setOnClickListener(v -> this.onNumberClicked(position, v));

            viewHolder.secondAction.setClickable(true);
            viewHolder.secondAction.setFocusable(true);

            viewHolder.secondAction.setOnClickListener(v -> this.onCallClicked(entry, v));

            // The call button is made visible only when the feature flag is on; otherwise its
            // visibility stays as the layout set it.
            if (TuiGuiFeature.callButtonInFdnList) {
                viewHolder.secondAction.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public void setOnPositionSelected(Consumer<Integer> onPositionSelected) {
        this.onPositionSelected = onPositionSelected;
    }

    private void onNumberClicked(int position, View view) {
        // Called without a null check, so setOnPositionSelected must run before the first tap.
        onPositionSelected.accept(position);
    }

    private void onCallClicked(FdnEntry entry, View view) {
        dialNumber(entry);
    }

    public final void dialNumber(final FdnEntry entry) {
        final String phoneNumber = entry.number;
        // A null number builds no intent, and a missing TelecomManager also ends quietly, so in
        // both cases no call is placed.
        if (phoneNumber != null) {
            // Uri.fromParts puts the number in as the scheme-specific part, so "123" becomes
            // tel:123 with any special characters encoded.
            Intent dialIntent = new Intent("android.intent.action.CALL_PRIVILEGED", Uri.fromParts("tel", phoneNumber, null));
            Optional.ofNullable(this.context.getSystemService(TelecomManager.class))
                    .ifPresent(telecomManager -> placeCall(dialIntent, telecomManager));
        }
    }

    public static class ViewHolder {
        public TextView labelText;
        public TextView valueText;
        public View firstAction;
        public View secondAction;
    }
}
