/*
 * Typed references to the eSIM QR layout: a bottom panel, content layout, two icons, a divider,
 * title and subtitle text, an animation view and a barcode scanner view, under a rotatable
 * constraint layout root. inflate and inflateWithParent inflate without attaching, add the root to
 * the parent only on request, and hand it to bind, which checks nine children one by one. The
 * first child that is not found stops the chain with a NullPointerException, so any id change in
 * the layout needs the matching change here.
 */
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

public final class EsimQrBinding implements ViewBinding {
    /**
     * The inflated root itself, cast in bind.
     */
    public final RotatableConstraintLayout rootView;

    public final LinearLayout bottomPanel;

    public final ImageView leftIcon;

    public final DecoratedBarcodeView barcodeView;

    public final ConstraintLayout contentLayout;

    public final View dividerView;

    public final TextView subtitleText;

    public final ImageView rightIcon;

    public final TextView titleText;

    /**
     * Assigned from the lottieAnimationView constructor parameter.
     */
    public final LottieAnimationView animationView;

    /**
     * bind follows this parameter order; the two ImageViews and the two TextViews share types, so
     * swapping either pair would compile but mix up the views.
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

    public static EsimQrBinding inflate(LayoutInflater layoutInflater) {
        // Inflates with no parent and no attachment.
        return inflateWithParent(layoutInflater, null, false);
    }

    public static EsimQrBinding inflateWithParent(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the inflated root, not the parent, reaches bind; with
        // attachToParent true the parent must not be null.
        View root = layoutInflater.inflate(LayoutIds.esimQr, parent, false);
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
        LinearLayout bottomPanel = ViewBindings.findChildViewById(view, id);
        if (bottomPanel != null) {
            id = ViewIds.qrContentLayout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(view, id);
            if (contentLayout != null) {
                id = ViewIds.qrLeftIcon;
                ImageView leftIcon = ViewBindings.findChildViewById(view, id);
                if (leftIcon != null) {
                    id = ViewIds.qrDivider;
                    View dividerView = ViewBindings.findChildViewById(view, id);
                    if (dividerView != null) {
                        id = ViewIds.qrRightIcon;
                        ImageView rightIcon = ViewBindings.findChildViewById(view, id);
                        if (rightIcon != null) {
                            id = ViewIds.qrTitleText;
                            TextView titleText = ViewBindings.findChildViewById(view, id);
                            if (titleText != null) {
                                id = ViewIds.qrSubtitleText;
                                TextView subtitleText = ViewBindings.findChildViewById(view, id);
                                if (subtitleText != null) {
                                    id = ViewIds.qrAnimationView;
                                    // The lookup's type is inferred from the assignment, so a
                                    // child of another class at this id fails with
                                    // ClassCastException rather than taking the null path.
                                    LottieAnimationView lottieAnimationView = ViewBindings.findChildViewById(view, id);
                                    if (lottieAnimationView != null) {
                                        id = ViewIds.qrBarcodeView;
                                        DecoratedBarcodeView barcodeView = ViewBindings.findChildViewById(view, id);
                                        if (barcodeView != null) {
                                            // The root must be a RotatableConstraintLayout or this
                                            // cast throws ClassCastException.
                                            return new EsimQrBinding((RotatableConstraintLayout) view, bottomPanel, contentLayout, leftIcon, dividerView, rightIcon, titleText, subtitleText, lottieAnimationView, barcodeView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the int id into its package:type/entry name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public RotatableConstraintLayout getRoot() {
        // Returns the typed root, so callers need no cast.
        return this.rootView;
    }
}
