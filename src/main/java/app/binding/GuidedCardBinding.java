/*
 * Binds the guided card layout: a ConstraintLayout root with start and end guidelines, a title, a
 * divider, an image and a caption. inflate inflates it unattached, adds it to the parent on
 * request and calls bind. bind checks the six children in order from the start guideline to the
 * end guideline and throws NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class GuidedCardBinding implements ViewBinding {
  public final ConstraintLayout root;
  public final Guideline startGuide;
  public final TextView title;
  public final View divider;
  public final ImageView image;
  public final TextView caption;
  public final Guideline endGuide;

  public GuidedCardBinding(ConstraintLayout root, Guideline startGuide, TextView title, View divider, ImageView image, TextView caption, Guideline endGuide) {
    this.root = root;
    this.startGuide = startGuide;
    this.title = title;
    this.divider = divider;
    this.image = image;
    this.caption = caption;
    this.endGuide = endGuide;
  }

  public static GuidedCardBinding bind(View view) {
    // Each lookup first stores its id so the thrown message can name the view that failed. For
    // example, if the title and the image are both absent, only the title is reported because
    // checking stops there.
    int id = ViewIds.guideline_start;
    Guideline startGuide = ViewBindings.findChildViewById(view, id);
    if (startGuide != null) {
      id = ViewIds.title;
      TextView title = ViewBindings.findChildViewById(view, id);
      if (title != null) {
        id = ViewIds.divider;
        View divider = ViewBindings.findChildViewById(view, id);
        if (divider != null) {
          id = ViewIds.image;
          ImageView image = ViewBindings.findChildViewById(view, id);
          if (image != null) {
            id = ViewIds.caption;
            TextView caption = ViewBindings.findChildViewById(view, id);
            if (caption != null) {
              id = ViewIds.guideline_end;
              Guideline endGuide = ViewBindings.findChildViewById(view, id);
              if (endGuide != null) {
                // The root is cast to ConstraintLayout only after every child has been found.
                return new GuidedCardBinding((ConstraintLayout)view,
                  startGuide,
                  title,
                  divider,
                  image,
                  caption,
                  endGuide
                );
              }
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  public static GuidedCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean shouldAttach) {
    // attachToRoot is false so the view gets the parent's layout parameters without being added
    // twice when shouldAttach is true.
    View view = inflater.inflate(LayoutIds.guided_card, parent, false);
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
