/*
 * Picks the popup by sales region, and the branches are tested in order, so the first match wins.
 * China, Hong Kong, Taiwan or sales code "SUP" gives SlotPopup, Korea gives CarrierPopup, and
 * anything else gives DefaultPopup. @JvmStatic lets Java call create directly on PopupFactory.
 */
package app.telephony.dataprompt

import android.content.Context
import android.content.DialogInterface
import app.carrier2.SalesCodeFeature

object PopupFactory {
    @JvmStatic
    fun create(
        context: Context,
        dismissListener: DialogInterface.OnDismissListener
    ): AllowDataPopup {
        return when {
            SalesCodeFeature.CountryCode.CHINA.isCurrentCountry
                    || SalesCodeFeature.INSTANCE.isHongKongOrTaiwan
                    || "SUP" == SalesCodeFeature.INSTANCE.salesCode -> {
                SlotPopup(context, dismissListener)
            }

            SalesCodeFeature.CountryCode.KOREA.isCurrentCountry -> {
                CarrierPopup(context, dismissListener)
            }

            else -> {
                DefaultPopup(context, dismissListener)
            }
        }

    }
}
