package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds2;

/**
 * Binding for a ConstraintLayout row of texts and containers. bind either fills every field or
 * throws.
 */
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

   public ConstraintTextBinding(ConstraintLayout constraintLayout, View view, LinearLayout linearLayout, ConstraintLayout constraintLayout2, TextView textView, TextView textView2, LinearLayout linearLayout2, TextView textView3, TextView textView4) {
      this.rootLayout = constraintLayout;
      this.divider = view;
      this.container = linearLayout;
      this.contentLayout = constraintLayout2;
      this.primaryText = textView;
      this.secondaryText = textView2;
      this.actionContainer = linearLayout2;
      this.captionText = textView3;
      this.valueText = textView4;
      this.selectButton = linearLayout;
      this.detailButton = linearLayout2;
      this.title = textView;
      this.summary = textView2;
   }

   @Override
   public ConstraintLayout getRoot() {
      return this.rootLayout;
   }

   /**
    * Lookups stop at the first missing view, and id keeps its id for the message. The root is cast
    * only after divider and container are found, so a wrong root type shows up only then. The same
    * root object is passed as both rootLayout and contentLayout.
    */
   public static ConstraintTextBinding bind(View view) {
      int id = ResourceIds2.resId2131296702;
      View divider = ViewBindings.findChildViewById(view, id);
      if (divider != null) {
         id = ResourceIds2.resId2131297746;
         LinearLayout container = (LinearLayout)ViewBindings.findChildViewById(view, id);
         if (container != null) {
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

      // id names the first child that was not found.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }
}
