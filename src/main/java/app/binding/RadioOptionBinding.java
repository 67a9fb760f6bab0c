/*
 * Binds a ConstraintLayout option row with a label, an icon and a RadioButton. bind looks them up
 * in that order and throws NullPointerException naming the first missing one. inflate inflates the
 * layout, optionally adds it to the parent and then binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class RadioOptionBinding implements ViewBinding {
  public final ConstraintLayout root;
  public final TextView label;
  public final ImageView icon;
  public final RadioButton radio;

  public RadioOptionBinding(ConstraintLayout root, TextView label, ImageView icon, RadioButton radio) {
    this.root = root;
    this.label = label;
    this.icon = icon;
    this.radio = radio;
  }

  public static RadioOptionBinding bind(View view) {
    // The label is checked first, so a layout lacking both the label and the radio reports only
    // the label.
    int id = ViewIds.option_label;
    TextView label = ViewBindings.findChildViewById(view, id);
    if (label != null) {
      id = ViewIds.option_icon;
      ImageView icon = ViewBindings.findChildViewById(view, id);
      if (icon != null) {
        id = ViewIds.radio;
        RadioButton radio = ViewBindings.findChildViewById(view, id);
        if (radio != null) {
          return new RadioOptionBinding((ConstraintLayout)view,
            label,
            icon,
            radio
          );
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  public static RadioOptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean shouldAttach) {
    // parent may be null only when shouldAttach is false; otherwise addView is called on it.
    View view = inflater.inflate(LayoutIds.radio_option, parent, false);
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
