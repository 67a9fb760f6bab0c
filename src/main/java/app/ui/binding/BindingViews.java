/*
 * Looks up, once for each bind call, the 22 views of an inflated eSIM search layout and holds them
 * in final fields. bind passes the inflated root to the constructor. The constructor resolves
 * every field through find in declaration order. find fails fast, so a caller gets either a
 * complete instance or an exception.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.simcard.ViewIds;

/**
 * The views of the esim_search_profile_preference layout (the add-mobile-plan row: status,
 * progress, activation code input, found plans, terms and buttons), looked up once.
 */
public final class BindingViews {
    /**
     * Every field is non-null because find throws rather than return null.
     */
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final ConstraintLayout progressLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView progressText;
    @NonNull
    public final TextView inputLabel;
    @NonNull
    public final TextView vzwInputLabel;
    @NonNull
    public final LinearLayout inputLayout;
    @NonNull
    public final EditText inputText;
    @NonNull
    public final TextView errorText;
    @NonNull
    public final LinearLayout profileListLayout;
    @NonNull
    public final RecyclerView profileList;
    @NonNull
    public final LinearLayout termsLayout;
    @NonNull
    public final CheckBox termsCheckBox;
    @NonNull
    public final TextView termsText;
    @NonNull
    public final ConstraintLayout bottomLayout;
    @NonNull
    public final Button primaryButton;
    @NonNull
    public final Button secondaryButton;
    @NonNull
    public final Button verticalFirstButton;
    @NonNull
    public final Button verticalSecondButton;

    /**
     * Lookups run in field order, and the first missing id throws and aborts construction.
     */
    private BindingViews(View root) {
        // Each find call infers its type from the field it assigns. If the view with that id has a
        // different class, the inserted cast throws ClassCastException here.
        container = find(root, ViewIds.esim_search_container);
        iconImage = find(root, ViewIds.esim_search_icon);
        titleText = find(root, ViewIds.esim_search_title);
        subtitleText = find(root, ViewIds.esim_search_subtitle);
        progressLayout = find(root, ViewIds.esim_search_progress_layout);
        progressBar = find(root, ViewIds.esim_search_progress_bar);
        progressText = find(root, ViewIds.esim_search_progress_text);
        inputLabel = find(root, ViewIds.esim_search_input_label);
        vzwInputLabel = find(root, ViewIds.esim_search_vzw_input_label);
        inputLayout = find(root, ViewIds.esim_search_input_layout);
        inputText = find(root, ViewIds.esim_search_input_text);
        errorText = find(root, ViewIds.esim_search_error_text);
        profileListLayout = find(root, ViewIds.esim_search_profile_list_layout);
        profileList = find(root, ViewIds.esim_search_profile_list);
        termsLayout = find(root, ViewIds.esim_search_terms_layout);
        termsCheckBox = find(root, ViewIds.esim_search_terms_checkbox);
        termsText = find(root, ViewIds.esim_search_terms_text);
        bottomLayout = find(root, ViewIds.esim_search_bottom_layout);
        primaryButton = find(root, ViewIds.esim_search_primary_button);
        secondaryButton = find(root, ViewIds.esim_search_secondary_button);
        verticalFirstButton = find(root, ViewIds.esim_search_vertical_first_button);
        verticalSecondButton = find(root, ViewIds.esim_search_vertical_second_button);
    }

    /**
     * Does all the lookups again on every call, so callers should keep the returned instance and
     * not call bind again.
     */
    @NonNull
    public static BindingViews bind(@NonNull View root) {
        return new BindingViews(root);
    }

    /**
     * ViewBindings.findChildViewById searches the root's children and not the root itself. A root
     * that is not a ViewGroup therefore finds nothing and throws here.
     */
    private static <T extends View> T find(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            // getResourceName puts the id's package:type/name into the message. An id unknown to
            // these resources makes it throw Resources.NotFoundException instead.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }
}
