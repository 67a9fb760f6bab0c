/*
 * Binds the status card layout: a ConstraintLayout with title, subtitle and detail texts and a
 * leading and a trailing icon. bind casts the root first, checks the five children in that order
 * and throws NullPointerException naming the first missing one. inflate inflates the layout,
 * optionally adds it to the parent and binds it.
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

public final class StatusCardBinding implements ViewBinding {
  public final ConstraintLayout root;
  public final ConstraintLayout content;
  public final TextView titleText;
  public final TextView subtitleText;
  public final TextView detailText;
  public final ImageView leadingIcon;
  public final ImageView trailingIcon;

  public StatusCardBinding(ConstraintLayout root, ConstraintLayout content, TextView titleText, TextView subtitleText, TextView detailText, ImageView leadingIcon, ImageView trailingIcon) {
    this.root = root;
    this.content = content;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
    this.leadingIcon = leadingIcon;
    this.trailingIcon = trailingIcon;
  }

  public static StatusCardBinding bind(View view) {
    // The cast happens before any lookup, so a root that is not a ConstraintLayout fails with
    // ClassCastException even when every child is present.
    var content = (ConstraintLayout)view;
    int id = ViewIds.title_text;
    TextView titleText = ViewBindings.findChildViewById(view, id);
    if (titleText != null) {
      id = ViewIds.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(view, id);
      if (subtitleText != null) {
        id = ViewIds.detail_text;
        TextView detailText = ViewBindings.findChildViewById(view, id);
        if (detailText != null) {
          id = ViewIds.leading_icon;
          ImageView leadingIcon = ViewBindings.findChildViewById(view, id);
          if (leadingIcon != null) {
            id = ViewIds.trailing_icon;
            ImageView trailingIcon = ViewBindings.findChildViewById(view, id);
            if (trailingIcon != null) {
              // content is passed as both root and content, so both fields refer to the same view.
              return new StatusCardBinding(content,
                content,
                titleText,
                subtitleText,
                detailText,
                leadingIcon,
                trailingIcon
              );
            }
          }
        }
      }
    }
    // The message carries the resource name of the id left in id, which is the lookup that
    // returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  public static StatusCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean shouldAttach) {
    View view = inflater.inflate(LayoutIds.status_card, parent, false);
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
