/*
 * Lets the user pick the default calling account from a single-choice dialog, anchored to a point
 * on tablets, and finishes once a choice is made or the dialog closes. onCreate loads every
 * SimAccount into the static sAccountLists. initView then builds AccountListAdapter, whose
 * constructor reads that list and writes the static sDefault. showAccountDialog must run after
 * this, because it passes sDefault as the checked row. The adapter shows one row per account plus
 * a final row that means no default, and a tapped row goes to onAccountSelected, which writes the
 * choice back to the SimAccount repository.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.callingaccounts;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.viewmodel.SimAccount;

import app.context.AppContext;

import app.callsettings2.CallSettingsApi;

import accessibility.DisplayMetricsUtils;

import app.log.LogUtils;

import res.Colors;
import res.Dimens;
import res.Layouts;
import res.Strings;
import res.ViewIds;

import sem.SemDialog;

import app.carrier2.MultiSimFeature;

import calls.settings.CallSettingsUiUtil;
import calls.settings.PhoneAccountIconUtil;

import java.util.ArrayList;
import java.util.List;

public class MakeCallsWithDialogActivity extends AppCompatActivity {
    public static List<SimAccount> sAccountLists;
    /**
     * This is the index of the checked row. It is 0 until the adapter constructor resets it to the
     * account count (the no-default row) or to the index of a selected account.
     */
    public static int sDefault = 0;
    public AlertDialog mDialog;
    /**
     * This is the screen point passed in the optionMenuLocation extra. It is null when the extra
     * is absent, and updateAnchor tolerates that by catching the NullPointerException.
     */
    public Point mOptionsMenuAnchorPoint;
    public AccountListAdapter mAdapter = null;

    @Override
    public void onCreate(Bundle bundle) {
        LogUtils.d("CU.MakeCallsWithDialogActivity", "onCreate");
        super.onCreate(bundle);
        this.mOptionsMenuAnchorPoint = (Point) getIntent().getParcelableExtra("optionMenuLocation");
        sAccountLists = CallSettingsApi.getInstance().getRepository(SimAccount.class).getAll();
        initView();
        showAccountDialog();
    }

    public static List getAccountList() {
        return sAccountLists;
    }

    public static int getDefaultIndex() {
        return sDefault;
    }

    public static void setDefaultIndex(int index) {
        sDefault = index;
    }

    /**
     * position is an adapter row. With 2 accounts, position = 0 or 1 selects that account and
     * position = 2 selects null.
     */
    private void onAccountSelected(DialogInterface dialogInterface, int position) {
        LogUtils.d("CU.MakeCallsWithDialogActivity", "setSingleChoiceItems index : %s sAccountLists.size() : %s, sDefault : %s", Integer.valueOf(position), Integer.valueOf(sAccountLists.size()), Integer.valueOf(sDefault));
        // The extra last entry clears the default account
        if (position < sAccountLists.size()) {
            CallSettingsApi.getInstance().getRepository(SimAccount.class).select(sAccountLists.get(position));
        } else {
            CallSettingsApi.getInstance().getRepository(SimAccount.class).select(null);
        }
        // sDefault still holds the row that was checked when the dialog opened, so the toast
        // appears only when the user picks a different row. For example, with 2 accounts and the
        // first one selected, tapping row 0 shows nothing, while tapping row 2 shows the toast.
        if (MultiSimFeature.INSTANCE.multiSimEnabled && sDefault != position) {
            Toast.makeText(AppContext.get(), AppContext.get().getString(Strings.accountChangedToast), Toast.LENGTH_SHORT).show();
        }
        dialogInterface.dismiss();
        finish();
    }

    private void onNegativeClicked(DialogInterface dialogInterface, int which) {
        finish();
    }

    private void onDismissed(DialogInterface dialogInterface) {
        finish();
    }

    public final void initView() {
        LogUtils.d("CU.MakeCallsWithDialogActivity", "initView");
        // An existing adapter is reused, so the constructor's reset of sDefault and its icon
        // loading happen once per activity instance.
        if (this.mAdapter == null) {
            this.mAdapter = new AccountListAdapter(this);
        }
    }

    /**
     * Backs the dialog rows from parallel data: mLabels has size + 1 entries, and mIcons gets
     * exactly one entry per account, which may be null.
     */
    public static class AccountListAdapter extends BaseAdapter {
        public AccountViewHolder mHolder;
        public List<Drawable> mIcons = new ArrayList();
        public LayoutInflater mInflater;
        public CharSequence[] mLabels;

        public AccountListAdapter(Context context) {
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int size = MakeCallsWithDialogActivity.getAccountList().size();
            this.mLabels = new CharSequence[(size + 1)];
            // The default starts at the extra no-default row. Any account whose isSelected is true
            // overrides it, and if several are selected, the last one wins. For example, 3
            // accounts with the second selected give 4 labels and sDefault = 1, while none
            // selected gives sDefault = 3.
            MakeCallsWithDialogActivity.setDefaultIndex(size);
            for (int i = 0; i < size; i++) {
                this.mLabels[i] = ((SimAccount) MakeCallsWithDialogActivity.getAccountList().get(i)).getPhoneAccount().getLabel();
                if (((SimAccount) MakeCallsWithDialogActivity.getAccountList().get(i)).isSelected()) {
                    MakeCallsWithDialogActivity.setDefaultIndex(i);
                }
                Drawable drawable = null;
                if (((SimAccount) MakeCallsWithDialogActivity.getAccountList().get(i)).getPhoneAccount().getIcon() != null) {
                    drawable = ((SimAccount) MakeCallsWithDialogActivity.getAccountList().get(i)).getPhoneAccount().getIcon().loadDrawable(context);
                }
                if (drawable != null) {
                    // The tint applies only when the account asks for it through this extra and
                    // the UI is in dark mode. SRC_IN keeps the icon's shape and replaces its color
                    // with the tint.
                    if (((SimAccount) MakeCallsWithDialogActivity.getAccountList().get(i)).getPhoneAccount().getExtras().getBoolean("com.samsung.telecom.extra.ICON_REQUIRE_TINT") && CallSettingsUiUtil.isDarkMode(context)) {
                        drawable.setColorFilter(new PorterDuffColorFilter(AppContext.get().getColor(Colors.accountIconTint), PorterDuff.Mode.SRC_IN));
                    }
                    // When a sub-icon exists, it is merged with the main icon into a single
                    // drawable; otherwise the main icon is used alone.
                    Drawable accountSubIconDrawable = PhoneAccountIconUtil.getAccountSubIconDrawable(((SimAccount) MakeCallsWithDialogActivity.getAccountList().get(i)).getPhoneAccount());
                    if (accountSubIconDrawable != null) {
                        this.mIcons.add(PhoneAccountIconUtil.combineIcons(drawable, accountSubIconDrawable).loadDrawable(AppContext.get()));
                    } else {
                        this.mIcons.add(drawable);
                    }
                } else {
                    // The null placeholder keeps mIcons index-aligned with the account list.
                    this.mIcons.add(null);
                }
                LogUtils.d("CU.MakeCallsWithDialogActivity", "AccountListAdapter sDefault : %s", Integer.valueOf(MakeCallsWithDialogActivity.getDefaultIndex()));
            }
            this.mLabels[size] = context.getString(Strings.noDefaultAccount);
        }

        @Override
        public int getCount() {
            return this.mLabels.length;
        }

        @Override
        public Object getItem(int position) {
            return this.mLabels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // This is the holder pattern: a new row is inflated once and tagged with its child
            // views, and a recycled row reads them back from its tag. mHolder is overwritten on
            // every call, so it is valid only within that call.
            if (view == null) {
                view = this.mInflater.inflate(Layouts.accountListItem, viewGroup, false);
                this.mHolder = new AccountViewHolder();
                this.mHolder.labelView = (TextView) view.findViewById(ViewIds.accountLabel);
                this.mHolder.iconView = (ImageView) view.findViewById(ViewIds.accountIcon);
                this.mHolder.radioButton = (RadioButton) view.findViewById(ViewIds.accountRadio);
                view.setTag(this.mHolder);
            } else {
                this.mHolder = (AccountViewHolder) view.getTag();
            }
            this.mHolder.labelView.setText(this.mLabels[position]);
            // The position check comes first because the no-default row has no mIcons entry, and
            // get(size) would throw. That row, and any account without an icon, hides the icon
            // view and uses the no-icon padding.
            if (position >= MakeCallsWithDialogActivity.getAccountList().size() || this.mIcons.get(position) == null) {
                this.mHolder.iconView.setImageDrawable(null);
                this.mHolder.iconView.setVisibility(View.GONE);
                this.mHolder.labelView.setPadding((int) AppContext.get().getResources().getDimension(Dimens.labelPaddingWithoutIcon), 0, 0, 0);
            } else {
                this.mHolder.iconView.setImageDrawable(this.mIcons.get(position));
                this.mHolder.iconView.setVisibility(View.VISIBLE);
                this.mHolder.labelView.setPadding((int) AppContext.get().getResources().getDimension(Dimens.labelPaddingWithIcon), 0, 0, 0);
            }
            // The radio button reflects sDefault, not the dialog's own checked state.
            this.mHolder.radioButton.setChecked(MakeCallsWithDialogActivity.getDefaultIndex() == position);
            return view;
        }

        public static class AccountViewHolder {
            public TextView labelView;
            public ImageView iconView;
            public RadioButton radioButton;
        }
    }

    public final void updateAnchor() {
        // Only tablets anchor the dialog at the caller's point; other devices keep the default
        // dialog position.
        if (DisplayMetricsUtils.isTablet(this)) {
            // semSetAnchor exists only on Samsung builds
            try {
                SemDialog.semSetAnchor(this.mDialog, this.mOptionsMenuAnchorPoint.x, this.mOptionsMenuAnchorPoint.y);
            } catch (NoSuchMethodError | NullPointerException e) {
                LogUtils.e("CU.MakeCallsWithDialogActivity", "setAnchor() : %s", e.toString());
            }
        }
    }

    public final void showAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Strings.makeCallsWithTitle).setSingleChoiceItems(this.mAdapter, sDefault, new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                MakeCallsWithDialogActivity.this.onAccountSelected(dialogInterface, which);
            }
        }).setNegativeButton(Strings.cancel, new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                MakeCallsWithDialogActivity.this.onNegativeClicked(dialogInterface, which);
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                MakeCallsWithDialogActivity.this.onDismissed(dialogInterface);
            }
        });
        // The dialog is created before the finishing check, so mDialog is set in both cases; when
        // the activity is already finishing, nothing is shown.
        this.mDialog = builder.create();
        if (isFinishing()) {
            LogUtils.v("CU.MakeCallsWithDialogActivity", "activity is finishing. couldn't create the dialog");
            return;
        }
        // updateAnchor needs mDialog, which is assigned only above.
        updateAnchor();
        this.mDialog.show();
    }
}
