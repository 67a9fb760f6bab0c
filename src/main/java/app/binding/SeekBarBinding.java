/*
 * Binds a LinearLayout root that must hold a seek bar, failing with the resource name when it is
 * absent, and can inflate that layout itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SeslSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds2;
import app.res.ResourceIds3;

public final class SeekBarBinding implements ViewBinding {

   public final LinearLayout innerLayout;

   public final SeslSeekBar seekBar;

   public final LinearLayout rootLayout;

   /**
    * bind passes the same view for rootLayout and innerLayout.
    */
   public SeekBarBinding(LinearLayout rootLayout, LinearLayout innerLayout, SeslSeekBar seekBar) {
      this.rootLayout = rootLayout;
      this.innerLayout = innerLayout;
      this.seekBar = seekBar;
   }

   @Override
   public LinearLayout getRoot() {
      return this.rootLayout;
   }

   public static SeekBarBinding bind(View view) {
      // The cast runs before the lookup, so a root of another type fails with ClassCastException
      // even if the seek bar exists.
      LinearLayout rootLayout = (LinearLayout)view;
      int id = ResourceIds2.resId2131297804;
      SeslSeekBar seekBar = (SeslSeekBar)ViewBindings.findChildViewById(view, id);
      if (seekBar != null) {
         return new SeekBarBinding(rootLayout, rootLayout, seekBar);
      } else {
         String resourceName = view.getResources().getResourceName(id);
         throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
      }
   }

   public static SeekBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflates detached so the returned view is the layout root, then adds it to parent only
      // when asked; parent must then be non-null.
      View root = inflater.inflate(ResourceIds3.seekBarLayout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }
}
