/*
 * Gives typed access to the views of one SIM on/off row. bind looks up each required child by id
 * under the given root and casts the root and children to their widget types. If any child is
 * missing it throws a NullPointerException instead, so a returned binding always has all seven
 * views set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.samsung.android.app.telephonyui.R;

/**
 * Binding of the simonoffmainpreference layout: a SIM's icon, name, number and on/off switch, and
 * the text shown instead of them while the SIM is absent.
 */
public final class SimOnOffBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView icon;
    public final TextView title;
    public final TextView summary;
    public final TextView summary2;
    public final LinearLayout switchLayout;
    public final CompoundButton onOffSwitch;
    public final TextView absentView;

    private SimOnOffBinding(LinearLayout rootView, ImageView icon, TextView title, TextView summary,
            TextView summary2, LinearLayout switchLayout, CompoundButton onOffSwitch, TextView absentView) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.summary = summary;
        this.summary2 = summary2;
        this.switchLayout = switchLayout;
        this.onOffSwitch = onOffSwitch;
        this.absentView = absentView;
    }

    public static SimOnOffBinding bind(View rootView) {
        // The order of these ids matters: views[i] is matched to constructor arguments by
        // position, so views[5] must be the switch.
        int[] ids = {R.id.sim_onoff_icon, R.id.sim_onoff_title, R.id.sim_onoff_summary, R.id.sim_onoff_summary2,
                R.id.sim_onoff_switch_layout, R.id.sim_onoff_switch, R.id.sim_onoff_absent};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // Throws at the first id in array order that is not found, and names its resource,
                // so later ids are not looked up.
                throw new NullPointerException("Missing required view with ID: "
                        .concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        // The root must be a LinearLayout and each child must be of the type cast here, or this
        // throws ClassCastException.
        return new SimOnOffBinding((LinearLayout) rootView, (ImageView) views[0], (TextView) views[1],
                (TextView) views[2], (TextView) views[3], (LinearLayout) views[4], (CompoundButton) views[5],
                (TextView) views[6]);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
