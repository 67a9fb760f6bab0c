/*
 * Binds a ConstraintLayout row holding an icon and a label. bind needs both and throws
 * NullPointerException naming the first missing one, and inflate feeds a freshly inflated view to
 * bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class ImageTextItemBinding implements ViewBinding {
  public final ConstraintLayout root;
  public final ImageView icon;
  public final TextView label;
  public final ConstraintLayout container;

  public ImageTextItemBinding(ConstraintLayout root, ImageView icon, TextView label, ConstraintLayout container) {
    this.root = root;
    this.icon = icon;
    this.label = label;
    this.container = container;
  }

  public static ImageTextItemBinding bind(View view) {
    int id = ViewIds.item_icon;
    ImageView icon = ViewBindings.findChildViewById(view, id);
    if (icon != null) {
      id = ViewIds.item_label;
      TextView label = ViewBindings.findChildViewById(view, id);
      if (label != null) {
        // The same ConstraintLayout is stored as both root and container, so the two fields always
        // refer to one view.
        ConstraintLayout container = (ConstraintLayout)view;
        return new ImageTextItemBinding(container,
          icon,
          label,
          container
        );
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  public static ImageTextItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean shouldAttach) {
    // With shouldAttach true, parent must be non-null, since addView is called on it.
    View view = inflater.inflate(LayoutIds.image_text_item, parent, false);
    if (shouldAttach) {
      parent.addView(view);
    }
    return bind(view);
  }

  @Override
  public ConstraintLayout getRoot() {
    return this.root;
  }
}
