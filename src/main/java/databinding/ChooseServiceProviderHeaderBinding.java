package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.telephonyui.R;

/**
 * Binding for the header of the choose-service-provider screen
 * (layout choose_service_provider_header): the title, description and icon, and the footer that
 * the wrap-up state shows.
 */
public final class ChooseServiceProviderHeaderBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView description;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final View footerDivider;

    private ChooseServiceProviderHeaderBinding(LinearLayout rootLayout, LinearLayout container, TextView title,
            TextView description, ImageView icon, LinearLayout footerLayout, View footerDivider) {
        this.rootLayout = rootLayout;
        this.container = container;
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.footerLayout = footerLayout;
        this.footerDivider = footerDivider;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /** Binds the inflated header; throws when a view of the layout is missing. */
    @NonNull
    public static ChooseServiceProviderHeaderBinding bind(@NonNull View rootView) {
        LinearLayout rootLayout = rootView.findViewById(R.id.choose_service_provider_root);
        LinearLayout container = rootView.findViewById(R.id.choose_service_provider_container);
        TextView title = rootView.findViewById(R.id.choose_service_provider_title);
        TextView description = rootView.findViewById(R.id.choose_service_provider_description);
        ImageView icon = rootView.findViewById(R.id.choose_service_provider_icon);
        LinearLayout footerLayout = rootView.findViewById(R.id.choose_service_provider_footer);
        View footerDivider = rootView.findViewById(R.id.choose_service_provider_footer_divider);
        if (rootLayout == null || container == null || title == null || description == null || icon == null
                || footerLayout == null || footerDivider == null) {
            throw new NullPointerException("Missing view in choose_service_provider_header");
        }
        return new ChooseServiceProviderHeaderBinding(rootLayout, container, title, description, icon,
                footerLayout, footerDivider);
    }
}
