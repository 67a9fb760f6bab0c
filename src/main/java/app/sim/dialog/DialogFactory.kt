/*
 * Creates themed androidx AlertDialogs for the SIM screens. Most create methods start from a
 * builder, either directly or through the two builder helpers. They then inflate a binding layout
 * and fix its height with a dimension resource through setLayoutHeight. Next they fill in text and
 * icon and cap the text scale. Every method that returns an AlertDialog ends by placing the window
 * at the bottom centre and setting the system-dialog window type. The only state is the context,
 * which supplies theme, inflater, drawables and dimensions. imgRes is either a drawable id or a
 * sentinel from the companion object.
 */
package app.sim.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import app.simcard.DimenIds
import app.simcard.StringRes
import app.simcard.StyleRes

import app.ui.binding.LottieProgressBinding
import app.ui.binding.ScrollDetailBinding
import app.ui.binding.TextListBinding

import accessibility.DisplayMetricsUtils

class DialogFactory(private val mContext: Context) {
    /**
     * This is the shared base for the confirm/cancel dialogs. It applies the dialog theme and
     * attaches each listener to its own button.
     */
    fun createTwoButtonBuilder(
        positiveStringId: Int, negativeStringId: Int,
        positiveListener: DialogInterface.OnClickListener, negativeListener: DialogInterface.OnClickListener
    ): AlertDialog.Builder {
        return AlertDialog.Builder(mContext, StyleRes.dialogTheme)
            .setPositiveButton(positiveStringId, positiveListener)
            .setNegativeButton(negativeStringId, negativeListener)
    }

    /**
     * Used by createInfoDialogWithNeutral and createTextDialog. The caller's listener receives the
     * neutral click.
     */
    fun createNeutralBuilder(
        neutralStringId: Int, neutralListener: DialogInterface.OnClickListener
    ): AlertDialog.Builder {
        return AlertDialog.Builder(mContext, StyleRes.dialogTheme).setNeutralButton(neutralStringId, neutralListener)
    }

    /**
     * Shows a title, an optional body, and an icon or a busy indicator, with no buttons. Back and
     * outside touches are both blocked, so only the caller can dismiss this dialog.
     */
    fun createInfoDialog(titleMsg: String, bodyMsg: String?, imgRes: Int): AlertDialog {
        val alertDialogBuilder = AlertDialog.Builder(mContext, StyleRes.dialogTheme)
        val inflater =
            mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = LottieProgressBinding.inflate(inflater)
        // The info height is used here, while the other inflated dialogs use the default, text or
        // long height.
        setLayoutHeight(layout.contentLayout, DimenIds.dialogHeightInfo)
        // The title argument goes into subtitleText and the body into titleText. A null body sets
        // titleText to GONE, so it takes no space.
        layout.subtitleText.text = titleMsg
        if (bodyMsg == null) {
            layout.titleText.visibility = View.GONE
        } else {
            layout.titleText.text = bodyMsg
        }
        // For example, imgRes -1 hides the icon and shows progressBar. imgRes -2 hides it and
        // shows animationView. Any other value is loaded as a drawable into iconImage.
        if (imgRes == -1) {
            layout.iconImage.visibility = View.GONE
            layout.progressBar.visibility = View.VISIBLE
        } else if (imgRes == -2) {
            layout.iconImage.visibility = View.GONE
            layout.animationView.visibility = View.VISIBLE
        } else {
            layout.iconImage.setImageDrawable(mContext.getDrawable(imgRes))
        }
        DisplayMetricsUtils.limitTextScale(mContext, layout.subtitleText)
        DisplayMetricsUtils.limitTextScale(mContext, layout.titleText)
        alertDialogBuilder.setView(layout.root)
        val alertDialog: AlertDialog = alertDialogBuilder.create()
        // Both settings are applied to the built dialog. createTitleDialog and
        // createNegativeDialog leave them at their defaults.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        // window is nullable here, so when there is no window both calls are skipped without
        // error.
        alertDialog.window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        alertDialog.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG)
        return alertDialog
    }

    /**
     * Works like createInfoDialog, but the title may be null and a neutral button is added. Here
     * -1 only hides the icon, without a progress bar, and -2 has no branch of its own.
     */
    fun createInfoDialogWithNeutral(
        titleMsg: String?, bodyMsg: String?, imgRes: Int, neutralStringId: Int, neutralListener: DialogInterface.OnClickListener
    ): AlertDialog {
        val alertDialogBuilder =
            createNeutralBuilder(neutralStringId, neutralListener)
        val inflater =
            mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = LottieProgressBinding.inflate(inflater)
        // Uses the default height rather than the info height, which leaves room for the button
        // row.
        setLayoutHeight(layout.contentLayout, DimenIds.dialogHeightDefault)
        if (titleMsg == null) {
            layout.subtitleText.visibility = View.GONE
        } else {
            layout.subtitleText.text = titleMsg
        }
        if (bodyMsg == null) {
            layout.titleText.visibility = View.GONE
        } else {
            layout.titleText.text = bodyMsg
        }
        if (imgRes == -1) {
            layout.iconImage.visibility = View.GONE
        } else {
            layout.iconImage.setImageDrawable(mContext.getDrawable(imgRes))
        }
        DisplayMetricsUtils.limitTextScale(mContext, layout.subtitleText)
        DisplayMetricsUtils.limitTextScale(mContext, layout.titleText)
        alertDialogBuilder.setView(layout.root)
        // Setting cancelable false on the builder carries over through create() and blocks back.
        // Outside touches are blocked separately on the dialog.
        alertDialogBuilder.setCancelable(false)
        val alertDialog: AlertDialog = alertDialogBuilder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        alertDialog.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG)
        return alertDialog
    }

    /**
     * A neutral OK dialog over the text-list layout. This method sets no text; it only caps the
     * scale of all six text views. Only outside touches are blocked, so back still cancels the
     * dialog without calling the listener.
     */
    fun createTextDialog(positiveListener: DialogInterface.OnClickListener): AlertDialog {
        val alertDialogBuilder = createNeutralBuilder(StringRes.ok, positiveListener)
        val inflater =
            mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = TextListBinding.inflate(inflater)
        // Here the height goes on footerLayout, not on a content layout.
        setLayoutHeight(layout.footerLayout, DimenIds.dialogHeightText)
        DisplayMetricsUtils.limitTextScale(mContext, layout.textFour)
        DisplayMetricsUtils.limitTextScale(mContext, layout.textFive)
        DisplayMetricsUtils.limitTextScale(mContext, layout.textSix)
        DisplayMetricsUtils.limitTextScale(mContext, layout.textOne)
        DisplayMetricsUtils.limitTextScale(mContext, layout.textTwo)
        DisplayMetricsUtils.limitTextScale(mContext, layout.textThree)
        alertDialogBuilder.setView(layout.root)
        val alertDialog: AlertDialog = alertDialogBuilder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        alertDialog.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG)
        return alertDialog
    }

    /**
     * A confirm/cancel dialog that shows the carrier name in detailText and the phone number in
     * subtitleText, with an optional icon.
     */
    fun createCarrierDialog(
        imgRes: Int,
        carrierName: String,
        phoneNumber: String,
        positiveListener: DialogInterface.OnClickListener, negativeListener: DialogInterface.OnClickListener,
        needToLonger: Boolean
    ): AlertDialog {
        val alertDialogBuilder =
            createTwoButtonBuilder(StringRes.confirm, StringRes.cancel, positiveListener, negativeListener)
        val inflater =
            mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = ScrollDetailBinding.inflate(inflater)
        // The long height is used only when both conditions hold. For example, needToLonger true
        // with a normal font scale still gets dialogHeightDefault.
        val heightResId =
            if (needToLonger && DisplayMetricsUtils.isLargeFontScale(mContext)) DimenIds.dialogHeightLong else DimenIds.dialogHeightDefault
        setLayoutHeight(layout.contentLayout, heightResId)
        if (imgRes == -1) {
            layout.iconImage.visibility = View.GONE
        } else {
            layout.iconImage.setImageDrawable(mContext.getDrawable(imgRes))
        }
        layout.detailText.text = carrierName
        layout.subtitleText.text = phoneNumber
        DisplayMetricsUtils.limitTextScale(mContext, layout.detailText)
        DisplayMetricsUtils.limitTextScale(mContext, layout.subtitleText)
        alertDialogBuilder.setView(layout.root)
        val alertDialog = alertDialogBuilder.create()
        // Here cancelability is set on the created dialog rather than the builder. Back and
        // outside touches are both blocked.
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        alertDialog.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG)
        return alertDialog
    }

    /**
     * A confirm/cancel dialog with a title, an optional body and an optional icon. Cancel settings
     * stay at their defaults, so back or an outside touch can dismiss it without either button
     * listener running.
     */
    fun createTitleDialog(
        titleMsg: String, bodyMsg: String?, imgRes: Int,
        positiveListener: DialogInterface.OnClickListener, negativeListener: DialogInterface.OnClickListener
    ): AlertDialog {
        val alertDialogBuilder =
            createTwoButtonBuilder(StringRes.confirm, StringRes.cancel, positiveListener, negativeListener)
        val inflater =
            mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = LottieProgressBinding.inflate(inflater)
        setLayoutHeight(layout.contentLayout, DimenIds.dialogHeightDefault)
        layout.subtitleText.text = titleMsg
        if (bodyMsg == null) {
            layout.titleText.visibility = View.GONE
        } else {
            layout.titleText.text = bodyMsg
        }
        if (imgRes == -1) {
            layout.iconImage.visibility = View.GONE
        } else {
            layout.iconImage.setImageDrawable(mContext.getDrawable(imgRes))
        }
        DisplayMetricsUtils.limitTextScale(mContext, layout.subtitleText)
        DisplayMetricsUtils.limitTextScale(mContext, layout.titleText)
        alertDialogBuilder.setView(layout.root)
        val alertDialog: AlertDialog = alertDialogBuilder.create()
        alertDialog.window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        alertDialog.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG)
        return alertDialog
    }

    /**
     * Has only a cancel button. With imgRes -1 it shows progressBar in place of the icon, the same
     * way createInfoDialog does.
     */
    fun createNegativeDialog(
        titleMsg: String, bodyMsg: String?, imgRes: Int, negativeListener: DialogInterface.OnClickListener
    ): AlertDialog {
        val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(mContext, StyleRes.dialogTheme)
            .setNegativeButton(StringRes.cancel, negativeListener)
        val inflater =
            mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = LottieProgressBinding.inflate(inflater)
        setLayoutHeight(layout.contentLayout, DimenIds.dialogHeightDefault)
        layout.subtitleText.text = titleMsg
        if (bodyMsg == null) {
            layout.titleText.visibility = View.GONE
        } else {
            layout.titleText.text = bodyMsg
        }
        if (imgRes == -1) {
            layout.iconImage.visibility = View.GONE
            layout.progressBar.visibility = View.VISIBLE
        } else {
            layout.iconImage.setImageDrawable(mContext.getDrawable(imgRes))
        }
        DisplayMetricsUtils.limitTextScale(mContext, layout.subtitleText)
        DisplayMetricsUtils.limitTextScale(mContext, layout.titleText)
        alertDialogBuilder.setView(layout.root)
        val alertDialog: AlertDialog = alertDialogBuilder.create()
        alertDialog.window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        alertDialog.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG)
        return alertDialog
    }

    /**
     * Uses the built-in title and message of AlertDialog instead of an inflated layout. The title
     * and both button labels are fixed string resources. Only outside touches are blocked, so back
     * still cancels.
     */
    fun createMessageDialog(
        bodyMsg: String?, imgRes: Int, positiveListener: DialogInterface.OnClickListener,
        negativeListener: DialogInterface.OnClickListener
    ): AlertDialog {
        val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(mContext, StyleRes.dialogTheme)
            .setPositiveButton(StringRes.messageDialogPositive, positiveListener)
            .setNegativeButton(StringRes.messageDialogNegative, negativeListener)
            .setTitle(StringRes.messageDialogTitle)
            .setMessage(bodyMsg)
        val alertDialog: AlertDialog = alertDialogBuilder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        alertDialog.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG)
        return alertDialog
    }

    /**
     * Reads the view's current params, replaces only the height with the dimension converted to
     * pixels, and assigns the params back so the view lays itself out again. layoutParams must not
     * be null, or setting the height throws.
     */
    fun setLayoutHeight(layout: ConstraintLayout, heightResId: Int) {
        val layoutParams = layout.layoutParams
        layoutParams.height = mContext.resources.getDimensionPixelSize(heightResId)
        layout.layoutParams = layoutParams
    }

    companion object {
        /**
         * These are the sentinel values the create methods compare imgRes against. -1 hides the
         * icon, and in createInfoDialog and createNegativeDialog it also shows the progress bar.
         * Only createInfoDialog handles -2, which shows the animation view.
         */
        val ICON_SUCCESS: Int = -1
        val ICON_FAILURE = -2
    }
}
