package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.samsung.android.app.telephonyui.belralia.ui.esim.qrcode.RotatableConstraintLayout;

import app.simcard.LayoutIds;
import app.simcard.ViewIds;

/**
 * View binding for LayoutIds.esimQr. The layout root must be a RotatableConstraintLayout, or bind
 * throws ClassCastException.
 */
public final class EsimQrBinding implements ViewBinding {
    public final RotatableConstraintLayout rootView;

    public final LinearLayout bottomPanel;

    public final ImageView leftIcon;

    public final DecoratedBarcodeView barcodeView;

    public final ConstraintLayout contentLayout;

    public final View dividerView;

    public final TextView subtitleText;

    public final ImageView rightIcon;

    public final TextView titleText;

    public final LottieAnimationView animationView;

    /**
     * Parameter order differs from field declaration order. Callers must follow this signature.
     */
    public EsimQrBinding(RotatableConstraintLayout rootView, LinearLayout bottomPanel,
            ConstraintLayout contentLayout, ImageView leftIcon, View dividerView, ImageView rightIcon,
            TextView titleText, TextView subtitleText, LottieAnimationView lottieAnimationView,
            DecoratedBarcodeView barcodeView) {
        this.rootView = rootView;
        this.bottomPanel = bottomPanel;
        this.contentLayout = contentLayout;
        this.leftIcon = leftIcon;
        this.dividerView = dividerView;
        this.rightIcon = rightIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.animationView = lottieAnimationView;
        this.barcodeView = barcodeView;
    }

    /**
     * With no parent, layout params from the root element are not applied.
     */
    public static EsimQrBinding inflate(LayoutInflater layoutInflater) {
        return inflateWithParent(layoutInflater, null, false);
    }

    public static EsimQrBinding inflateWithParent(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates detached. Inflating with attach=true would return the parent, and bind
        // needs the layout's own root.
        View root = layoutInflater.inflate(LayoutIds.esimQr, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each child in a fixed order. id always holds the id last tried, so the error names
     * the first missing view.
     */
    public static EsimQrBinding bind(View view) {
        int id = ViewIds.qrBottomPanel;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (linearLayout != null) {
            id = ViewIds.qrContentLayout;
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (constraintLayout != null) {
                id = ViewIds.qrLeftIcon;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageView != null) {
                    id = ViewIds.qrDivider;
                    View findChildViewById = ViewBindings.findChildViewById(view, id);
                    if (findChildViewById != null) {
                        id = ViewIds.qrRightIcon;
                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (imageView2 != null) {
                            id = ViewIds.qrTitleText;
                            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                            if (textView != null) {
                                id = ViewIds.qrSubtitleText;
                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                                if (textView2 != null) {
                                    id = ViewIds.qrAnimationView;
                                    LottieAnimationView lottieAnimationView = (LottieAnimationView) ViewBindings.findChildViewById(view, id);
                                    if (lottieAnimationView != null) {
                                        id = ViewIds.qrBarcodeView;
                                        DecoratedBarcodeView decoratedBarcodeView = (DecoratedBarcodeView) ViewBindings.findChildViewById(view, id);
                                        if (decoratedBarcodeView != null) {
                                            return new EsimQrBinding((RotatableConstraintLayout) view, linearLayout, constraintLayout, imageView, findChildViewById, imageView2, textView, textView2, lottieAnimationView, decoratedBarcodeView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // A missing child fails here rather than leaving a null field. Every field is non-null
        // after a successful bind.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public RotatableConstraintLayout getRoot() {
        return this.rootView;
    }
}
