package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

/** Binding of the multi-language picker: both sides' language list, the spacer under the other side's list, Cancel and Done. */
public final class BleL2capManager implements ViewBinding {
  public final LinearLayout root;
  public final RecyclerView languageList;
  public final View otherLanguageSpacer;
  public final Button cancelButton;
  public final Button doneButton;

  public BleL2capManager(LinearLayout root, RecyclerView languageList, View otherLanguageSpacer, Button cancelButton, Button doneButton) {
    this.root = root;
    this.languageList = languageList;
    this.otherLanguageSpacer = otherLanguageSpacer;
    this.cancelButton = cancelButton;
    this.doneButton = doneButton;
  }

  public static BleL2capManager bind(View view) {
    int id = ViewIds.language_list;
    RecyclerView languageList = ViewBindings.findChildViewById(view, id);
    if (languageList != null) {
      id = ViewIds.other_language_spacer;
      View otherLanguageSpacer = ViewBindings.findChildViewById(view, id);
      if (otherLanguageSpacer != null) {
        id = ViewIds.cancel_button;
        Button cancelButton = ViewBindings.findChildViewById(view, id);
        if (cancelButton != null) {
          id = ViewIds.done_button;
          Button doneButton = ViewBindings.findChildViewById(view, id);
          if (doneButton != null) {
            return new BleL2capManager((LinearLayout) view, languageList, otherLanguageSpacer, cancelButton, doneButton);
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  public static BleL2capManager inflate(LayoutInflater inflater, ViewGroup parent, boolean shouldAttach) {
    View view = inflater.inflate(LayoutIds.select_multi_language, parent, false);
    if (shouldAttach) {
      parent.addView(view);
    }
    return bind(view);
  }

  @Override
  public LinearLayout getRoot() {
    return this.root;
  }
}
