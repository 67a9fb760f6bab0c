/*
 * Binds a LinearLayout root holding a title and a subtitle text view, both required, so a missing
 * one throws NullPointerException with its resource name.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds2;

public final class TitleSubtitleBinding implements ViewBinding {

   public final LinearLayout innerLayout;

   public final TextView subtitleText;

   public final LinearLayout rootLayout;

   public final TextView titleText;

   /**
    * bind passes the root for both rootLayout and innerLayout.
    */
   public TitleSubtitleBinding(LinearLayout rootLayout, LinearLayout innerLayout, TextView titleText, TextView subtitleText) {
      this.rootLayout = rootLayout;
      this.innerLayout = innerLayout;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
   }

   @Override
   public LinearLayout getRoot() {
      return this.rootLayout;
   }

   public static TitleSubtitleBinding bind(View view) {
      LinearLayout rootLayout = (LinearLayout)view;
      // The title is looked up first, and id is updated before each lookup so the message names
      // whichever view is missing; for example, it names the subtitle id when only the title is
      // found.
      int id = ResourceIds2.resId2131296460;
      TextView titleText = (TextView)ViewBindings.findChildViewById(view, id);
      if (titleText != null) {
         id = ResourceIds2.resId2131296461;
         TextView subtitleText = (TextView)ViewBindings.findChildViewById(view, id);
         if (subtitleText != null) {
            return new TitleSubtitleBinding(rootLayout, rootLayout, titleText, subtitleText);
         }
      }

      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }
}
