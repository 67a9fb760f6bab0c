/*
 * Holds typed references to the views of one decline-message row, so callers need no repeated id
 * lookups. inflate builds the row's view tree and passes it to bind. bind looks up the three
 * required children under that root and throws if any of them is absent. getRoot returns the root
 * LinearLayout, which serves as the row's view.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.samsung.android.app.telephonyui.R;

/**
 * Binding for the item_reject_message layout: one quick decline message row, its text (tapped to
 * edit it) and its delete button.
 */
public final class ItemRejectMessageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout messageLayout;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final Button deleteButton;

    private ItemRejectMessageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout messageLayout,
            @NonNull TextView messageText, @NonNull Button deleteButton) {
        this.rootView = rootView;
        this.messageLayout = messageLayout;
        this.messageText = messageText;
        this.deleteButton = deleteButton;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRejectMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false returns the row's own root rather than the parent,
        // which bind casts to LinearLayout; when attaching is asked for, addView does it
        // afterwards.
        View root = inflater.inflate(R.layout.item_reject_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRejectMessageBinding bind(@NonNull View view) {
        // The view passed in must itself be a LinearLayout or the cast throws ClassCastException;
        // each child id is searched for beneath it.
        return new ItemRejectMessageBinding((LinearLayout) view, find(view, R.id.message_layout),
                find(view, R.id.message_text), find(view, R.id.delete_button));
    }

    private static <T extends View> T find(View view, int id) {
        T child = ViewBindings.findChildViewById(view, id);
        // A missing id fails here, naming the id's resource, rather than leaving a null in a field
        // marked @NonNull.
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        return child;
    }
}
