package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.simcard.ViewIds;

/**
 * Binding over an already inflated view. The root is kept as a plain View, so any root type is
 * accepted.
 */
public final class StatusViewBinding implements ViewBinding {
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
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = ViewIds.statusRightImage;
            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView2 != null) {
                id = ViewIds.statusPrimaryText;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView != null) {
                    id = ViewIds.statusSecondaryText;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView2 != null) {
                        id = ViewIds.statusTertiaryText;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView3 != null) {
                            // No cast of the root is needed here, unlike the other bindings.
                            return new StatusViewBinding(view, imageView, imageView2, textView, textView2, textView3);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
