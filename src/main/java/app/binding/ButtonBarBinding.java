/*
 * Binds a layout rooted at a LinearLayout that must contain two buttons, looking them up by id and
 * failing at once when either is absent.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds2;

public final class ButtonBarBinding implements ViewBinding {

   public final LinearLayout innerLayout;

   public final LinearLayout rootLayout;

   public final Button positiveButton;

   public final Button negativeButton;

   /**
    * bind passes the same view for rootLayout and innerLayout.
    */
   public ButtonBarBinding(LinearLayout rootLayout, LinearLayout innerLayout, Button positiveButton, Button negativeButton) {
      this.rootLayout = rootLayout;
      this.innerLayout = innerLayout;
      this.positiveButton = positiveButton;
      this.negativeButton = negativeButton;
   }

   @Override
   public LinearLayout getRoot() {
      return this.rootLayout;
   }

   public static ButtonBarBinding bind(View view) {
      // The cast assumes the view passed in is itself the LinearLayout root, not a parent of it.
      LinearLayout rootLayout = (LinearLayout)view;
      int id = ResourceIds2.resId2131296586;
      // The first button is looked up first; if it is missing, the second is never searched.
      Button positiveButton = (Button)ViewBindings.findChildViewById(view, id);
      if (positiveButton != null) {
         id = ResourceIds2.resId2131296926;
         Button negativeButton = (Button)ViewBindings.findChildViewById(view, id);
         if (negativeButton != null) {
            return new ButtonBarBinding(rootLayout, rootLayout, positiveButton, negativeButton);
         }
      }

      // id still holds the lookup that failed, so the message names the first missing button.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }
}
