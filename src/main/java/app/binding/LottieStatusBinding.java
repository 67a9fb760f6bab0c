/*
 * Binds a ConstraintLayout holding a Lottie animation view with a main and a sub text view. bind
 * finds the animation first, then the two texts, and throws NullPointerException with the resource
 * name of the first one missing. inflate creates the view from the layout and then binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import res.LayoutIds;
import res.ViewIds;

public final class LottieStatusBinding implements ViewBinding {
  public final ConstraintLayout root;
  public final LottieAnimationView animation;
  public final TextView title;
  public final TextView subtitle;

  public LottieStatusBinding(ConstraintLayout root, LottieAnimationView animation, TextView title, TextView subtitle) {
    this.root = root;
    this.animation = animation;
    this.title = title;
    this.subtitle = subtitle;
  }

  public static LottieStatusBinding bind(View view) {
    int id = ViewIds.lottie_animation;
    LottieAnimationView animation = ViewBindings.findChildViewById(view, id);
    if (animation != null) {
      id = ViewIds.lottie_main_text;
      TextView title = ViewBindings.findChildViewById(view, id);
      if (title != null) {
        id = ViewIds.lottie_sub_text;
        TextView subtitle = ViewBindings.findChildViewById(view, id);
        if (subtitle != null) {
          // All three children must exist, and the cast of the root to ConstraintLayout throws
          // ClassCastException for any other root type.
          return new LottieStatusBinding((ConstraintLayout)view,
            animation,
            title,
            subtitle
          );
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  public static LottieStatusBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean shouldAttach) {
    // Inflating with attachToRoot false and adding afterwards lets bind work on the inflated root
    // itself; with attachToRoot true the inflater would return the parent instead.
    View view = inflater.inflate(LayoutIds.lottie_status, parent, false);
    if (shouldAttach) {
      parent.addView(view);
    }
    return bind(view);
  }

  @Override
  public ConstraintLayout getRoot() {
    return this.root;
  }
}
