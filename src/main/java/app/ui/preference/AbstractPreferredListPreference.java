/*
 * Shows a single-choice radio list inside a preference row, backed by a data store that keeps a
 * logical slot id under the preference's key. updateState loads the adapter with either a pending
 * position or the stored id, converted to display order by SlotUtils. Row clicks update the
 * adapter and this preference; applySelection converts the chosen display position back to a slot
 * id and writes it. onSaveInstanceState and onRestoreInstanceState carry an unapplied choice
 * across recreation through selectedPosition. Optional top, bottom, leading and trailing views are
 * placed into the row's frames at each bind.
 */
package app.ui.preference;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.StateSaver;

import app.simcard.ColorResources;
import app.simcard.DrawableRes;
import app.simcard.ViewIds;
import app.simcard.LayoutIds;

import app.solrarex.BelraLiaDataStore;
import app.solrarex.BelraLiaApi;

import app.log.LogUtils;

import app.ui.binding.FrameListBinding;

import java.util.ArrayList;
import java.util.List;

import app.carrier2.SlotUtils;
import sem.SemView;

public abstract class AbstractPreferredListPreference extends Preference implements StateSaver {
  public final Context context;
  public final PreferenceAdapter adapter;
  public boolean roundedCorners = true;
  public View topView;
  public View bottomView;
  public View leadingView;
  public View trailingView;
  public final BelraLiaDataStore settingsStore;
  /**
   * -1 means no pending choice, so updateState reads the store. Every adapter.setSelectedPosition
   * call copies its position here, including the one inside updateState, so after the first load
   * updateState keeps using this value instead of rereading the store.
   */
  public int selectedPosition = -1;

  public AbstractPreferredListPreference(Context context) {
    super(context);
    this.context = context;
    this.settingsStore = BelraLiaApi.getInstance().getDataStore();
    this.adapter = new PreferenceAdapter();
  }

  public void setBottomView(View bottomView) {
    this.bottomView = bottomView;
  }

  public void setTopView(View topView) {
    this.topView = topView;
  }

  public void setLeadingView(View leadingView) {
    this.leadingView = leadingView;
  }

  public void setTrailingView(View trailingView) {
    this.trailingView = trailingView;
  }

  /**
   * Hook run after applySelection has written the store; empty by default.
   */
  public void onSelectionChanged() {}

  /**
   * Converts the adapter's display position to a logical slot id, writes it under getKey(), and
   * only then calls onSelectionChanged, so subclasses see the new stored value.
   */
  public void applySelection() {
    int selectedDisplayPosition = getSelectedDisplayPosition();
    int logicalSlotId = SlotUtils.toOrderedSlot(context, selectedDisplayPosition);

    LogUtils.i(
        "NU.AbstractPreferredListPreference",
        "apply() selectedDisplayPosition : %s, logicalSlotId : %s",
        selectedDisplayPosition,
        logicalSlotId);
    settingsStore.putInt(getKey(), logicalSlotId);
    onSelectionChanged();
  }

  /**
   * A View can have only one parent, so it is removed from any previous parent first; otherwise
   * addView would throw. It is added only when the frame is empty, and only then is the frame made
   * visible. A frame already holding another view is left unchanged, and a null view leaves the
   * frame untouched.
   */
  public final void attachViewTo(ViewGroup parent, View view) {
    if (view == null) return;
    ViewParent viewParent = view.getParent();
    if (viewParent != null) ((ViewGroup) viewParent).removeView(view);

    if (parent.getChildCount() == 0) {
      parent.setVisibility(View.VISIBLE);
      parent.addView(view);
    }
  }

  /**
   * The divider is added only when the list has no decorations, so rebinding the same RecyclerView
   * does not stack dividers. Nested scrolling is turned off so the inner list does not scroll
   * separately inside the preference screen.
   */
  public final void setupRecyclerView(RecyclerView recyclerView) {
    // Add divider
    if (recyclerView.getItemDecorationCount() == 0) {
      recyclerView.addItemDecoration(createDivider());
    }
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
  }

  /**
   * Does nothing when there is no activity or it is already finishing.
   */
  public void goBack() {
    if (getActivity() != null && !getActivity().isFinishing()) {
      getActivity().onBackPressed();
    }
  }

  /**
   * The preference library gives the rows the activity itself, or (before 1.2) a theme wrapper
   * around it.
   */
  public AppCompatActivity getActivity() {
    if (getContext() instanceof AppCompatActivity) {
      return (AppCompatActivity) getContext();
    }
    return (AppCompatActivity) (((ContextWrapper) getContext()).getBaseContext());
  }

  /**
   * A missing key reads as slot 0 before it is converted to a display position.
   */
  public int getStoredDisplayPosition() {
    int property = settingsStore.getInt(getKey(), 0);
    return SlotUtils.toOrderedSlotIndex(context, property);
  }

  public DividerItemDecoration createDivider() {
    DividerItemDecoration itemDecoration =
        new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
    itemDecoration.setDrawable(context.getDrawable(DrawableRes.divider));
    return itemDecoration;
  }

  public int getSelectedDisplayPosition() {
    return adapter.getSelectedPosition();
  }

  /**
   * True when the adapter's choice, converted to a slot id, differs from the stored id; a missing
   * key counts as 0.
   */
  public boolean hasPendingChange() {
    int property = settingsStore.getInt(getKey(), 0);
    int logicalSlot = SlotUtils.toOrderedSlot(context, getSelectedDisplayPosition());
    return property != logicalSlot;
  }

  public void setSelectedPosition(int position) {
    selectedPosition = position;
  }

  public void onPositionClicked(int position) {}

  public void setEntries(List<String> entries) {
    adapter.setEntries(entries);
    adapter.notifyDataSetChanged();
  }

  /**
   * Through the adapter, this also sets the preference's own selectedPosition.
   */
  public void setDisplayPosition(int position) {
    adapter.setSelectedPosition(position);
    adapter.notifyDataSetChanged();
  }

  public void setRoundedCorners(boolean roundedCorners) {
    this.roundedCorners = roundedCorners;
  }

  /**
   * Clears rounding on the row root (0) and rounds all corners of the list, filled with
   * roundedCornerColor, so only the list looks rounded.
   */
  public final void applyRoundedCorners(View root, RecyclerView recyclerView) {
    int cornerPositions = SemView.SEM_ROUNDED_CORNERS_ALL;

    SemView.semSetRoundedCorners(root, 0);
    SemView.semSetRoundedCorners(recyclerView, cornerPositions);
    SemView.semSetRoundedCornerColor(recyclerView, 
        cornerPositions, context.getColor(ColorResources.roundedCornerColor));
  }

  /**
   * A pending position, such as one restored after recreation, wins over the stored value.
   */
  public void updateState() {
    if (selectedPosition >= 0) {
      setDisplayPosition(selectedPosition);
    } else {
      int displayPosition = getStoredDisplayPosition();
      LogUtils.i(
          "NU.AbstractPreferredListPreference",
          "updateState() key: %s, displayPosition: %s",
          getKey(),
          displayPosition);
      setDisplayPosition(displayPosition);
    }
  }

  @Override
  public void saveState(Bundle info) {
    // Sets the row layout; onBindViewHolder binds FrameListBinding to it, so the layout must
    // contain that binding's list and frames.
    setLayoutResource(LayoutIds.preferredListLayout);
  }

  @Override
  public void onBindViewHolder(PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);

    // Rounding, the adapter and the extra views are applied again on every bind of the row.
    FrameListBinding binding = FrameListBinding.bind(holder.itemView);
    setupRecyclerView(binding.recyclerView);

    if (roundedCorners) {
      applyRoundedCorners(binding.getRoot(), binding.recyclerView);
    }

    binding.recyclerView.setAdapter(adapter);

    attachViewTo(binding.frameTwo, topView);
    attachViewTo(binding.frameOne, bottomView);
    attachViewTo(binding.frameThree, leadingView);
    attachViewTo(binding.frameFour, trailingView);
  }

  /**
   * Reverses onSaveInstanceState: the position defaults to -1 (no pending choice) and the wrapped
   * superState is passed on; a state that is not a Bundle goes to super unchanged.
   */
  @Override
  public void onRestoreInstanceState(Parcelable state) {

    LogUtils.i("NU.AbstractPreferredListPreference", "onRestoreInstanceState()");
    if (state instanceof Bundle) {
      Bundle myState = (Bundle) state;
      selectedPosition = myState.getInt("position", -1);
      state = myState.getParcelable("superState");
    }
    super.onRestoreInstanceState(state);
  }

  @Override
  public Parcelable onSaveInstanceState() {
    LogUtils.i("NU.AbstractPreferredListPreference", "onSaveInstanceState()");
    Bundle bundle = new Bundle();
    // Saves the adapter's current selection so an unapplied choice survives recreation.
    bundle.putInt("position", getSelectedDisplayPosition());
    bundle.putParcelable("superState", super.onSaveInstanceState());
    return bundle;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Rebinds the rows so they pick up the new enabled state and the 0.4 alpha.
    adapter.notifyDataSetChanged();
  }

  public class PreferenceAdapter extends RecyclerView.Adapter<PreferenceAdapter.RadioViewHolder> {
    /**
     * Starts at 0, so row 0 shows as checked until a position is set.
     */
    public int selectedPosition;
    public final ArrayList<String> entries = new ArrayList<>();

    @Override
    public int getItemCount() {
      return entries.size();
    }

    @Override
    public void onBindViewHolder(RadioViewHolder holder, int position) {
      holder.itemView.setEnabled(isEnabled());
      holder.itemView.setAlpha(isEnabled() ? 1f : 0.4f);
      // The listener captures the position bound here.
      holder.itemView.setOnClickListener(v -> handleItemClick(position, holder, v));

      holder.getRadioButton().setChecked(position == selectedPosition);
      holder.getTitleView().setText(entries.get(position));
    }

    @Override
    public void onBindViewHolder(RadioViewHolder holder, int position, List<Object> payloads) {
      // Does a full rebind when there are no payloads or the row is the selected one. Otherwise an
      // "UpdateRadioButton" payload only unchecks the radio button and leaves the title alone.
      if (payloads.isEmpty() || selectedPosition == position) {
        super.onBindViewHolder(holder, position, payloads);
      } else {
        for (Object payload : payloads) {
          if (payload instanceof String && "UpdateRadioButton".equals(payload)) {
            setRadioChecked(holder.itemView, false);
          }
        }
      }
    }

    @Override
    public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view =
          LayoutInflater.from(parent.getContext())
              .inflate(LayoutIds.radioItemLayout, parent, false);
      RadioViewHolder viewHolder = new RadioViewHolder(view);
      viewHolder.setRadioButton(view.findViewById(ViewIds.radioButton));
      viewHolder.setTitleView(view.findViewById(ViewIds.titleText));
      return viewHolder;
    }

    public class RadioViewHolder extends RecyclerView.ViewHolder {
      private RadioButton radioButton;
      private TextView titleView;

      public RadioViewHolder(View itemView) {
        super(itemView);
      }

      public RadioButton getRadioButton() {
        return radioButton;
      }

      public TextView getTitleView() {
        return titleView;
      }

      public void setRadioButton(RadioButton radioButton) {
        this.radioButton = radioButton;
      }

      public void setTitleView(TextView titleView) {
        this.titleView = titleView;
      }
    }

    public final void setRadioChecked(View view, boolean checked) {
      RadioButton radioButton = view.findViewById(ViewIds.radioButton);
      if (radioButton != null) {
        radioButton.setChecked(checked);
      }
    }

    public PreferenceAdapter() {}

    /**
     * The clicked row is checked at once, and the old row is notified with the payload so it
     * unchecks without a full rebind. The new position is stored in both the adapter and the
     * preference, then the change listener is called; the selection stays changed whatever the
     * listener returns. onPositionClicked runs on every click, including a click on the row that
     * is already selected.
     */
    private void handleItemClick(int position, RadioViewHolder holder, View itemView) {
      if (selectedPosition != position) {
        setRadioChecked(holder.itemView, true);
        notifyRadioChanged(selectedPosition);
        selectedPosition = position;
        AbstractPreferredListPreference.this.setSelectedPosition(position);
        AbstractPreferredListPreference.this.callChangeListener(position);
      }
      onPositionClicked(position);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach the rows; the caller must notify the adapter, as the outer setEntries does.
     */
    public void setEntries(List<String> entries) {
      LogUtils.i("NU.AbstractPreferredListPreference", "setEntry : %s", entries.size());
      this.entries.clear();
      this.entries.addAll(entries);
    }

    /**
     * Set the selected position
     *
     * @param position the position to set
     */
    public void setSelectedPosition(int position) {
      this.selectedPosition = position;
      AbstractPreferredListPreference.this.setSelectedPosition(position);
    }

    public final void notifyRadioChanged(int previousPosition) {
      notifyItemChanged(previousPosition, "UpdateRadioButton");
    }

    /** Returns the selected position */
    public int getSelectedPosition() {
      return selectedPosition;
    }
  }

  public boolean isRoundedCorners() {
    return roundedCorners;
  }

  /** Called when the page holding this preference is shown; subclasses log or refresh here. */
  public void onPageShown() {}
}
