/*
 * Binds a ConstraintLayout root holding a FragmentContainerView and a Toolbar. bind checks the
 * container first, then the toolbar, and throws NullPointerException naming whichever is missing.
 * inflate and inflateWithParent both end in bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class FragmentContainerBinding implements ViewBinding {
  public final ConstraintLayout root;
  public final FragmentContainerView fragmentContainer;
  public final Toolbar toolbar;

  public FragmentContainerBinding(ConstraintLayout root, FragmentContainerView fragmentContainer, Toolbar toolbar) {
    this.root = root;
    this.fragmentContainer = fragmentContainer;
    this.toolbar = toolbar;
  }

  public static FragmentContainerBinding bind(View view) {
    int id = ViewIds.fragment_container;
    FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(view, id);
    if (fragmentContainer != null) {
      id = ViewIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(view, id);
      if (toolbar != null) {
        return new FragmentContainerBinding((ConstraintLayout)view,
          fragmentContainer,
          toolbar
        );
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  public static FragmentContainerBinding inflate(LayoutInflater inflater) {
    // A null parent and a false flag mean the inflated root gets no layout parameters from a
    // parent and is not added anywhere, so the caller must attach getRoot() itself.
    return inflateWithParent(inflater, null, false);
  }

  public static FragmentContainerBinding inflateWithParent(LayoutInflater inflater, ViewGroup parent, boolean shouldAttach) {
    View view = inflater.inflate(LayoutIds.fragment_container, parent, false);
    if (shouldAttach) {
      // Only reached with shouldAttach true, which needs a non-null parent.
      parent.addView(view);
    }
    return bind(view);
  }

  @Override
  public ConstraintLayout getRoot() {
    return this.root;
  }
}
