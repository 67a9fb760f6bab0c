/*
 * Binds an already inflated view that holds an icon, a title and a message under a LinearLayout
 * root. There is no inflate method, so the caller inflates the layout and passes its root to bind.
 * A missing child stops bind with a NullPointerException carrying the child's resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.simcard.ViewIds;

public final class IconTextBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final ImageView iconView;

    public final TextView messageView;

    public final TextView titleView;

    public IconTextBinding(LinearLayout rootView, ImageView iconView, TextView titleView,
            TextView messageView) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.titleView = titleView;
        this.messageView = messageView;
    }

    public static IconTextBinding bind(View rootView) {
        int id = ViewIds.iconTextIcon;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
            id = ViewIds.iconTextTitle;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title != null) {
                id = ViewIds.iconTextMessage;
                TextView message = ViewBindings.findChildViewById(rootView, id);
                if (message != null) {
                    // The root must be a LinearLayout or this cast throws ClassCastException; the
                    // constructor takes the title before the message.
                    return new IconTextBinding((LinearLayout) rootView, icon, title, message);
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
