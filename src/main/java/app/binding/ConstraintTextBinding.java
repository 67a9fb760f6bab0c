/*
 * Holds typed references to a constraint-layout item with a divider, two linear containers and
 * four text views, found by id under the given root. bind looks each child up in a fixed order and
 * stops at the first one that is absent, throwing with its resource name. Otherwise all references
 * are set once in the constructor.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds2;

public final class ConstraintTextBinding implements ViewBinding {

   public final ConstraintLayout rootLayout;

   public final View divider;

   public final LinearLayout container;

   public final ConstraintLayout contentLayout;

   public final TextView primaryText;

   public final TextView secondaryText;

   public final LinearLayout actionContainer;

   public final TextView captionText;

   public final TextView valueText;

   /** The same views under the names the language-and-voice screen gives them: the card picks the language, the action area opens its voices. */
   public final LinearLayout selectButton;
   public final LinearLayout detailButton;
   public final TextView title;
   public final TextView summary;

   /**
    * contentLayout receives the root itself from bind, so both fields point to one view.
    */
   public ConstraintTextBinding(ConstraintLayout rootLayout, View divider, LinearLayout container, ConstraintLayout contentLayout, TextView primaryText, TextView secondaryText, LinearLayout actionContainer, TextView captionText, TextView valueText) {
      this.rootLayout = rootLayout;
      this.divider = divider;
      this.container = container;
      this.contentLayout = contentLayout;
      this.primaryText = primaryText;
      this.secondaryText = secondaryText;
      this.actionContainer = actionContainer;
      this.captionText = captionText;
      this.valueText = valueText;
      // The aliases are the same objects, not copies: selectButton is container, detailButton is
      // actionContainer, title is primaryText and summary is secondaryText, so a change through
      // either name affects one view.
      this.selectButton = container;
      this.detailButton = actionContainer;
      this.title = primaryText;
      this.summary = secondaryText;
   }

   @Override
   public ConstraintLayout getRoot() {
      return this.rootLayout;
   }

   public static ConstraintTextBinding bind(View view) {
      // Each lookup runs only if the previous one succeeded; id is reassigned before every lookup
      // so the failure path can name the one that came back null.
      int id = ResourceIds2.resId2131296702;
      View divider = ViewBindings.findChildViewById(view, id);
      if (divider != null) {
         id = ResourceIds2.resId2131297746;
         LinearLayout container = (LinearLayout)ViewBindings.findChildViewById(view, id);
         if (container != null) {
            // The root is cast only after the first two lookups succeed, so a root of the wrong
            // type raises ClassCastException only when those children exist.
            ConstraintLayout rootLayout = (ConstraintLayout)view;
            id = ResourceIds2.resId2131297748;
            TextView primaryText = (TextView)ViewBindings.findChildViewById(view, id);
            if (primaryText != null) {
               id = ResourceIds2.resId2131297749;
               TextView secondaryText = (TextView)ViewBindings.findChildViewById(view, id);
               if (secondaryText != null) {
                  id = ResourceIds2.resId2131297750;
                  LinearLayout actionContainer = (LinearLayout)ViewBindings.findChildViewById(view, id);
                  if (actionContainer != null) {
                     id = ResourceIds2.resId2131297751;
                     TextView captionText = (TextView)ViewBindings.findChildViewById(view, id);
                     if (captionText != null) {
                        id = ResourceIds2.resId2131297752;
                        TextView valueText = (TextView)ViewBindings.findChildViewById(view, id);
                        if (valueText != null) {
                           return new ConstraintTextBinding(rootLayout, divider, container, rootLayout, primaryText, secondaryText, actionContainer, captionText, valueText);
                        }
                     }
                  }
               }
            }
         }
      }

      // For example, if the divider and the first container are found but the first text view is
      // not, id still holds the third id and the exception names that resource.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }
}
