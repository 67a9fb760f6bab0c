/*
 * Binds the views of the call settings list layout into one object of final fields. The layout is
 * a NestedScrollView holding a header, two included sub-layouts, a top divider and bar, a
 * fixed-height recycler view and a bottom bar. inflate builds the view tree and hands it to bind,
 * which finds each required child in turn and throws if one is absent. The constructor then adds
 * alias fields and binds the empty view itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.samsung.android.app.telephonyui.callsettings.ui.widget.FixedHeightRecyclerView;

import res.LayoutIds;
import res.ViewIds;

public final class CallSettingsListBinding implements ViewBinding {
  public final NestedScrollView root;
  public final LinearLayoutCompat header;
  public final ItemRowBinding includedHeader;
  public final ItemHeaderBinding includedFooter;
  public final View divider;
  public final LinearLayoutCompat topBar;
  public final FixedHeightRecyclerView recyclerView;
  public final NestedScrollView scrollView;
  public final LinearLayoutCompat bottomBar;
  /** The header, the divider and the empty view under the names the video caller ID list reads. */
  public final LinearLayoutCompat vcidTopLayout;
  public final View listDivider;
  public final EmptyViewBinding emptyView;

  public CallSettingsListBinding(NestedScrollView root, LinearLayoutCompat header, ItemRowBinding includedHeader, ItemHeaderBinding includedFooter, View divider, LinearLayoutCompat topBar, FixedHeightRecyclerView recyclerView, NestedScrollView scrollView, LinearLayoutCompat bottomBar) {
    this.root = root;
    this.header = header;
    this.includedHeader = includedHeader;
    this.includedFooter = includedFooter;
    this.divider = divider;
    this.topBar = topBar;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.bottomBar = bottomBar;
    // vcidTopLayout and listDivider hold the same objects as header and divider, so a change made
    // through either name shows through the other.
    this.vcidTopLayout = header;
    this.listDivider = divider;
    // The empty view is found with root.findViewById on an id from the telephonyui R class. This
    // lookup runs inside the constructor rather than in bind, so it is not covered by the
    // missing-view message that bind throws.
    this.emptyView = EmptyViewBinding.bind(root.findViewById(com.samsung.android.app.telephonyui.R.id.empty_view_include));
  }

  public static CallSettingsListBinding bind(View view) {
    // id is set before each lookup so that, when a lookup returns null, the exception can name the
    // first missing view. Views are checked in the order the code reads: header first, bottom bar
    // last.
    int id = ViewIds.header;
    LinearLayoutCompat header = ViewBindings.findChildViewById(view, id);
    if (header != null) {
      id = ViewIds.included_header;
      View includedHeader = ViewBindings.findChildViewById(view, id);
      if (includedHeader != null) {
        // The included header is bound as an ItemRowBinding as soon as it is found, before the
        // later views are checked.
        var header2 = ItemRowBinding.bind(includedHeader);
        id = ViewIds.included_footer;
        View includedFooter = ViewBindings.findChildViewById(view, id);
        if (includedFooter != null) {
          var footer = ItemHeaderBinding.bind(includedFooter);
          id = ViewIds.list_top_divider;
          View divider = ViewBindings.findChildViewById(view, id);
          if (divider != null) {
            id = ViewIds.list_top_bar;
            LinearLayoutCompat topBar = ViewBindings.findChildViewById(view, id);
            if (topBar != null) {
              id = ViewIds.recycler_view;
              FixedHeightRecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
              if (recyclerView != null) {
                // The scroll view is the root itself cast to NestedScrollView, so a root of any
                // other type throws ClassCastException. The same object goes into both root and
                // scrollView.
                NestedScrollView scrollView = (NestedScrollView)view;
                id = ViewIds.bottom_bar;
                LinearLayoutCompat bottomBar = ViewBindings.findChildViewById(view, id);
                if (bottomBar != null) {
                  return new CallSettingsListBinding(scrollView,
                    header,
                    header2,
                    footer,
                    divider,
                    topBar,
                    recyclerView,
                    scrollView,
                    bottomBar
                  );
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null; getResourceName turns the id left in id into its
    // resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  public static CallSettingsListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean shouldAttach) {
    // The view is inflated with attachToRoot false, so parent only supplies layout parameters.
    // When shouldAttach is true, parent must be non-null because it is given the view by addView.
    View view = inflater.inflate(LayoutIds.call_settings_list, parent, false);
    if (shouldAttach) {
      parent.addView(view);
    }
    return bind(view);
  }

  @Override
  public NestedScrollView getRoot() {
    return this.root;
  }
}
