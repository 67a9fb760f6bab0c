/*
 * Static helpers, each changing one layout or transform property of a view. Size setters work on
 * any layout params. The margin setters change a view only when its params are margin params, and
 * otherwise do nothing. Float spacing and inset values are rounded to whole pixels.
 */
package app.executors;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The binding adapters of the gallery picker's folder tile: the grid's size, each thumbnail's size,
 * margin and position inside the folder, the title's width and the thumbnails' pictures.
 */
public final class ViewAdapters {
    private ViewAdapters() {
    }

    /**
     * A view with no params yet gets new wrap-content MarginLayoutParams. The view is unchanged
     * until the caller passes them to setLayoutParams.
     */
    private static ViewGroup.LayoutParams params(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return params;
    }

    public static void setLayoutWidth(View view, int width) {
        ViewGroup.LayoutParams params = params(view);
        params.width = width;
        // setLayoutParams is needed even when params is the view's own object, because it is what
        // requests a new layout pass.
        view.setLayoutParams(params);
    }

    public static void setLayoutHeight(View view, int height) {
        ViewGroup.LayoutParams params = params(view);
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setImageWidth(ImageView view, int width) {
        setLayoutWidth(view, width);
    }

    public static void setImageHeight(ImageView view, int height) {
        setLayoutHeight(view, height);
    }

    /** The same margin on every side. */
    public static void setImageMargin(ImageView view, int margin) {
        ViewGroup.LayoutParams params = params(view);
        // Existing params of a plain LayoutParams type are left as they are; a view with no params
        // gets margin params from params().
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(margin, margin, margin, margin);
            view.setLayoutParams(params);
        }
    }

    /** The gap before the thumbnail, from the one beside it. */
    public static void setImageSpacing(ImageView view, float spacing) {
        ViewGroup.LayoutParams params = params(view);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMarginStart(Math.round(spacing));
            view.setLayoutParams(params);
        }
    }

    /** The gap above the thumbnail, from the one over it. */
    public static void setImageInset(ImageView view, float inset) {
        ViewGroup.LayoutParams params = params(view);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = Math.round(inset);
            view.setLayoutParams(params);
        }
    }

    public static void setImageOffsetX(ImageView view, float offset) {
        // Translation moves only the drawing, not the layout, so neighbouring views do not shift.
        view.setTranslationX(offset);
    }

    public static void setImageOffsetY(ImageView view, float offset) {
        view.setTranslationY(offset);
    }

    public static void setTitleWidth(TextView view, int width) {
        setLayoutWidth(view, width);
    }

    public static void setBitmapSource(ImageView view, Bitmap bitmap) {
        // A null bitmap clears the image.
        view.setImageBitmap(bitmap);
    }
}
