/*
 * Implements the bitmap-folder binding by recording which variables changed in a bit mask and
 * applying only the affected view updates on the next binding pass. Each setter stores its value,
 * sets its bit under the object's lock and asks for a rebind. executeBindings then snapshots and
 * clears the mask, derives sizes, padding, elevation and title visibility from the style, and
 * pushes them and the four bitmaps to the views through ViewAdapters and the framework adapters.
 * Construction marks everything dirty so the first pass fills every view.
 */
package app.binding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.executors.HolderDataFolder;
import app.executors.ViewAdapters;
import app.res.BindingIds;

public class BitmapDataBindingImpl extends BitmapDataBinding {

   public static final ViewDataBinding.IncludedLayouts sIncludes = null;

   public static final SparseIntArray sViewsWithIds = null;

   // Bits 1, 2, 4, 8 and 16 mark changed variables; 32 requests a full rebind.
   public long mDirtyFlags = -1L;

   public BitmapDataBindingImpl(DataBindingComponent component, View view) {
      // Maps the inflated tree into an array of seven views, which the next constructor reads by
      // index.
      this(component, view, ViewDataBinding.mapBindings(component, view, 7, sIncludes, sViewsWithIds));
   }

   public BitmapDataBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
      // Slot order differs from field order: slot 4 is imageFirst, 2 imageSecond, 5 imageThird, 3
      // imageFourth and 6 the title. A localFieldCount of 0 means no observable objects are
      // watched, which matches onFieldChange.
      super(component, view, 0, (ConstraintLayout)bindings[0], (GridLayout)bindings[1], (ImageView)bindings[4], (ImageView)bindings[2], (ImageView)bindings[5], (ImageView)bindings[3], (TextView)bindings[6]);
      // Each mapped view has its tag cleared, and setRootTag then ties the root view to this
      // binding.
      this.rootLayout.setTag(null);
      this.gridLayout.setTag(null);
      this.imageFirst.setTag(null);
      this.imageSecond.setTag(null);
      this.imageThird.setTag(null);
      this.imageFourth.setTag(null);
      this.titleView.setTag(null);
      this.setRootTag(view);
      // Replaces the initial all-ones mask with only the full-rebind bit and schedules the first
      // pass.
      this.invalidateAll();
   }

   @Override
   public void executeBindings() {
      long dirtyFlags;
      // Snapshot and clear under the lock, so a setter that runs during this pass sets its bit on
      // the fresh mask and triggers another pass instead of being lost.
      synchronized (this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      // Variables are read after the lock is released; a value set in between is applied now and
      // again on the pass its own bit requests.
      Bitmap imageBitmap = this.imageBitmap;
      Bitmap bannerBitmap = this.bannerBitmap;
      HolderDataFolder style = this.style;
      Bitmap thumbBitmap = this.thumbBitmap;
      Bitmap badgeBitmap = this.badgeBitmap;
      // 36 is the style bit 4 plus the full-rebind bit 32; every style-derived value below is
      // computed only when one of them is set.
      long styleDirty = dirtyFlags & 36L;
      int titleVisibility = 0;
      String title = null;
      int thumbHeight;
      boolean titleMissing;
      int thumbWidth;
      int titlePaddingTop;
      float elevation;
      int thumbSpacing;
      int paddingBottom;
      int folderHeight;
      int folderWidth;
      int thumbOutside;
      if (styleDirty != 0L) {
         if (style != null) {
            title = style.getTitle();
            thumbWidth = style.getThumbWidth();
            thumbOutside = style.getThumbOutside();
            titlePaddingTop = style.getTitlePaddingTop();
            elevation = style.getElevation();
            thumbSpacing = style.getThumbSpacing();
            paddingBottom = style.getPaddingBottomOfRaw();
            folderWidth = style.getFolderWidth();
            folderHeight = style.getFolderHeight();
            thumbHeight = style.getThumbHeight();
         } else {
            // A null style zeroes every size and leaves title null, which later hides the title.
            thumbHeight = 0;
            thumbOutside = 0;
            titlePaddingTop = 0;
            thumbSpacing = 0;
            paddingBottom = 0;
            folderWidth = 0;
            folderHeight = 0;
            elevation = 0.0F;
            thumbWidth = 0;
         }

         // Bits 256 and 512 live only in the local copy of the mask: 256 records a non-null title
         // and 512 a missing one.
         titleMissing = title == null;
         if (styleDirty != 0L) {
            if (titleMissing) {
               dirtyFlags |= 512L;
            } else {
               dirtyFlags |= 256L;
            }
         }
      } else {
         // When the style is unchanged these defaults never reach the views, because the view
         // block guarded by the same mask is skipped too.
         thumbHeight = 0;
         thumbWidth = 0;
         titleMissing = false;
         thumbOutside = 0;
         titlePaddingTop = 0;
         thumbSpacing = 0;
         paddingBottom = 0;
         folderWidth = 0;
         folderHeight = 0;
         title = null;
         elevation = 0.0F;
      }

      // An empty title hides the view just like a null one. Title "" sets bit 256, isEmpty gives
      // true, and the view gets visibility 8 (View.GONE). Title null sets 512, and titleMissing
      // forces hideTitle, giving 8 as well. A title such as "Inbox" keeps 0 (View.VISIBLE).
      boolean hideTitle = (256L & dirtyFlags) != 0L && title != null ? title.isEmpty() : false;
      long visibilityDirty = dirtyFlags & 36L;
      if (visibilityDirty != 0L) {
         if (titleMissing) {
            hideTitle = true;
         }

         if (visibilityDirty != 0L) {
            dirtyFlags |= hideTitle ? 128L : 64L;
         }

         if (hideTitle) {
            titleVisibility = 8;
         }
      }

      // All style-driven updates run together: root bottom padding, grid size, each thumbnail's
      // size and placement, and the title's width, top padding, text and visibility.
      if ((36L & dirtyFlags) != 0L) {
         ViewBindingAdapter.setPaddingBottom(this.rootLayout, paddingBottom);
         ViewAdapters.setLayoutWidth(this.gridLayout, folderWidth);
         ViewAdapters.setLayoutHeight(this.gridLayout, folderHeight);
         // All four thumbnails share one width and height. First and third take offset X from
         // thumbSpacing and offset Y from thumbOutside, while second and fourth swap the two. Only
         // the first two get setImageMargin; the last two get setImageSpacing and setImageInset.
         ViewAdapters.setImageWidth(this.imageFirst, thumbWidth);
         ViewAdapters.setImageHeight(this.imageFirst, thumbHeight);
         ViewAdapters.setImageMargin(this.imageFirst, thumbOutside);
         ViewAdapters.setImageOffsetX(this.imageFirst, (float)thumbSpacing);
         ViewAdapters.setImageOffsetY(this.imageFirst, (float)thumbOutside);
         ViewAdapters.setImageWidth(this.imageSecond, thumbWidth);
         ViewAdapters.setImageHeight(this.imageSecond, thumbHeight);
         ViewAdapters.setImageMargin(this.imageSecond, thumbOutside);
         ViewAdapters.setImageOffsetX(this.imageSecond, (float)thumbOutside);
         ViewAdapters.setImageOffsetY(this.imageSecond, (float)thumbSpacing);
         ViewAdapters.setImageWidth(this.imageThird, thumbWidth);
         ViewAdapters.setImageHeight(this.imageThird, thumbHeight);
         ViewAdapters.setImageSpacing(this.imageThird, (float)thumbSpacing);
         ViewAdapters.setImageOffsetX(this.imageThird, (float)thumbSpacing);
         ViewAdapters.setImageInset(this.imageThird, (float)thumbOutside);
         ViewAdapters.setImageOffsetY(this.imageThird, (float)thumbOutside);
         ViewAdapters.setImageWidth(this.imageFourth, thumbWidth);
         ViewAdapters.setImageHeight(this.imageFourth, thumbHeight);
         ViewAdapters.setImageSpacing(this.imageFourth, (float)thumbSpacing);
         ViewAdapters.setImageOffsetX(this.imageFourth, (float)thumbOutside);
         ViewAdapters.setImageInset(this.imageFourth, (float)thumbOutside);
         ViewAdapters.setImageOffsetY(this.imageFourth, (float)thumbSpacing);
         ViewAdapters.setTitleWidth(this.titleView, folderWidth);
         ViewBindingAdapter.setPaddingTop(this.titleView, titlePaddingTop);
         TextViewBindingAdapter.setText(this.titleView, title);
         this.titleView.setVisibility(titleVisibility);
         // View.setElevation exists only from API 21, so older builds skip it.
         if (ViewDataBinding.getBuildSdkInt() >= 21) {
            this.gridLayout.setElevation(elevation);
         }
      }

      // Each bitmap reaches one image view when its own bit or bit 32 is set: 48 pairs badge with
      // imageFirst, 33 image with imageSecond, 34 banner with imageThird and 40 thumb with
      // imageFourth. For example, after only setBannerBitmap the mask is 2, so only the imageThird
      // update runs.
      if ((dirtyFlags & 48L) != 0L) {
         ViewAdapters.setBitmapSource(this.imageFirst, badgeBitmap);
      }

      if ((33L & dirtyFlags) != 0L) {
         ViewAdapters.setBitmapSource(this.imageSecond, imageBitmap);
      }

      if ((34L & dirtyFlags) != 0L) {
         ViewAdapters.setBitmapSource(this.imageThird, bannerBitmap);
      }

      if ((40L & dirtyFlags) != 0L) {
         ViewAdapters.setBitmapSource(this.imageFourth, thumbBitmap);
      }

   }

   @Override
   public boolean hasPendingBindings() {
      synchronized (this) {
         // Any set bit, including the 32 left by invalidateAll, means a pass is still owed.
         if (this.mDirtyFlags != 0L) {
            return true;
         }
         return false;
      }
   }

   @Override
   public void invalidateAll() {
      synchronized (this) {
         // Assignment rather than OR, because bit 32 alone already selects every view update.
         this.mDirtyFlags = 32L;
      }

      this.requestRebind();
   }

   @Override
   public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // No observable objects are registered, so there is never a field change to react to.
      return false;
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      // Routes by variable id to the typed setter. An id outside these five returns false, telling
      // the caller the variable does not belong to this layout. A value of the wrong type fails
      // the cast with ClassCastException.
      if (BindingIds.image == variableId) {
         this.setImageBitmap((Bitmap)variable);
      } else if (BindingIds.banner == variableId) {
         this.setBannerBitmap((Bitmap)variable);
      } else if (BindingIds.style == variableId) {
         this.setStyle((HolderDataFolder)variable);
      } else if (BindingIds.thumb == variableId) {
         this.setThumbBitmap((Bitmap)variable);
      } else {
         if (BindingIds.badge != variableId) {
            return false;
         }

         this.setBadgeBitmap((Bitmap)variable);
      }

      return true;
   }

   @Override
   public void setBadgeBitmap(Bitmap bitmap) {
      // Every setter follows the same order: store the value, set its bit under the lock, notify
      // listeners with the property id, then schedule a pass. Storing first means the pass that
      // the bit triggers already sees the new value.
      this.badgeBitmap = bitmap;
      synchronized (this) {
         this.mDirtyFlags |= 16L;
      }

      this.notifyPropertyChanged(BindingIds.badge);
      super.requestRebind();
   }

   @Override
   public void setBannerBitmap(Bitmap bitmap) {
      this.bannerBitmap = bitmap;
      synchronized (this) {
         this.mDirtyFlags |= 2L;
      }

      this.notifyPropertyChanged(BindingIds.banner);
      super.requestRebind();
   }

   @Override
   public void setImageBitmap(Bitmap bitmap) {
      this.imageBitmap = bitmap;
      synchronized (this) {
         this.mDirtyFlags |= 1L;
      }

      this.notifyPropertyChanged(BindingIds.image);
      super.requestRebind();
   }

   @Override
   public void setStyle(HolderDataFolder style) {
      this.style = style;
      synchronized (this) {
         this.mDirtyFlags |= 4L;
      }

      this.notifyPropertyChanged(BindingIds.style);
      super.requestRebind();
   }

   @Override
   public void setThumbBitmap(Bitmap bitmap) {
      this.thumbBitmap = bitmap;
      synchronized (this) {
         this.mDirtyFlags |= 8L;
      }

      this.notifyPropertyChanged(BindingIds.thumb);
      super.requestRebind();
   }
}
