/*
 * Inflates or binds a FrameLayout root holding a single required ImageView. inflate builds the
 * layout and hands the result to bind, which finds the image by id and wraps both in the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.simcard.LayoutIds;
import app.simcard.ViewIds;

public final class ImageFrameBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final ImageView imageView;

    public ImageFrameBinding(@NonNull final FrameLayout rootLayout, @NonNull final ImageView imageView) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ImageFrameBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflating with attachToRoot false lets parent supply layout parameters without adding
        // the view; the addView call below attaches it only when asked.
        final View root = inflater.inflate(LayoutIds.image_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageFrameBinding bind(@NonNull final View view) {
        final int viewId = ViewIds.frame_image;
        final ImageView imageView = ViewBindings.findChildViewById(view, viewId);
        // With a single lookup there is no chain: a missing frame_image throws at once, and the
        // FrameLayout cast runs only after the image is found.
        if (imageView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
        }
        return new ImageFrameBinding((FrameLayout) view, imageView);
    }
}
