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

   /**
    * Implementations must mark the variable dirty and request a rebind, or the view never reflects
    * the new value.
    */
   public abstract void setBadgeBitmap(Bitmap bitmap);

   public abstract void setBannerBitmap(Bitmap bitmap);

   public abstract void setImageBitmap(Bitmap bitmap);

   public abstract void setStyle(HolderDataFolder styleViewHolder);

   public abstract void setThumbBitmap(Bitmap bitmap);

   /**
    * The int goes straight to ViewDataBinding as its local field count.
    */
   public BitmapDataBinding(Object obj, View view, int i, ConstraintLayout constraintLayout, GridLayout gridLayout, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, TextView textView) {
      super(obj, view, i);
      this.rootLayout = constraintLayout;
      this.gridLayout = gridLayout;
      this.imageFirst = imageView;
      this.imageSecond = imageView2;
      this.imageThird = imageView3;
      this.imageFourth = imageView4;
      this.titleView = textView;
   }

   public HolderDataFolder getStyle() {
      return this.style;
   }

   /**
    * Uses the process-wide default binding component for adapters.
    */
   public static BitmapDataBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static BitmapDataBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component) {
      // attachToParent is passed through, so attaching is left to inflateInternal.
      return (BitmapDataBinding)ViewDataBinding.inflateInternal(inflater, ResourceIds3.bitmapDataLayout, parent, attachToParent, component);
   }
}
