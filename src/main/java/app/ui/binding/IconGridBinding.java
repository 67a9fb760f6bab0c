/*
 * Typed references for the icon grid layout: a background icon, a frame container and eight icons,
 * with a ConstraintLayout root. inflate requires a parent argument, inflates without attaching,
 * adds the root only on request, and passes it to bind. bind checks each child in turn and throws
 * NullPointerException naming the first missing one. The getters at the end return the same fields
 * under role names.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.simcard.LayoutIds;
import app.simcard.ViewIds;

public final class IconGridBinding implements ViewBinding {
    /**
     * Same object as contentLayout; bind passes the root for both.
     */
    public final ConstraintLayout rootView;

    public final FrameLayout frameContainer;

    public final ImageView eighthIcon;

    public final ImageView backgroundIcon;

    /**
     * Not looked up by id: bind uses the root view itself.
     */
    public final ConstraintLayout contentLayout;

    public final ImageView seventhIcon;

    public final ImageView firstIcon;

    public final ImageView secondIcon;

    public final ImageView thirdIcon;

    public final ImageView fourthIcon;

    public final ImageView fifthIcon;

    public final ImageView sixthIcon;

    public IconGridBinding(ConstraintLayout rootView, ImageView backgroundIcon,
            ConstraintLayout contentLayout, FrameLayout frameContainer, ImageView firstIcon,
            ImageView secondIcon, ImageView thirdIcon, ImageView fourthIcon, ImageView fifthIcon,
            ImageView sixthIcon, ImageView seventhIcon, ImageView eighthIcon) {
        this.rootView = rootView;
        this.backgroundIcon = backgroundIcon;
        this.contentLayout = contentLayout;
        this.frameContainer = frameContainer;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
        this.sixthIcon = sixthIcon;
        this.seventhIcon = seventhIcon;
        this.eighthIcon = eighthIcon;
    }

    /**
     * The only inflate entry point, so callers always pass a parent or null; attachToParent true
     * with a null parent throws NullPointerException.
     */
    public static IconGridBinding inflate(LayoutInflater layoutInflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false, so the inflated view, not the parent, is what gets bound
        // and returned.
        View inflatedView = layoutInflater.inflate(LayoutIds.iconGrid, parent, false);
        if (attachToParent) {
            parent.addView(inflatedView);
        }
        return bind(inflatedView);
    }

    public static IconGridBinding bind(View rootView) {
        int id = ViewIds.gridBackgroundIcon;
        // Checked before the root cast, so a missing background icon is reported even when the
        // root type is also wrong.
        ImageView backgroundIcon = ViewBindings.findChildViewById(rootView, id);
        if (backgroundIcon != null) {
            // Throws ClassCastException when the layout's root is not a ConstraintLayout; no id
            // lookup happens here, so id is left unchanged.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;
            id = ViewIds.gridFrameContainer;
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer != null) {
                id = ViewIds.gridFirstIcon;
                ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
                if (firstIcon != null) {
                    id = ViewIds.gridSecondIcon;
                    ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
                    if (secondIcon != null) {
                        id = ViewIds.gridThirdIcon;
                        ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
                        if (thirdIcon != null) {
                            id = ViewIds.gridFourthIcon;
                            ImageView fourthIcon = ViewBindings.findChildViewById(rootView, id);
                            if (fourthIcon != null) {
                                id = ViewIds.gridFifthIcon;
                                ImageView fifthIcon = ViewBindings.findChildViewById(rootView, id);
                                if (fifthIcon != null) {
                                    id = ViewIds.gridSixthIcon;
                                    ImageView sixthIcon = ViewBindings.findChildViewById(rootView, id);
                                    if (sixthIcon != null) {
                                        id = ViewIds.gridSeventhIcon;
                                        ImageView seventhIcon = ViewBindings.findChildViewById(rootView, id);
                                        if (seventhIcon != null) {
                                            id = ViewIds.gridEighthIcon;
                                            ImageView eighthIcon = ViewBindings.findChildViewById(rootView, id);
                                            if (eighthIcon != null) {
                                                // contentLayout fills both the rootView and the
                                                // contentLayout parameters.
                                                return new IconGridBinding(contentLayout, backgroundIcon, contentLayout, frameContainer, firstIcon, secondIcon, thirdIcon, fourthIcon, fifthIcon, sixthIcon, seventhIcon, eighthIcon);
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
        // id names the lookup that returned null; a failed root cast never reaches this line.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    // The onboarding pages name the grid views by role: the content layout, the background and
    // one icon each for always-ask (two pairs), calls, messages and the primary SIM.
    public ConstraintLayout getImageLayout() {
        // Returns the root itself, since contentLayout and rootView are one object.
        return contentLayout;
    }

    public ImageView getBackgroundImage() {
        return backgroundIcon;
    }

    public ImageView getSim1IconForAlwaysAsk() {
        return firstIcon;
    }

    public ImageView getSim2IconForAlwaysAsk() {
        return secondIcon;
    }

    public ImageView getSim1IconForAlwaysAskCn() {
        return thirdIcon;
    }

    public ImageView getSim2IconForAlwaysAskCn() {
        return fourthIcon;
    }

    public ImageView getSimIconForCall() {
        return fifthIcon;
    }

    public ImageView getSimIconForMessage() {
        return sixthIcon;
    }

    public ImageView getSimIconForPrimarySimCall() {
        return seventhIcon;
    }

    public ImageView getSimIconForPrimarySimMessage() {
        // Each getter is a plain field read; lookups happen only in bind through ViewIds, so
        // renaming a getter changes no binding.
        return eighthIcon;
    }
}
