// Stand-in for the vendor's SESL switch bar (a bar with a label and a switch at the top of a
// settings screen), built on the stock LinearLayout and SwitchCompat: a click on the bar toggles
// the switch, and each listener hears every change of it.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SeslSwitchBar extends LinearLayout {

    public interface OnSwitchChangeListener {
        void onSwitchChanged(SwitchCompat switchView, boolean isChecked);
    }

    private final TextView label;
    private final SwitchCompat switchView;
    private final List<OnSwitchChangeListener> listeners = new ArrayList<>();

    public SeslSwitchBar(Context context) {
        this(context, null);
    }

    public SeslSwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        label = new TextView(context);
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        switchView = new SwitchCompat(context);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        switchView.setOnCheckedChangeListener((button, isChecked) -> {
            label.setText(isChecked ? "On" : "Off");
            for (OnSwitchChangeListener listener : new ArrayList<>(listeners)) {
                listener.onSwitchChanged(switchView, isChecked);
            }
        });
        label.setText("Off");
        setOnClickListener(view -> switchView.toggle());
    }

    public void addOnSwitchChangeListener(OnSwitchChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnSwitchChangeListener(OnSwitchChangeListener listener) {
        listeners.remove(listener);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        label.setEnabled(enabled);
        switchView.setEnabled(enabled);
    }
}
