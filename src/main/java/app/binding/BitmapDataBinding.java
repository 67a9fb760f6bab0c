/*
 * Declares the data-binding contract for a layout with a root constraint layout, a grid holding
 * four image views, and a title text view, plus five bindable variables: four bitmaps and a
 * HolderDataFolder style. The views are final and fixed at construction. The variables are public
 * fields that the subclass writes in its setters and reads when it applies bindings. Callers get
 * an instance through inflate, which passes the layout id from ResourceIds3 to the data-binding
 * framework.
 */
package app.binding;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.executors.HolderDataFolder;
import app.res.ResourceIds3;

public abstract class BitmapDataBinding extends ViewDataBinding {

   public final ImageView imageFirst;

   public final ImageView imageFourth;

   public final ImageView imageSecond;

   public final ImageView imageThird;

   public final ConstraintLayout rootLayout;

   public final GridLayout gridLayout;

   /**
    * These variables are public and can be written directly, but a direct write skips the
    * dirty-flag bookkeeping in the setters, so the views only follow changes made through the
    * setters.
    */
   @Bindable
   public Bitmap badgeBitmap;

   @Bindable
   public Bitmap bannerBitmap;

   @Bindable
   public Bitmap imageBitmap;

   @Bindable
   public HolderDataFolder style;

   public final TextView titleView;

   @Bindable
   public Bitmap thumbBitmap;

   public abstract void setBadgeBitmap(Bitmap bitmap);

   public abstract void setBannerBitmap(Bitmap bitmap);

   public abstract void setImageBitmap(Bitmap bitmap);

   public abstract void setStyle(HolderDataFolder styleViewHolder);

   public abstract void setThumbBitmap(Bitmap bitmap);

   /**
    * localFieldCount goes straight to ViewDataBinding.
    */
   public BitmapDataBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, GridLayout gridLayout, ImageView imageFirst, ImageView imageSecond, ImageView imageThird, ImageView imageFourth, TextView titleView) {
      // The arguments after root are stored as given; the subclass decides which mapped view fills
      // each slot.
      super(bindingComponent, root, localFieldCount);
      this.rootLayout = rootLayout;
      this.gridLayout = gridLayout;
      this.imageFirst = imageFirst;
      this.imageSecond = imageSecond;
      this.imageThird = imageThird;
      this.imageFourth = imageFourth;
      this.titleView = titleView;
   }

   public HolderDataFolder getStyle() {
      return this.style;
   }

   public static BitmapDataBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Uses the process-wide default component from DataBindingUtil, so any binding adapters
      // installed there apply to this layout.
      return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static BitmapDataBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component) {
      // The framework inflates the layout and attaches it to parent itself when attachToParent is
      // true; the cast assumes the layout resolves to this binding type.
      return (BitmapDataBinding)ViewDataBinding.inflateInternal(inflater, ResourceIds3.bitmapDataLayout, parent, attachToParent, component);
   }
}
