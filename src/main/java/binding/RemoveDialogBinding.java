/*
 * Typed holder for the views of the remove-mobile-plan dialog body. inflate builds the layout with
 * no parent, so the root comes back unattached. bind then finds the five required children and
 * fails at once if any is absent.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.simcard.LayoutIds;
import app.simcard.ViewIds;

/**
 * Binding for the remove_dialog layout: the body of the remove-mobile-plan dialog (title, message,
 * the buttons that move contacts and messages off the plan, and a link).
 */
public final class RemoveDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView message;
    @NonNull
    public final Button moveContacts;
    @NonNull
    public final Button moveMessages;
    @NonNull
    public final TextView linkText;

    private RemoveDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull TextView message,
            @NonNull Button moveContacts, @NonNull Button moveMessages, @NonNull TextView linkText) {
        this.rootView = rootView;
        this.title = title;
        this.message = message;
        this.moveContacts = moveContacts;
        this.moveMessages = moveMessages;
        this.linkText = linkText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RemoveDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent given, the root's layout_ attributes from the XML are not turned into
        // layout parameters, and the returned view has no parent.
        return bind(inflater.inflate(LayoutIds.remove_dialog, null, false));
    }

    @NonNull
    public static RemoveDialogBinding bind(@NonNull View view) {
        // The root must be a LinearLayout; the lookups run in argument order, so the first absent
        // id in that order is the one reported.
        return new RemoveDialogBinding((LinearLayout) view, find(view, ViewIds.remove_dialog_title),
                find(view, ViewIds.remove_dialog_message), find(view, ViewIds.remove_dialog_move_contacts),
                find(view, ViewIds.remove_dialog_move_messages), find(view, ViewIds.remove_dialog_link));
    }

    private static <T extends View> T find(View view, int id) {
        T child = ViewBindings.findChildViewById(view, id);
        if (child == null) {
            // getResourceName gives the full package:type/entry name of the id, so the exception
            // names exactly which view the layout lacks.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        return child;
    }
}
