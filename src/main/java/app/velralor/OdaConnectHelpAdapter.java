/*
 * Supplies three help pages to a ViewPager. Each page inflates the same layout and gets a title
 * chosen by carrier or device type. Each page also embeds a Lottie animation whose asset depends
 * on the page position and on the night-mode bit of the UI configuration. Only the first page
 * shows an underlined link: tapping it logs an analytics event, notifies the OdaHelpLinkListener,
 * then opens a text dialog whose confirm button notifies the listener again. Pages are added to
 * the container when instantiated and removed when destroyed, and the page view itself is the key
 * the pager tracks.
 */
package app.velralor;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;

import app.simcard.LayoutIds;
import app.simcard.StringRes;
import app.simcard.ViewIds;

import app.sim.transfer.OdaHelpLinkListener;

import app.analytics.SamsungAnalyticsLog;

import app.sim.dialog.DialogFactory;

import app.sim2.SuwEsimActivationType;

import app.carrier2.SalesCodeFeature;

import app.util2.PackageUtil;

import accessibility.DisplayMetricsUtils;

import app.log.LogUtils;

/**
 * The adapter holds no per-page state, so every page is rebuilt from its position each time the
 * pager instantiates it.
 */
public class OdaConnectHelpAdapter extends PagerAdapter {
    /**
     * Used only to inflate the animation or image content in createPageView.
     */
    public final Activity activity;
    /**
     * Receives both the link tap and the later dialog confirmation from page 0.
     */
    public final OdaHelpLinkListener helpItems;
    /**
     * Used for the page layout, strings, analytics dialog and the dark-mode check in
     * getAnimationFile.
     */
    public final Context context;

    public OdaConnectHelpAdapter(Activity activity, Context context, OdaHelpLinkListener helpItems) {
        this.activity = activity;
        this.context = context;
        this.helpItems = helpItems;
    }

    @Override
    public int getCount() {
        // The page count is fixed; getPageTitle and getAnimationFile only know positions 0 to 2,
        // so a larger count would give pages with an empty title and a null animation file.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page itself as the key object, so matching is plain
        // view equality.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // attachToRoot is false because the page is added to the container explicitly further
        // down.
        ViewGroup helpPage = (ViewGroup) LayoutInflater.from(context).inflate(LayoutIds.oda_connect_help_page, container, false);

        LinearLayout helpPageContainer = helpPage.findViewById(ViewIds.help_page_container);
        TextView helpPageLink = helpPage.findViewById(ViewIds.help_page_link);

        DisplayMetricsUtils.limitTextScale(context, helpPageLink);
        if (position == 0) {
            helpPageLink.setVisibility(View.VISIBLE);
            // ORs the underline bit into the existing flags so that the other paint flags on the
            // link are kept.
            helpPageLink.setPaintFlags(helpPageLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            helpPageLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The screen and event IDs are picked by whether any eSIM activation type is
                    // active, giving one pair or the other; the check runs once for each argument.
                    SamsungAnalyticsLog.logEvent(SuwEsimActivationType.isAnyActive() ? "710" : "720",
                            SuwEsimActivationType.isAnyActive() ? "8440" : "8460");
                    // The listener is told about the tap before the dialog appears, and separately
                    // about confirmation below.
                    helpItems.onLinkClicked();
                    new DialogFactory(context).createTextDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener runs before the dialog is dismissed.
                            helpItems.onLinkDialogConfirmed();
                            dialog.dismiss();
                        }
                    }).show();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the link's space in the layout, so the later pages
            // keep the same arrangement as page 0.
            helpPageLink.setVisibility(View.INVISIBLE);
        }

        TextView helpPageTitle = helpPage.findViewById(ViewIds.help_page_title);

        helpPageTitle.setText(getPageTitle(context, position));
        DisplayMetricsUtils.limitTextScale(context, helpPageTitle);

        // Passing true makes the animation loop indefinitely; see createPageView.
        helpPageContainer.addView(createPageView(activity, position, true));
        // The page's content description repeats its title, so an accessibility service reads the
        // same text that is shown.
        helpPage.setContentDescription(getPageTitle(context, position));
        container.addView(helpPage);
        // The returned view is the key later compared in isViewFromObject and removed in
        // destroyItem.
        return helpPage;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    /**
     * Positions 0 to 2 get an animation layout whose asset comes from getAnimationFile; any other
     * position gets the image layout filled with the drawable from getPlaceholderIcon.
     */
    public final View createPageView(Activity activity, int position, boolean animated) {
        if (position == 0 || position == 1 || position == 2) {
            View helpContentPage = View.inflate(activity, LayoutIds.oda_connect_help_animation, null);
            LottieAnimationView lavBgList = helpContentPage.findViewById(ViewIds.help_animation_view);
            // If the layout has no animation view, the page is returned without any animation.
            if (lavBgList != null) {
                try {
                    lavBgList.setAnimation(getAnimationFile(position));
                    // With animated true the animation repeats forever; with false the repeat
                    // count is 0, so it plays a single time once started.
                    lavBgList.setRepeatCount(animated ? ValueAnimator.INFINITE : 0);

                    // Only the first page starts playing here; pages 1 and 2 are loaded but not
                    // started by this method.
                    if (position == 0) {
                        lavBgList.playAnimation();
                    }
                } catch (Exception e) {
                    LogUtils.logError("Oda.OdaConnectHelpAdapter", "LottieAnimationView Exception : " + e);
                }
            }
            return helpContentPage;
        }
        View helpContentPage = View.inflate(activity, LayoutIds.oda_connect_help_image, null);
        ImageView image = helpContentPage.findViewById(ViewIds.help_image);
        if (image != null) {
            image.setImageDrawable(ContextCompat.getDrawable(activity, getPlaceholderIcon(position)));
        }
        return helpContentPage;
    }

    /**
     * For page 0, five carriers share one formal title, DCM gets another, and every other carrier
     * gets the default help title. Page 1 has a fixed title, and page 2 uses a tablet variant when
     * PackageUtil reports a tablet. Any other position yields an empty string.
     */
    public final String getPageTitle(Context context, int position) {
        if (position == 0) {
            if (SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator()
                    || SalesCodeFeature.CarrierOperator.TELUS.isCurrentOperator()
                    || SalesCodeFeature.CarrierOperator.XAC.isCurrentOperator()
                    || SalesCodeFeature.CarrierOperator.O2U.isCurrentOperator()
                    || SalesCodeFeature.CarrierOperator.BELL.isCurrentOperator()) {
                return context.getString(StringRes.oda_multi_esim_help_title_formal_tn_transfer);
            } else if (SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator()) {
                return context.getString(StringRes.oda_multi_esim_help_title_formal_tnu_transfer);
            } else {
                return context.getString(StringRes.oda_multi_esim_help_title);
            }
        } else if (position == 1) {
            return context.getString(StringRes.oda_multi_esim_transfer_notice_item_2);
        } else if (position == 2) {
            if (PackageUtil.isTablet(context)) {
                return context.getString(StringRes.oda_multi_esim_transfer_notice_item_4_tablet);
            }
            return context.getString(StringRes.oda_multi_esim_transfer_notice_item_4);
        }
        return "";
    }

    /**
     * Each page has a dark and a light asset, picked through isDarkMode. For example, position 1
     * in night mode gives the page2 dark file. Positions outside 0 to 2 leave the result null.
     */
    public final String getAnimationFile(final int position) {
        String title = null;
        if (position == 0) {
            if (isDarkMode(context)) {
                title = "oda_advertising_help_page1_dark.json";
            } else {
                title = "oda_advertising_help_page1_light.json";
            }
        } else if (position == 1) {
            if (isDarkMode(context)) {
                title = "oda_advertising_help_page2_dark.json";
            } else {
                title = "oda_advertising_help_page2_light.json";
            }
        } else if (position == 2) {
            if (isDarkMode(context)) {
                title = "oda_advertising_help_page3_dark.json";
            } else {
                title = "oda_advertising_help_page3_light.json";
            }
        }
        return title;
    }

    public final int getPlaceholderIcon(int position) {
        return -1;
    }

    public static boolean isDarkMode(Context context) {
        // 32 is the value of Configuration.UI_MODE_NIGHT_YES. For example, uiMode 0x21 (night yes
        // plus normal type) masks to 0x20, which means dark, while 0x11 (night no plus normal
        // type) masks to 0, which means light.
        final int currentNightMode = context.getResources().getConfiguration().uiMode & 32;
        boolean nightMode = false;
        if (currentNightMode != 0) {
            nightMode = true;
        }
        // This is logged on every call, so building one page logs it once.
        LogUtils.logInfo("Oda.OdaConnectHelpAdapter", "isDarkMode() / nightMode = %s", nightMode);
        return nightMode;
    }
}
