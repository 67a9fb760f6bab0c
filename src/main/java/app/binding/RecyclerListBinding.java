/*
 * Binds the recycler list layout: a ConstraintLayout with four guidelines, a header section bound
 * as ItemHeaderBinding, an empty-state container with its text, and a RecyclerView. bind looks up
 * the eight children in a fixed order, binding the header section as soon as it is found, and
 * throws NullPointerException naming the first absent view. inflate inflates the layout,
 * optionally adds it to the parent and binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class RecyclerListBinding implements ViewBinding {
  public final ConstraintLayout root;
  public final Guideline startGuide;
  public final ItemHeaderBinding headerSection;
  public final Guideline topGuide;
  public final Guideline middleGuide;
  public final Guideline bottomGuide;
  public final LinearLayout emptyContainer;
  public final TextView emptyText;
  public final RecyclerView list;

  public RecyclerListBinding(ConstraintLayout root, Guideline startGuide, ItemHeaderBinding headerSection, Guideline topGuide, Guideline middleGuide, Guideline bottomGuide, LinearLayout emptyContainer, TextView emptyText, RecyclerView list) {
    this.root = root;
    this.startGuide = startGuide;
    this.headerSection = headerSection;
    this.topGuide = topGuide;
    this.middleGuide = middleGuide;
    this.bottomGuide = bottomGuide;
    this.emptyContainer = emptyContainer;
    this.emptyText = emptyText;
    this.list = list;
  }

  public static RecyclerListBinding bind(View view) {
    int id = ViewIds.start_guide;
    Guideline startGuide = ViewBindings.findChildViewById(view, id);
    if (startGuide != null) {
      id = ViewIds.header_section;
      View headerSection = ViewBindings.findChildViewById(view, id);
      if (headerSection != null) {
        // ItemHeaderBinding.bind is called as soon as the header view is found, before the
        // guidelines, empty views and list are looked up.
        var headerSection2 = ItemHeaderBinding.bind(headerSection);
        id = ViewIds.top_guide;
        Guideline topGuide = ViewBindings.findChildViewById(view, id);
        if (topGuide != null) {
          // middleGuide and bottomGuide are read from the guideline_start and guideline_end ids.
          // These are the same ids that DualSectionBinding, GuidedCardBinding and TabPagerBinding
          // use for their guidelines.
          id = ViewIds.guideline_start;
          Guideline middleGuide = ViewBindings.findChildViewById(view, id);
          if (middleGuide != null) {
            id = ViewIds.guideline_end;
            Guideline bottomGuide = ViewBindings.findChildViewById(view, id);
            if (bottomGuide != null) {
              id = ViewIds.empty_container;
              LinearLayout emptyContainer = ViewBindings.findChildViewById(view, id);
              if (emptyContainer != null) {
                id = ViewIds.empty_text;
                TextView emptyText = ViewBindings.findChildViewById(view, id);
                if (emptyText != null) {
                  // The RecyclerView comes last, so it is looked up only once the empty container
                  // and its text have both been found.
                  id = ViewIds.list;
                  RecyclerView list = ViewBindings.findChildViewById(view, id);
                  if (list != null) {
                    return new RecyclerListBinding((ConstraintLayout)view,
                      startGuide,
                      headerSection2,
                      topGuide,
                      middleGuide,
                      bottomGuide,
                      emptyContainer,
                      emptyText,
                      list
                    );
                  }
                }
              }
            }
          }
        }
      }
    }
    // id holds the id of the lookup that failed. For example, if the empty text is absent, the
    // message carries the resource name of empty_text.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  public static RecyclerListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean shouldAttach) {
    View view = inflater.inflate(LayoutIds.recycler_list, parent, false);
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
