/*
 * Binds the tip card's summary text and its two buttons. bind checks them in a fixed order and
 * returns a binding only when all three are found. Otherwise it throws a NullPointerException
 * naming the first view that is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.samsung.android.app.telephonyui.R;

/**
 * Binding of the na_data_switching_tip_card layout (the name its caller imports): the summary and
 * the "turn on" and "not now" buttons of the tip card.
 */
public final class UnlockState implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView summary;
    public final Button turnOnButton;
    public final Button notNowButton;

    private UnlockState(LinearLayout rootView, TextView summary, Button turnOnButton, Button notNowButton) {
        this.rootView = rootView;
        this.summary = summary;
        this.turnOnButton = turnOnButton;
        this.notNowButton = notNowButton;
    }

    public static UnlockState bind(View rootView) {
        // id always holds the last id tried. When a lookup fails, the nested ifs fall through to
        // the throw below, so its message names exactly that missing view. For example, if the
        // turn-on button is absent, id is na_tip_turn_on_button and the not-now button is never
        // looked up.
        int id = R.id.na_tip_summary;
        TextView summary = ViewBindings.findChildViewById(rootView, id);
        if (summary != null) {
            id = R.id.na_tip_turn_on_button;
            Button turnOnButton = ViewBindings.findChildViewById(rootView, id);
            if (turnOnButton != null) {
                id = R.id.na_tip_not_now_button;
                Button notNowButton = ViewBindings.findChildViewById(rootView, id);
                if (notNowButton != null) {
                    // The root is cast to LinearLayout without a check, so a different root type
                    // throws ClassCastException here.
                    return new UnlockState((LinearLayout) rootView, summary, turnOnButton, notNowButton);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
