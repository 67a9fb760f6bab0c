package app.callsettings3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ThumbnailRowBinding;
import app.res.StringRes;

/**
 * The binding of a FilterableListAdapter row: a name (or title) line, a number line, the match type of a
 * block rule, and the icon that acts on the number.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    private final ThumbnailRowBinding binding;

    /** The SearchViewHolder that holds the row handles its icon taps. */
    public ItemViewHolder(ThumbnailRowBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bindName(String name) {
        setText(binding.primaryText, name);
    }

    public void bindNumber(String number) {
        binding.actionText.setText(number);
    }

    public void bindNumberAction(String number) {
        Context context = binding.getRoot().getContext();
        binding.iconView.setContentDescription(context.getString(StringRes.deleteNumberDescription, number));
    }

    /** 1 starts with, 2 ends with, 3 contains, anything else the exact number. */
    public void bindRejectMatch(int rejectMatch) {
        int label = rejectMatch == 1 ? StringRes.fullMatchLabel
                : rejectMatch == 2 ? StringRes.normalPreciseMatchLabel
                : rejectMatch == 3 ? StringRes.weakPreciseMatchLabel : StringRes.defaultMatchLabel;
        binding.secondaryText.setVisibility(View.VISIBLE);
        binding.secondaryText.setText(label);
    }

    public void setTitle(String title) {
        setText(binding.primaryText, title);
    }

    public void setSubtitle(String subtitle) {
        setText(binding.secondaryText, subtitle);
    }

    public void setNumber(String number) {
        Context context = binding.getRoot().getContext();
        binding.iconView.setContentDescription(context.getString(StringRes.numberActionDescription, number));
    }

    private static void setText(android.widget.TextView view, String text) {
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }
}
