/*
 * Turns reject causes into warning texts. getMessage and getLteMessage pick a cause-to-string
 * table depending on whether a KOREA_SKT SIM is inserted. They treat -1 from the table as "no
 * message". They fill the string with a contact number chosen by whether the slot is in a roaming
 * area, then append the cause in brackets. getLteMessage alone has a roaming branch that formats
 * the text with the cause instead.
 */
package app.rts2

import android.content.Context
import app.carrier.CarrierOperator
import app.dialogres.StringResIds
import app.rts.RtsRejectUtil

/**
 * SKT's reject-cause texts. Title is always null, no notification is posted, and each message
 * ends with the cause in brackets.
 */
class SktRtsBehavior : RtsBehavior {
    // Maps EMM reject cause codes to message string resources; -1 means no message.
    companion object RejectCauseMapper {
        /**
         * Used only by getLteMessage when a KOREA_SKT SIM is inserted. While roaming, causes 7, 8,
         * 12, 13, 16, 17 and 22 become skt_reject_roaming, which is exactly the set
         * isSupportedRejectCause accepts. Cause 15 has no entry here and yields -1.
         */
        fun getSlotRejectResId(rejectCause: Int, slotId: Int): Int {
            val roamingRtsReject = RtsRejectUtil.isRoamingAreaForRtsReject(slotId)

            return when (rejectCause) {
                7, 8 ->
                    if (roamingRtsReject) {
                        StringResIds.skt_reject_roaming
                    } else {
                        StringResIds.skt_reject_service_not_allowed
                    }

                11 ->
                    StringResIds.reject_plmn_not_allowed

                12, 13, 16, 17, 22 ->
                    if (roamingRtsReject) {
                        StringResIds.skt_reject_roaming
                    } else {
                        StringResIds.reject_common
                    }

                6 ->
                    StringResIds.skt_reject_illegal_me

                2 ->
                    StringResIds.skt_reject_imsi_unknown

                3 ->
                    StringResIds.skt_reject_illegal_ue

                14 ->
                    StringResIds.skt_reject_plmn_service_not_allowed

                else -> -1
            }
        }

        /**
         * Slot-independent table used by getMessage when a KOREA_SKT SIM is inserted. Unlike
         * getSlotRejectResId, it groups 15 with 7 and 8 and never picks the roaming text.
         */
        fun getKoreaSktResId(rejectCause: Int): Int =
            when (rejectCause) {
                12, 13, 16, 17, 22 ->
                    StringResIds.reject_common

                11 ->
                    StringResIds.reject_plmn_not_allowed

                14 ->
                    StringResIds.reject_plmn_service_not_allowed

                7, 8, 15 ->
                    StringResIds.skt_reject_service_not_allowed

                6 ->
                    StringResIds.skt_reject_illegal_me

                2 ->
                    StringResIds.skt_reject_imsi_unknown

                3 ->
                    StringResIds.skt_reject_illegal_ue

                else -> -1
            }

        /**
         * Fallback table used when no KOREA_SKT SIM is inserted; it uses the generic reject_
         * strings and folds 7, 8 and 15 into reject_common.
         */
        fun getDefaultResId(rejectCause: Int): Int =
            when (rejectCause) {
                11 ->
                    StringResIds.reject_plmn_not_allowed

                7, 8, 12, 13, 15, 16, 17, 22 ->
                    StringResIds.reject_common

                2 ->
                    StringResIds.reject_imsi_unknown

                14 ->
                    StringResIds.reject_plmn_service_not_allowed

                6 ->
                    StringResIds.reject_illegal_me

                3 ->
                    StringResIds.reject_illegal_ue

                else -> -1
            }

    }

    override fun getTitle(context: Context): CharSequence? = null

    override fun getMessage(
        context: Context,
        rejectCause: Int,
        rejectDomain: String?,
        slotId: Int,
    ): CharSequence? {
        val resId =
            if (CarrierOperator.KOREA_SKT.isAnySimInserted()) {
                RejectCauseMapper.getKoreaSktResId(rejectCause)
            } else {
                RejectCauseMapper.getDefaultResId(rejectCause)
            }
        // -1 means the table has no text for this cause, so the caller gets null.
        if (resId == -1) {
            return null
        }
        // The number fills the string's first format argument. Example: cause 11 outside a roaming
        // area gives reject_plmn_not_allowed with the domestic number, followed by (11).
        val phoneNumber =
            if (RtsRejectUtil.isRoamingAreaForRtsReject(slotId)) {
                "+82-2-555-0100"
            } else {
                "1500-0100"
            }
        return context.resources.getString(resId, phoneNumber) + "(" + rejectCause + ")"
    }

    override fun getLteMessage(
        context: Context,
        rejectCause: Int,
        rejectDomain: String?,
        slotId: Int,
    ): CharSequence? {
        val resId =
            if (CarrierOperator.KOREA_SKT.isAnySimInserted()) {
                RejectCauseMapper.getSlotRejectResId(rejectCause, slotId)
            } else {
                // Without a KOREA_SKT SIM, cause 15 gets no LTE message, even though
                // getDefaultResId would map it to reject_common.
                if (rejectCause == 15) {
                    return null
                }
                RejectCauseMapper.getDefaultResId(rejectCause)
            }
        if (resId == -1) {
            return null
        }

        val contactNumber =
            if (RtsRejectUtil.isRoamingAreaForRtsReject(slotId)) {
                "+82-2-555-0100"
            } else {
                "1500-0100"
            }

        // In this branch resId is always skt_reject_roaming, and it is formatted with the cause
        // itself, with no bracketed suffix. Example: cause 13 while roaming gives
        // skt_reject_roaming formatted with 13. Cause 11 while roaming goes to the else branch and
        // gets the roaming number plus (11).
        return if (
            RtsRejectUtil.isRoamingAreaForRtsReject(slotId) &&
            isSupportedRejectCause(rejectCause) &&
            CarrierOperator.KOREA_SKT.isAnySimInserted()
        ) {
            context.resources.getString(resId, rejectCause)
        } else {
            context.resources.getString(resId, contactNumber) + "(" + rejectCause + ")"
        }
    }

    override fun removeRtsNotification(context: Context, slotId: Int) {
    }

    override fun showRejectNotification(context: Context, rejectCause: Int, rejectMessage: CharSequence?, slotId: Int): Boolean = false

    /**
     * Matches exactly the causes for which getSlotRejectResId can return skt_reject_roaming.
     */
    fun isSupportedRejectCause(rejectCause: Int): Boolean =
        rejectCause == 7 ||
            rejectCause == 8 ||
            rejectCause == 12 ||
            rejectCause == 13 ||
            rejectCause == 16 ||
            rejectCause == 17 ||
            rejectCause == 22
}
