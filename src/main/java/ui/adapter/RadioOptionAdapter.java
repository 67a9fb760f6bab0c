/*
 * Shows a caller-supplied list of OptionItem entries as rows with a title, a summary and a radio
 * button, and reports taps by position. The adapter never changes an option's checked flag; the
 * caller receives the position through positionListener and must update the OptionItem objects and
 * call notifyDataSetChanged for the radio to move. The list is kept as passed in, so changes the
 * caller makes to it appear on the next redraw.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.res.ResourceIds2;
import app.res.ResourceIds3;

import app.viewmodel.OptionItem;

import java.util.List;
import java.util.function.Consumer;

public class RadioOptionAdapter extends BaseAdapter {
    /**
     * Held as given; getCount reads its current size on every layout pass.
     */
    public List<OptionItem> options;
    public LayoutInflater inflater;
    /**
     * Must be set before any option is tapped, because onOptionClick calls it without a null
     * check.
     */
    public Consumer<Integer> positionListener;

    public RadioOptionAdapter(Context context, List<OptionItem> options) {
        this.inflater = LayoutInflater.from(context);
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class RadioOptionHolder {
        public LinearLayout container;
        public TextView title;
        public TextView subtitle;
        public RadioButton radioButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionItem option;
        RadioOptionHolder holder = new RadioOptionHolder();
        option = options.get(position);
        if(option != null) {
            // Views without a tag are inflated anew, since the holder is only available through
            // the tag.
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(ResourceIds3.resIdLowerWAlt, null);
                holder.container = convertView.findViewById(ResourceIds2.resId2131296876);
                holder.title = convertView.findViewById(ResourceIds2.resId2131297707);
                holder.subtitle = convertView.findViewById(ResourceIds2.resId2131297631);
                holder.radioButton = convertView.findViewById(ResourceIds2.resId2131296528);
                convertView.setTag(holder);
            } else {
                holder = (RadioOptionHolder) convertView.getTag();
            }

            holder.title.setText(option.title);
            holder.subtitle.setText(option.summary);

            // Radio state is set from option.checked on every bind, so a recycled row never keeps
            // another option's check.
            holder.radioButton.setChecked(option.checked);

            // The listener sits on the container only; the radio button gets none here, and it is
            // replaced on each bind so the current position is reported.
            holder.container.setOnClickListener(v -> onOptionClick(position, v));
        }

        return convertView;
    }

    private void onOptionClick(int position, View view) {
        positionListener.accept(position);
    }

    public void setPositionListener(Consumer<Integer> listener) {
        positionListener = listener;
    }

}
