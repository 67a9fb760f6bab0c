/*
 * Binds a scrolling layout whose root is a NestedScrollView holding a container, title and label
 * text, two MaskImageView views, four frames, an image view and an included button bar. bind
 * resolves each child by id in a fixed order and nests ButtonBarBinding for the included bar. A
 * missing view anywhere, including either button inside the bar, therefore aborts with a
 * NullPointerException naming the resource. inflate creates the layout from ResourceIds3, then
 * binds it, and attaches it to the parent only on request.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds2;
import app.res.ResourceIds3;

import com.samsung.android.app.telephonyui.callsettings.ui.callbackground.MaskImageView;

public final class MaskedImageBinding implements ViewBinding {

   public final LinearLayout container;

   public final FrameLayout frameFirst;

   public final FrameLayout frameSecond;

   public final FrameLayout frameThird;

   public final FrameLayout frameFourth;

   public final ImageView imageView;

   /**
    * Bound from the included child view, so its root is that child and not this layout's root.
    */
   public final ButtonBarBinding actionBinding;

   public final TextView labelText;

   public final MaskImageView maskImageFirst;

   public final MaskImageView maskImageSecond;

   public final NestedScrollView rootScroll;

   public final TextView titleText;

   /**
    * Parameters follow the order in which bind finds the views, not the order of the field
    * declarations.
    */
   public MaskedImageBinding(NestedScrollView rootScroll, LinearLayout container, TextView titleText, ButtonBarBinding actionBinding, MaskImageView maskImageFirst, MaskImageView maskImageSecond, FrameLayout frameFirst, ImageView imageView, FrameLayout frameSecond, FrameLayout frameThird, TextView labelText, FrameLayout frameFourth) {
      this.rootScroll = rootScroll;
      this.container = container;
      this.titleText = titleText;
      this.actionBinding = actionBinding;
      this.maskImageFirst = maskImageFirst;
      this.maskImageSecond = maskImageSecond;
      this.frameFirst = frameFirst;
      this.imageView = imageView;
      this.frameSecond = frameSecond;
      this.frameThird = frameThird;
      this.labelText = labelText;
      this.frameFourth = frameFourth;
   }

   @Override
   public NestedScrollView getRoot() {
      return this.rootScroll;
   }

   public static MaskedImageBinding bind(View view) {
      int id = ResourceIds2.resId2131296493;
      LinearLayout container = (LinearLayout)ViewBindings.findChildViewById(view, id);
      if (container != null) {
         id = ResourceIds2.resId2131296508;
         TextView titleText = (TextView)ViewBindings.findChildViewById(view, id);
         if (titleText != null) {
            id = ResourceIds2.resId2131296600;
            View actionView = ViewBindings.findChildViewById(view, id);
            if (actionView != null) {
               // The included bar is bound at once, so a bar lacking either button throws from
               // ButtonBarBinding.bind with that button's id before the remaining lookups here
               // run.
               ButtonBarBinding actionBinding = ButtonBarBinding.bind(actionView);
               id = ResourceIds2.resId2131297207;
               MaskImageView maskImageFirst = (MaskImageView)ViewBindings.findChildViewById(view, id);
               if (maskImageFirst != null) {
                  id = ResourceIds2.resId2131297211;
                  MaskImageView maskImageSecond = (MaskImageView)ViewBindings.findChildViewById(view, id);
                  if (maskImageSecond != null) {
                     id = ResourceIds2.resId2131297212;
                     FrameLayout frameFirst = (FrameLayout)ViewBindings.findChildViewById(view, id);
                     if (frameFirst != null) {
                        id = ResourceIds2.resId2131297288;
                        ImageView imageView = (ImageView)ViewBindings.findChildViewById(view, id);
                        if (imageView != null) {
                           id = ResourceIds2.resId2131297289;
                           FrameLayout frameSecond = (FrameLayout)ViewBindings.findChildViewById(view, id);
                           if (frameSecond != null) {
                              id = ResourceIds2.resId2131297323;
                              FrameLayout frameThird = (FrameLayout)ViewBindings.findChildViewById(view, id);
                              if (frameThird != null) {
                                 id = ResourceIds2.resId2131297754;
                                 TextView labelText = (TextView)ViewBindings.findChildViewById(view, id);
                                 if (labelText != null) {
                                    id = ResourceIds2.resId2131297755;
                                    FrameLayout frameFourth = (FrameLayout)ViewBindings.findChildViewById(view, id);
                                    if (frameFourth != null) {
                                       return new MaskedImageBinding((NestedScrollView)view, container, titleText, actionBinding, maskImageFirst, maskImageSecond, frameFirst, imageView, frameSecond, frameThird, labelText, frameFourth);
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // id names the last lookup attempted, which is the missing view; failures inside the
      // included bar never reach this line because they throw inside ButtonBarBinding.bind.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static MaskedImageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflating with attach false returns the new layout root instead of parent, which is the
      // view bind needs; attaching is then done by hand with addView.
      View root = inflater.inflate(ResourceIds3.maskedImageLayout, parent, false);
      // When attachToParent is true, parent must be non-null or addView throws
      // NullPointerException.
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }
}
