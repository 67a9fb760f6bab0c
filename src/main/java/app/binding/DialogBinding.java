/*
 * Binds a dialog layout into one object of final fields: a title, several text lines, a button bar
 * with three buttons and a progress bar. inflate produces the view from LayoutIds.dialog and
 * delegates to bind. bind resolves twelve children by id in a fixed order and stops at the first
 * missing one with a NullPointerException that names its resource. No id is looked up for
 * dividerView; bind passes the root view in that slot, so dividerView and rootView are the same
 * object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class DialogBinding implements ViewBinding {
    /**
     * Typed as plain View, so bind needs no cast for the root and accepts a root of any class.
     */
    @NonNull public final View rootView;

    @NonNull public final TextView titleView;
    @NonNull public final TextView statusText;
    @NonNull public final TextView detailText;
    @NonNull public final TextView infoText;
    @NonNull public final TextView labelText;
    @NonNull public final LinearLayout buttonBar;
    @NonNull public final Button positiveButton;
    @NonNull public final Button negativeButton;
    @NonNull public final ProgressBar progressBar;
    /**
     * Holds the root view itself, as set by bind, so acting on this field acts on the whole
     * dialog.
     */
    @NonNull public final View dividerView;
    @NonNull public final Button neutralButton;
    @NonNull public final TextView hintText;
    @NonNull public final TextView footerText;

    public DialogBinding(
            @NonNull View rootView,
            @NonNull TextView titleView,
            @NonNull TextView statusText,
            @NonNull TextView detailText,
            @NonNull TextView infoText,
            @NonNull TextView labelText,
            @NonNull LinearLayout buttonBar,
            @NonNull Button positiveButton,
            @NonNull Button negativeButton,
            @NonNull ProgressBar progressBar,
            @NonNull View dividerView,
            @NonNull Button neutralButton,
            @NonNull TextView hintText,
            @NonNull TextView footerText
    ) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.statusText = statusText;
        this.detailText = detailText;
        this.infoText = infoText;
        this.labelText = labelText;
        this.buttonBar = buttonBar;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.progressBar = progressBar;
        this.dividerView = dividerView;
        this.neutralButton = neutralButton;
        this.hintText = hintText;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating detached returns the dialog's own root, which is what bind needs. parent must
        // be non-null when attachToParent is true.
        View inflatedView = inflater.inflate(LayoutIds.dialog, parent, false);
        if (attachToParent) {
            parent.addView(inflatedView);
        }
        return bind(inflatedView);
    }

    @NonNull
    public static DialogBinding bind(@NonNull View rootView) {
        int titleId = ViewIds.dialogTitle;
        // Every lookup below follows one pattern: fetch by id and, on null, throw with the
        // resource name so the failure shows which layout entry is absent. With several entries
        // missing, only the first in this order is reported.
        TextView titleView = ViewBindings.findChildViewById(rootView, titleId);
        if (titleView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(titleId));
        }

        int statusId = ViewIds.dialogStatus;
        TextView statusText = ViewBindings.findChildViewById(rootView, statusId);
        if (statusText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(statusId));
        }

        int detailId = ViewIds.dialogDetail;
        TextView detailText = ViewBindings.findChildViewById(rootView, detailId);
        if (detailText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(detailId));
        }

        int infoId = ViewIds.dialogInfo;
        TextView infoText = ViewBindings.findChildViewById(rootView, infoId);
        if (infoText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(infoId));
        }

        int labelId = ViewIds.dialogLabel;
        TextView labelText = ViewBindings.findChildViewById(rootView, labelId);
        if (labelText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(labelId));
        }

        int buttonBarId = ViewIds.dialogButtonBar;
        // The three buttons below are searched from rootView, not from buttonBar, so they are
        // found wherever they sit under the root.
        LinearLayout buttonBar = ViewBindings.findChildViewById(rootView, buttonBarId);
        if (buttonBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(buttonBarId));
        }

        int positiveButtonId = ViewIds.dialogPositiveButton;
        Button positiveButton = ViewBindings.findChildViewById(rootView, positiveButtonId);
        if (positiveButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(positiveButtonId));
        }

        int negativeButtonId = ViewIds.dialogNegativeButton;
        Button negativeButton = ViewBindings.findChildViewById(rootView, negativeButtonId);
        if (negativeButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(negativeButtonId));
        }

        int progressBarId = ViewIds.dialogProgress;
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, progressBarId);
        if (progressBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(progressBarId));
        }

        // The neutral button is resolved after the progress bar. Reordering these lookups changes
        // only which missing id is reported first.
        int neutralButtonId = ViewIds.dialogNeutralButton;
        Button neutralButton = ViewBindings.findChildViewById(rootView, neutralButtonId);
        if (neutralButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(neutralButtonId));
        }

        int hintId = ViewIds.dialogHint;
        TextView hintText = ViewBindings.findChildViewById(rootView, hintId);
        if (hintText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(hintId));
        }

        int footerId = ViewIds.dialogFooter;
        TextView footerText = ViewBindings.findChildViewById(rootView, footerId);
        if (footerText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(footerId));
        }

        // The eleventh argument, which fills the dividerView slot, is rootView again; this is what
        // makes dividerView an alias of the root.
        return new DialogBinding(
                rootView,
                titleView,
                statusText,
                detailText,
                infoText,
                labelText,
                buttonBar,
                positiveButton,
                negativeButton,
                progressBar,
                rootView,
                neutralButton,
                hintText,
                footerText
        );
    }
}
