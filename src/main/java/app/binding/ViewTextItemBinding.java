/*
 * Binds a ConstraintLayout row with a separator view and a text view. bind requires both, checking
 * the separator first, and throws NullPointerException naming the missing one. inflate inflates
 * the layout, optionally attaches it and binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class ViewTextItemBinding implements ViewBinding {
  public final ConstraintLayout root;
  public final View separator;
  public final TextView text;

  public ViewTextItemBinding(ConstraintLayout root, View separator, TextView text) {
    this.root = root;
    this.separator = separator;
    this.text = text;
  }

  public static ViewTextItemBinding bind(View view) {
    int id = ViewIds.separator;
    View separator = ViewBindings.findChildViewById(view, id);
    if (separator != null) {
      id = ViewIds.text;
      TextView text = ViewBindings.findChildViewById(view, id);
      if (text != null) {
        // A missing separator or text stops binding before this cast of the root to
        // ConstraintLayout.
        return new ViewTextItemBinding((ConstraintLayout)view,
          separator,
          text
        );
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  public static ViewTextItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean shouldAttach) {
    // With shouldAttach true, parent must not be null, since addView is called on it.
    View view = inflater.inflate(LayoutIds.view_text_item, parent, false);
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
