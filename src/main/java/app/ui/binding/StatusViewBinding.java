/*
 * Binds an inflated view holding two images and three text views, looked up in a fixed order from
 * the given root. The root is kept as a plain View with no cast, so bind accepts any root class.
 * There is no inflate method, so callers supply the view, and a missing child throws
 * NullPointerException with its resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.simcard.ViewIds;

public final class StatusViewBinding implements ViewBinding {
    /**
     * Declared as View, so bind needs no cast and any root type is accepted.
     */
    public final View rootView;

    public final ImageView leftImage;

    public final ImageView rightImage;

    public final TextView primaryText;

    public final TextView secondaryText;

    public final TextView tertiaryText;

    public StatusViewBinding(View rootView, ImageView leftImage, ImageView rightImage,
            TextView primaryText, TextView secondaryText, TextView tertiaryText) {
        this.rootView = rootView;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    /**
     * Checks two images and three texts in order. id holds the id last tried, so the error names
     * the first missing child.
     */
    public static StatusViewBinding bind(View view) {
        int id = ViewIds.statusLeftImage;
        ImageView leftImage = ViewBindings.findChildViewById(view, id);
        if (leftImage != null) {
            id = ViewIds.statusRightImage;
            ImageView rightImage = ViewBindings.findChildViewById(view, id);
            if (rightImage != null) {
                id = ViewIds.statusPrimaryText;
                TextView primaryText = ViewBindings.findChildViewById(view, id);
                if (primaryText != null) {
                    id = ViewIds.statusSecondaryText;
                    TextView secondaryText = ViewBindings.findChildViewById(view, id);
                    if (secondaryText != null) {
                        id = ViewIds.statusTertiaryText;
                        TextView tertiaryText = ViewBindings.findChildViewById(view, id);
                        if (tertiaryText != null) {
                            // The view passed in becomes the root unchanged.
                            return new StatusViewBinding(view, leftImage, rightImage, primaryText, secondaryText, tertiaryText);
                        }
                    }
                }
            }
        }
        // getResourceName turns the int id into its package:type/entry name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
