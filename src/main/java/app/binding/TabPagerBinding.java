/*
 * Binds the tab pager layout: a NestedScrollView root with start and end guidelines, a Toolbar,
 * two buttons, a ViewPager2 and a TabLayout. bind looks up the seven children in that order and
 * throws NullPointerException naming the first one missing. inflate and inflateWithParent both
 * inflate the layout without attaching and end in bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import res.LayoutIds;
import res.ViewIds;

public final class TabPagerBinding implements ViewBinding {
  public final NestedScrollView root;
  /**
   * Both guidelines are declared on one line; bind sets them from the guideline_start and
   * guideline_end ids.
   */
  public final Guideline guidelineStart, guidelineEnd;
  public final Toolbar toolbar;
  public final Button firstButton;
  public final Button secondButton;
  public final ViewPager2 viewPager;
  public final TabLayout tabLayout;

  public TabPagerBinding(NestedScrollView root, Guideline guidelineStart, Guideline guidelineEnd, Toolbar toolbar, Button firstButton, Button secondButton, ViewPager2 viewPager, TabLayout tabLayout) {
    this.root = root;
    this.guidelineStart = guidelineStart;
    this.guidelineEnd = guidelineEnd;
    this.toolbar = toolbar;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.viewPager = viewPager;
    this.tabLayout = tabLayout;
  }

  public static TabPagerBinding bind(View view) {
    int id = ViewIds.guideline_start;
    Guideline guidelineStart = ViewBindings.findChildViewById(view, id);
    if (guidelineStart != null) {
      id = ViewIds.guideline_end;
      Guideline guidelineEnd = ViewBindings.findChildViewById(view, id);
      if (guidelineEnd != null) {
        id = ViewIds.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(view, id);
        if (toolbar != null) {
          id = ViewIds.first_button;
          Button firstButton = ViewBindings.findChildViewById(view, id);
          if (firstButton != null) {
            id = ViewIds.second_button;
            Button secondButton = ViewBindings.findChildViewById(view, id);
            if (secondButton != null) {
              id = ViewIds.view_pager;
              // The view pager and the tab layout are both required, so bind never returns a
              // binding with either of them set to null.
              ViewPager2 viewPager = ViewBindings.findChildViewById(view, id);
              if (viewPager != null) {
                id = ViewIds.tab_layout;
                TabLayout tabLayout = ViewBindings.findChildViewById(view, id);
                if (tabLayout != null) {
                  // The root is cast to NestedScrollView only after all lookups, so a root of
                  // another type throws ClassCastException at this point.
                  return new TabPagerBinding((NestedScrollView)view,
                    guidelineStart,
                    guidelineEnd,
                    toolbar,
                    firstButton,
                    secondButton,
                    viewPager,
                    tabLayout
                  );
                }
              }
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  public static TabPagerBinding inflate(LayoutInflater inflater) {
    // A null parent and a false flag produce a detached root with no layout parameters from a
    // parent, so the caller must attach getRoot() itself.
    return inflateWithParent(inflater, null, false);
  }

  public static TabPagerBinding inflateWithParent(LayoutInflater inflater, ViewGroup parent, boolean shouldAttach) {
    View view = inflater.inflate(LayoutIds.tab_pager, parent, false);
    if (shouldAttach) {
      // Reached only with shouldAttach true, which requires parent to be non-null.
      parent.addView(view);
    }
    return bind(view);
  }

  @Override
  public NestedScrollView getRoot() {
    return this.root;
  }
}
