/*
 * Holds typed references to the views of the action panel layout: a header, content body, frame,
 * title, message, positive and negative buttons and a footer, under a RelativeLayout root. Both
 * inflate paths inflate without attaching, add the root to the parent only on request, and pass it
 * to bind. bind looks up each child and builds the binding only if all of them are found. A
 * missing child throws NullPointerException naming its resource, so the layout and this binding
 * have to change together.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.simcard.LayoutIds;
import app.simcard.ViewIds;

public final class ActionPanelBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final ConstraintLayout headerLayout;

    public final Button negativeButton;

    public final LinearLayout footerLayout;

    public final LinearLayout contentBody;

    public final FrameLayout frameLayout;

    public final TextView titleText;

    public final Button positiveButton;

    public final TextView messageText;

    /**
     * The parameter order differs from the field order, and bind passes arguments in this
     * constructor's order; swapping two parameters of the same type, such as the buttons or the
     * texts, would still compile but would bind the wrong views.
     */
    public ActionPanelBinding(RelativeLayout rootView, ConstraintLayout headerLayout,
            LinearLayout contentBody, FrameLayout frameLayout, TextView titleText,
            Button positiveButton, Button negativeButton, TextView messageText,
            LinearLayout footerLayout) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.contentBody = contentBody;
        this.frameLayout = frameLayout;
        this.titleText = titleText;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.messageText = messageText;
        this.footerLayout = footerLayout;
    }

    public static ActionPanelBinding inflate(LayoutInflater layoutInflater) {
        // With no parent, the root is not attached and no parent layout params are applied to it.
        return inflateWithParent(layoutInflater, null, false);
    }

    public static ActionPanelBinding inflateWithParent(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false and adds the view by hand, so bind always gets the
        // inflated root, not the parent; attachToParent true with a null parent throws
        // NullPointerException.
        View root = layoutInflater.inflate(LayoutIds.actionPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Eight children are checked in a fixed order. id keeps the id last tried for the error
     * message.
     */
    public static ActionPanelBinding bind(View view) {
        int id = ViewIds.panelHeaderLayout;
        // findChildViewById searches the root's descendants by id; a null result ends the chain at
        // the throw below.
        ConstraintLayout headerLayout = ViewBindings.findChildViewById(view, id);
        if (headerLayout != null) {
            id = ViewIds.panelContentBody;
            LinearLayout contentBody = ViewBindings.findChildViewById(view, id);
            if (contentBody != null) {
                id = ViewIds.panelFrameLayout;
                FrameLayout frameLayout = ViewBindings.findChildViewById(view, id);
                if (frameLayout != null) {
                    id = ViewIds.panelTitleText;
                    TextView titleText = ViewBindings.findChildViewById(view, id);
                    if (titleText != null) {
                        id = ViewIds.panelPositiveButton;
                        Button positiveButton = ViewBindings.findChildViewById(view, id);
                        if (positiveButton != null) {
                            id = ViewIds.panelNegativeButton;
                            Button negativeButton = ViewBindings.findChildViewById(view, id);
                            if (negativeButton != null) {
                                id = ViewIds.panelMessageText;
                                TextView messageText = ViewBindings.findChildViewById(view, id);
                                if (messageText != null) {
                                    id = ViewIds.panelFooterLayout;
                                    LinearLayout footerLayout = ViewBindings.findChildViewById(view, id);
                                    if (footerLayout != null) {
                                        // This cast throws ClassCastException if the layout's root
                                        // is not a RelativeLayout.
                                        return new ActionPanelBinding((RelativeLayout) view, headerLayout, contentBody, frameLayout, titleText, positiveButton, negativeButton, messageText, footerLayout);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the int id into its package:type/entry name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public RelativeLayout getRoot() {
        // The same view that was handed to bind.
        return this.rootView;
    }
}
