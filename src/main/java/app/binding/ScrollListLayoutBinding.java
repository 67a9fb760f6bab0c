/*
 * Binds a layout rooted at a NestedScrollView that stacks four linear containers, a divider, an
 * empty view, a FixedHeightRecyclerView and five included sub-layouts. bind resolves these twelve
 * children with findChildViewById in a fixed order and passes each included view straight to its
 * own binding's bind, whose failures propagate. The first missing view stops the chain and throws
 * with its resource name. inflate creates the layout, binds it and adds it to the parent only on
 * request.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds2;
import app.res.ResourceIds3;

import com.samsung.android.app.telephonyui.callsettings.ui.widget.FixedHeightRecyclerView;

public final class ScrollListLayoutBinding implements ViewBinding {

   public final LinearLayout containerFirst;

   public final LinearLayout containerSecond;

   public final LinearLayout containerThird;

   public final LinearLayout containerFourth;

   public final View dividerView;

   public final SplitLayoutBinding headerBinding;

   public final ItemHeaderBinding footerBinding;

   public final View emptyView;

   public final TitleSubtitleBinding sectionBinding;

   public final ButtonRowBinding itemBinding;

   public final ItemRowBinding panelBinding;

   public final FixedHeightRecyclerView recyclerList;

   public final NestedScrollView scrollRoot;

   /**
    * bind passes values in this parameter order, which differs from field order: after
    * headerBinding come sectionBinding, itemBinding, panelBinding and footerBinding, then
    * emptyView and the list.
    */
   public ScrollListLayoutBinding(NestedScrollView scrollRoot, LinearLayout containerFirst, LinearLayout containerSecond, LinearLayout containerThird, LinearLayout containerFourth, View dividerView, SplitLayoutBinding headerBinding, TitleSubtitleBinding sectionBinding, ButtonRowBinding itemBinding, ItemRowBinding panelBinding, ItemHeaderBinding footerBinding, View emptyView, FixedHeightRecyclerView recyclerList) {
      this.scrollRoot = scrollRoot;
      this.containerFirst = containerFirst;
      this.containerSecond = containerSecond;
      this.containerThird = containerThird;
      this.containerFourth = containerFourth;
      this.dividerView = dividerView;
      this.headerBinding = headerBinding;
      this.sectionBinding = sectionBinding;
      this.itemBinding = itemBinding;
      this.panelBinding = panelBinding;
      this.footerBinding = footerBinding;
      this.emptyView = emptyView;
      this.recyclerList = recyclerList;
   }

   @Override
   public NestedScrollView getRoot() {
      return this.scrollRoot;
   }

   public static ScrollListLayoutBinding bind(View view) {
      int id = ResourceIds2.resId2131296444;
      // findChildViewById is generic, so the target type is inferred from the variable, and a view
      // of another type fails with ClassCastException at this assignment.
      LinearLayout firstLayout = ViewBindings.findChildViewById(view, id);
      if (firstLayout != null) {
         id = ResourceIds2.resId2131296450;
         LinearLayout secondLayout = ViewBindings.findChildViewById(view, id);
         if (secondLayout != null) {
            id = ResourceIds2.resId2131296455;
            LinearLayout thirdLayout = ViewBindings.findChildViewById(view, id);
            if (thirdLayout != null) {
               id = ResourceIds2.resId2131296456;
               LinearLayout fourthLayout = ViewBindings.findChildViewById(view, id);
               if (fourthLayout != null) {
                  id = ResourceIds2.resId2131296458;
                  View dividerView = ViewBindings.findChildViewById(view, id);
                  if (dividerView != null) {
                     id = ResourceIds2.resId2131296594;
                     View headerView = ViewBindings.findChildViewById(view, id);
                     if (headerView != null) {
                        // Each include is bound as soon as its view is found, so a missing view
                        // inside an included layout throws from that binding's bind before the
                        // later lookups here run.
                        SplitLayoutBinding headerBinding = SplitLayoutBinding.bind(headerView);
                        id = ResourceIds2.resId2131296595;
                        View sectionView = ViewBindings.findChildViewById(view, id);
                        if (sectionView != null) {
                           TitleSubtitleBinding sectionBinding = TitleSubtitleBinding.bind(sectionView);
                           id = ResourceIds2.resId2131296596;
                           View itemView = ViewBindings.findChildViewById(view, id);
                           if (itemView != null) {
                              ButtonRowBinding itemBinding = ButtonRowBinding.bind(itemView);
                              id = ResourceIds2.resId2131296611;
                              View panelView = ViewBindings.findChildViewById(view, id);
                              if (panelView != null) {
                                 ItemRowBinding panelBinding = ItemRowBinding.bind(panelView);
                                 id = ResourceIds2.resId2131296623;
                                 View footerView = ViewBindings.findChildViewById(view, id);
                                 if (footerView != null) {
                                    ItemHeaderBinding footerBinding = ItemHeaderBinding.bind(footerView);
                                    id = ResourceIds2.resId2131296718;
                                    View emptyView = ViewBindings.findChildViewById(view, id);
                                    if (emptyView != null) {
                                       id = ResourceIds2.resId2131296875;
                                       // The list is the last lookup; reaching it means every
                                       // other required child exists.
                                       FixedHeightRecyclerView recyclerList = ViewBindings.findChildViewById(view, id);
                                       if (recyclerList != null) {
                                          return new ScrollListLayoutBinding((NestedScrollView)view, firstLayout, secondLayout, thirdLayout, fourthLayout, dividerView, headerBinding, sectionBinding, itemBinding, panelBinding, footerBinding, emptyView, recyclerList);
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
      }

      // id holds the lookup that came back null. For example, if the containers and divider exist
      // but headerView does not, the message names the id used for headerView.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ScrollListLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Passes attach false so inflate returns the new root, then attaches by hand; parent must be
      // non-null when attachToParent is true.
      View root = inflater.inflate(ResourceIds3.scrollListLayout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }
}
