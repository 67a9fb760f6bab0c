/*
 * Binds the dual section layout into final fields: a NestedScrollView root with two rows, each
 * bound as ConstraintTextBinding, two guidelines and two text views. inflate inflates the layout
 * without attaching, optionally adds it to the parent and passes it to bind. bind looks up each
 * required child in a fixed order and throws NullPointerException naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class DualSectionBinding implements ViewBinding {
  public final NestedScrollView root;
  public final ConstraintTextBinding firstRow;
  public final ConstraintTextBinding secondRow;
  public final Guideline guide;
  public final TextView primaryText;
  public final TextView secondaryText;
  public final Guideline bottomGuide;

  public DualSectionBinding(NestedScrollView root, ConstraintTextBinding firstRow, ConstraintTextBinding secondRow, Guideline guide, TextView primaryText, TextView secondaryText, Guideline bottomGuide) {
    this.root = root;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.guide = guide;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.bottomGuide = bottomGuide;
  }

  public static DualSectionBinding bind(View view) {
    int id = ViewIds.first_row;
    View firstRow = ViewBindings.findChildViewById(view, id);
    if (firstRow != null) {
      // Each row view is wrapped by ConstraintTextBinding.bind at once, so the second row is
      // looked up only after the first row has been bound.
      var firstRow2 = ConstraintTextBinding.bind(firstRow);
      id = ViewIds.second_row;
      View secondRow = ViewBindings.findChildViewById(view, id);
      if (secondRow != null) {
        var secondRow2 = ConstraintTextBinding.bind(secondRow);
        id = ViewIds.guideline_start;
        Guideline guide = ViewBindings.findChildViewById(view, id);
        if (guide != null) {
          id = ViewIds.primary_text;
          TextView primaryText = ViewBindings.findChildViewById(view, id);
          if (primaryText != null) {
            id = ViewIds.secondary_text;
            TextView secondaryText = ViewBindings.findChildViewById(view, id);
            if (secondaryText != null) {
              id = ViewIds.guideline_end;
              Guideline bottomGuide = ViewBindings.findChildViewById(view, id);
              if (bottomGuide != null) {
                // The root is cast to NestedScrollView here, so a layout whose root is another
                // type fails with ClassCastException only after all six lookups have passed.
                return new DualSectionBinding((NestedScrollView)view,
                  firstRow2,
                  secondRow2,
                  guide,
                  primaryText,
                  secondaryText,
                  bottomGuide
                );
              }
            }
          }
        }
      }
    }
    // id still holds the last id looked up, which is the one that came back null, so the message
    // names that view.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  public static DualSectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean shouldAttach) {
    View view = inflater.inflate(LayoutIds.dual_section, parent, false);
    if (shouldAttach) {
      parent.addView(view);
    }
    return bind(view);
  }

  @Override
  public NestedScrollView getRoot() {
    return this.root;
  }
}
