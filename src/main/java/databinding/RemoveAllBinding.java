package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.simcard.LayoutIds;
import app.simcard.ViewIds;

/**
 * Binding for the remove_all layout: the body of the remove-all-mobile-plans dialog (title,
 * message and a link to the SIM manager).
 */
public final class RemoveAllBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView messageView;
    @NonNull
    public final TextView simManagerLink;

    private RemoveAllBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView, @NonNull TextView messageView,
            @NonNull TextView simManagerLink) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.messageView = messageView;
        this.simManagerLink = simManagerLink;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RemoveAllBinding inflate(@NonNull LayoutInflater inflater) {
        View view = inflater.inflate(LayoutIds.remove_all, null, false);
        return new RemoveAllBinding((LinearLayout) view, find(view, ViewIds.remove_all_title),
                find(view, ViewIds.remove_all_message), find(view, ViewIds.remove_all_sim_manager_link));
    }

    private static <T extends View> T find(View view, int id) {
        T child = ViewBindings.findChildViewById(view, id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        return child;
    }
}
