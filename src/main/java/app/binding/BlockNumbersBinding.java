package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.FixedHeightRecyclerView;

/**
 * The views of the block numbers screen (layout block_numbers_layout) under the names
 * BlockNumbersBasePreferenceFragment and its Korean, docomo and global screens read. Where two
 * screens name one view differently (the banner, the spam protection entry, the number field),
 * both names hold it.
 */
public final class BlockNumbersBinding implements ViewBinding {
    public final NestedScrollView root;
    public final LinearLayout contentLayout;
    public final LinearLayout blockNumberTopLayout;
    public final View banner;
    public final View bannerContainer;
    public final BannerInclude bannerInclude;
    public final CategoryHeader categoryHeader;
    public final SpamProtectionEntry spamProtectionEntry;
    public final SpamProtectionEntry spamProtectionItem;
    public final View spamProtectionDivider;
    public final View spamBlockFooter;
    public final MatchEntry matchEntry;
    public final ItemRowBinding editTextInclude;
    public final ItemRowBinding numberInput;
    public final LinearLayout listContainer;
    public final FixedHeightRecyclerView blockNumberList;
    public final View listFooter;
    public final EmptyViewBinding emptyViewInclude;
    public final CallSettingsInclude callSettingsInclude;

    private BlockNumbersBinding(NestedScrollView root) {
        this.root = root;
        this.contentLayout = find(root, R.id.block_number_top_layout);
        this.blockNumberTopLayout = contentLayout;
        this.banner = find(root, R.id.block_number_banner);
        this.bannerContainer = banner;
        this.bannerInclude = new BannerInclude(root);
        this.categoryHeader = new CategoryHeader(root);
        this.spamProtectionEntry = new SpamProtectionEntry(root);
        this.spamProtectionItem = spamProtectionEntry;
        this.spamProtectionDivider = find(root, R.id.spam_protection_divider);
        this.spamBlockFooter = spamProtectionDivider;
        this.matchEntry = new MatchEntry(root);
        this.editTextInclude = ItemRowBinding.bind(find(root, R.id.edit_text_include));
        this.numberInput = editTextInclude;
        this.listContainer = find(root, R.id.list_container);
        this.blockNumberList = find(root, R.id.block_number_list);
        this.listFooter = find(root, R.id.list_footer);
        this.emptyViewInclude = EmptyViewBinding.bind(find(root, R.id.empty_view_include));
        this.callSettingsInclude = new CallSettingsInclude(root);
    }

    @Override
    public NestedScrollView getRoot() {
        return root;
    }

    public static BlockNumbersBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.block_numbers_layout, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static BlockNumbersBinding bind(View view) {
        return new BlockNumbersBinding((NestedScrollView) view);
    }

    private static <T extends View> T find(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    /** The emergency-call banner: the duration text and the button that ends the suppression. */
    public static final class BannerInclude {
        public final LinearLayout bannerContainer;
        public final LinearLayout bannerLayout;
        public final TextView bannerText;
        public final Button bannerCloseButton;

        BannerInclude(View root) {
            bannerContainer = find(root, R.id.banner_container);
            bannerLayout = find(root, R.id.banner_layout);
            bannerText = find(root, R.id.banner_text);
            bannerCloseButton = find(root, R.id.banner_close_button);
        }
    }

    /** The docomo screen's categories of callers to block. */
    public static final class CategoryHeader {
        public final LinearLayout categoryPanel;
        public final LinearLayout categoryButton;
        public final TextView categorySummary;

        CategoryHeader(View root) {
            categoryPanel = find(root, R.id.category_panel);
            categoryButton = find(root, R.id.category_button);
            categorySummary = find(root, R.id.category_summary);
        }
    }

    /** The caller ID and spam protection entry and its status line. */
    public static final class SpamProtectionEntry {
        public final LinearLayout spamProtectionButton;
        public final LinearLayout container;
        public final TextView spamProtectionText;
        public final TextView statusText;

        SpamProtectionEntry(View root) {
            spamProtectionButton = find(root, R.id.spam_protection_button);
            container = spamProtectionButton;
            spamProtectionText = find(root, R.id.spam_protection_text);
            statusText = spamProtectionText;
        }
    }

    /** The Korean screen's match criteria of the number added. */
    public static final class MatchEntry {
        public final LinearLayout matchRoot;
        public final LinearLayout matchButton;
        public final TextView matchText;
        public final ImageView matchIcon;
        public final Spinner matchSpinner;

        MatchEntry(View root) {
            matchRoot = find(root, R.id.match_root);
            matchButton = find(root, R.id.match_button);
            matchText = find(root, R.id.match_text);
            matchIcon = find(root, R.id.match_icon);
            matchSpinner = find(root, R.id.match_spinner);
        }
    }

    /** The container of the call settings rows shown under the list. */
    public static final class CallSettingsInclude {
        public final View callSettingsContainer;

        CallSettingsInclude(View root) {
            callSettingsContainer = find(root, R.id.call_settings_container);
        }
    }
}
