/*
 * Maps between SIM identities (ICCID, logical slot, physical slot, eUICC port index and
 * subscription id) by reading the platform's UICC card list and subscription lists. Most lookups
 * fetch a fresh card list from TelephonyManager and often keep only eUICC cards. They then flatten
 * the ports and take the first port that passes one of the small predicates near the end, falling
 * back to -1, an empty string or PortSlotType.NONE. When the euiccMep flag is off, several
 * mappings short-circuit to fixed or identity answers. initSlotMappingState stores derived slot
 * types in DeviceInfo.slotMapping, the same object getEuiccPortIndex asks whether slot mapping is
 * enabled.
 */
package app.carrier2;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;
import android.telephony.UiccCardInfo;
import android.telephony.UiccPortInfo;
import android.text.TextUtils;

import app.context.AppContext;

import app.log.LogUtils;

import app.sim2.DeviceInfo;
import app.sim2.PortSlotType;

import app.telephony.TelephonyUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import zenrora.ZenroRaWrapper;

public class SlotUtils {
    /**
     * The default port is 1 when the device supports the EP2 slot type and 0 otherwise. With slot
     * mapping disabled that default is returned without looking at the ports.
     */
    public static int getEuiccPortIndex(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<UiccCardInfo> uiccCardInfoList = telephonyManager.getUiccCardsInfo();
        int defaultPortIndex = 0;
        if (DeviceInfo.isSlotTypeSupported(PortSlotType.EP2)) {
            defaultPortIndex = 1;
        }

        if (!DeviceInfo.slotMapping.isSlotMappingEnabled()) {
            return defaultPortIndex;
        }

        // With mapping enabled, the first active eUICC port without an ICCID wins. For example,
        // ports [0 active with ICCID, 1 active without] give 1. If every active port holds an
        // ICCID, the default is returned.
        return uiccCardInfoList.stream()
                .filter(UiccCardInfo::isEuicc)
                .map(UiccCardInfo::getPorts)
                .flatMap(Collection::stream)
                .filter(SlotUtils::isActiveEmptyPort)
                .map(UiccPortInfo::getPortIndex)
                .findFirst()
                .orElse(defaultPortIndex);
    }

    public static int getEuiccLogicalSlotByIccId(Context context, String iccId) {
        // Without euiccMep the answer is logical slot 1 whatever the ICCID. With it, the first
        // eUICC port whose ICCID matches gives its logical slot, whether or not the port is
        // active, and no match gives -1.
        if (!DeviceFeatures.INSTANCE.euiccMep) {
            return 1;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<UiccCardInfo> uiccCardInfoList = telephonyManager.getUiccCardsInfo();
        return (uiccCardInfoList.stream()
                .filter(UiccCardInfo::isEuicc)
                .map(UiccCardInfo::getPorts)
                .flatMap(Collection::stream)
                .filter((port) -> isPortWithIccId(iccId, port))
                .map(UiccPortInfo::getLogicalSlotIndex)
                .findFirst()
                .orElse(-1));
    }

    public static String getIccIdByLogicalSlot(Context context, int logicalSlot) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<UiccCardInfo> uiccCardInfoList = telephonyManager.getUiccCardsInfo();
        // Only active eUICC ports on the given logical slot count. The ICCID is passed through
        // SimUtils.toFullIccId, and an empty string means no such port was found.
        return uiccCardInfoList.stream()
                .filter(UiccCardInfo::isEuicc)
                .map(UiccCardInfo::getPorts)
                .flatMap(Collection::stream)
                .filter(port -> isActivePortOnSlot(logicalSlot, port))
                .map(SlotUtils::getIccIdOfPort)
                .findFirst()
                .orElse("");
    }

    public static String getIccIdByPhysicalSlot(Context context, int physicalSlot) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<UiccCardInfo> uiccCardInfoList = telephonyManager.getUiccCardsInfo();
        // Takes the first port of the non-eUICC card in that physical slot without checking
        // whether the port is active; an empty string means no such card exists.
        return uiccCardInfoList.stream()
                .filter(card -> isNonEuiccCardAtPhysicalSlot(physicalSlot, card))
                .map(UiccCardInfo::getPorts)
                .flatMap(Collection::stream)
                .map(SlotUtils::getPortIccId)
                .findFirst()
                .orElse("");
    }

    // Swaps slots 0 and 1 when the logical slot order differs from the physical one
    public static int toOrderedSlot(Context context, int slot) {
        // XOR with 1 turns 0 into 1 and 1 into 0, and likewise pairs higher values, for example 2
        // with 3.
        return isLogicalSlotOrdered(context) ? slot : slot ^ 1;
    }

    public static int getLogicalSlotByIccId(Context context, String iccId) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<UiccCardInfo> uiccCardInfoList = telephonyManager.getUiccCardsInfo();
        // Unlike getEuiccLogicalSlotByIccId, this also searches physical cards and has no euiccMep
        // shortcut; no matching port gives -1.
        return uiccCardInfoList.stream()
                .map(UiccCardInfo::getPorts)
                .flatMap(Collection::stream)
                .filter((port) -> isPortWithIccIdMatch(iccId, port))
                .map(UiccPortInfo::getLogicalSlotIndex)
                .findFirst()
                .orElse(-1);
    }

    public static int getLogicalSlotOfPhysical(Context context, int physicalSlot) {
        // Without euiccMep, physical and logical slots are taken as equal. With it, the first port
        // of the physical card in that slot gives the logical slot, and a slot with no physical
        // card gives -1.
        if (!DeviceFeatures.INSTANCE.euiccMep) {
            return physicalSlot;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getUiccCardsInfo().stream()
                .filter((card) -> isNonEuiccCardOnPhysicalSlot(physicalSlot, card))
                .map(UiccCardInfo::getPorts)
                .flatMap(Collection::stream)
                .map(UiccPortInfo::getLogicalSlotIndex)
                .findFirst()
                .orElse(-1);
    }

    public static PortSlotType getSlotTypeByIccId(Context context, String iccId) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Iterator cardInfoIterator = telephonyManager.getUiccCardsInfo().iterator();

        while (cardInfoIterator.hasNext()) {
            UiccCardInfo cardInfo = (UiccCardInfo) cardInfoIterator.next();

            // Scans every card and port, eUICC or not, and returns the type for the first ICCID
            // match; NONE when nothing matches.
            for (UiccPortInfo portInfo : cardInfo.getPorts()) {
                if (SimUtils.isSameIccId(portInfo.getIccId(), iccId)) {
                    LogUtils.logInfo("NU.MepUtils", "getSlotTypeByIccId, find uicc : %s", cardInfo);
                    return PortSlotType.fromCardInfo(cardInfo, portInfo);
                }
            }
        }

        return PortSlotType.NONE;
    }

    public static PortSlotType getSlotTypeByLogicalSlot(Context context, int logicalSlot) {
        // -1 is the not-found value of the lookups here, so it maps straight to NONE without
        // reading any cards.
        if (logicalSlot == -1) {
            return PortSlotType.NONE;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Iterator cardInfoIterator = telephonyManager.getUiccCardsInfo().iterator();

        while (cardInfoIterator.hasNext()) {
            UiccCardInfo cardInfo = (UiccCardInfo) cardInfoIterator.next();

            // The first port on the logical slot decides, whichever kind of card it is on; its
            // active state is not checked.
            for (UiccPortInfo portInfo : cardInfo.getPorts()) {
                if (portInfo.getLogicalSlotIndex() == logicalSlot) {
                    return PortSlotType.fromCardInfo(cardInfo, portInfo);
                }
            }
        }

        return PortSlotType.NONE;
    }

    // eUICC port 0/1 maps to EP1/EP2; otherwise the slot is a physical SIM slot
    public static PortSlotType getSlotType(Context context, int physicalSlot) {
        // The argument is matched against the logical slots of active eUICC ports. In the
        // fallback, which also catches port indexes above 1, the slot is PS2 when it equals the
        // logical slot of physical slot 1, and PS1 otherwise. For example, argument 1 with no
        // active eSIM on it and physical slot 1 mapped to logical 1 gives PS2.
        int portIndex = getEuiccPortIndexByLogicalSlot(context, physicalSlot);
        if (portIndex == 0) {
            return PortSlotType.EP1;
        } else if (portIndex == 1) {
            return PortSlotType.EP2;
        } else {
            return getLogicalSlotOfPhysical(context, 1) == physicalSlot ? PortSlotType.PS2 : PortSlotType.PS1;
        }
    }

    public static int getSubscriptionIdByIccId(String iccId) {
        // Walks every subscription, not only active ones, and returns the first whose ICCID
        // matches by SimUtils.isSameIccId; -1 when none does.
        Iterator subscriptionInfoIterator = TelephonyUtils.getAllSubscriptionList().iterator();

        while (subscriptionInfoIterator.hasNext()) {
            SubscriptionInfo subscriptionInfo = (SubscriptionInfo) subscriptionInfoIterator.next();
            if (SimUtils.isSameIccId(iccId, subscriptionInfo.getIccId())) {
                return subscriptionInfo.getSubscriptionId();
            }
        }

        return -1;
    }

    public static int getSubscriptionIdByPhysicalSlot(Context context, int physicalSlot) {
        List<SubscriptionInfo> subscriptionInfos = TelephonyUtils.getAllSubscriptionList();
        if (subscriptionInfos != null) {
            Iterator iterator = subscriptionInfos.iterator();

            while (iterator.hasNext()) {
                SubscriptionInfo info = (SubscriptionInfo) iterator.next();
                // The physical slot's ICCID is looked up again on each iteration. Embedded
                // subscriptions are skipped, so an eSIM profile never answers for a physical slot.
                // A null list or no match gives -1.
                if (SimUtils.isSameIccId(getIccIdByPhysicalSlot(context, physicalSlot), info.getIccId()) && !info.isEmbedded()) {
                    return info.getSubscriptionId();
                }
            }
        }

        return -1;
    }

    public static SubscriptionInfo getSubscriptionInfoByPhysicalSlot(Context context, int physicalSlot) {
        Iterator subscriptionInfoIterator = TelephonyUtils.getAllSubscriptionList().iterator();

        while (subscriptionInfoIterator.hasNext()) {
            SubscriptionInfo subscriptionInfo = (SubscriptionInfo) subscriptionInfoIterator.next();
            // Same matching as getSubscriptionIdByPhysicalSlot, but it returns the info itself, or
            // null when no non-embedded subscription matches.
            if (SimUtils.isSameIccId(getIccIdByPhysicalSlot(context, physicalSlot), subscriptionInfo.getIccId()) && !subscriptionInfo.isEmbedded()) {
                return subscriptionInfo;
            }
        }

        return null;
    }

    public static SubscriptionInfo getSubscriptionInfoById(int subscriptionId) {
        Iterator subscriptionInfoIterator = TelephonyUtils.getAllSubscriptionList().iterator();

        while (subscriptionInfoIterator.hasNext()) {
            SubscriptionInfo subscriptionInfo = (SubscriptionInfo) subscriptionInfoIterator.next();
            // Linear scan over all subscriptions; an unknown id gives null.
            if (subscriptionInfo.getSubscriptionId() == subscriptionId) {
                return subscriptionInfo;
            }
        }

        return null;
    }

    public static void initSlotMappingState(Context context) {
        // Each getSlotType call reads the card list afresh, and the resulting pair is stored in
        // DeviceInfo.slotMapping in one call.
        PortSlotType slotType1 = getSlotType(context, 0);
        PortSlotType slotType2 = getSlotType(context, 1);
        LogUtils.logInfo("NU.MepUtils", "initSlotMappingState : slotType1 = %s, slotType2 = %s", slotType1, slotType2);
        DeviceInfo.slotMapping.setSlotTypes(slotType1, slotType2);
    }

    public static boolean hasEmptyPortOnPhysicalSlot(Context context, int physicalSlot) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<UiccCardInfo> uiccCardInfoList = telephonyManager.getUiccCardsInfo();
        // Only the physical card in that slot is considered, and any port without an ICCID makes
        // the result true. A slot with no physical card gives false, because anyMatch on an empty
        // stream is false.
        return uiccCardInfoList.stream()
                .filter(cardInfo -> isNonEuiccCardOnSlot(physicalSlot, cardInfo))
                .map(UiccCardInfo::getPorts)
                .flatMap(Collection::stream)
                .anyMatch(SlotUtils::isPortIccIdEmpty);
    }

    public static boolean hasBothPortsWithIcc(Context context) {
        // Looks up eUICC ports 0 and 1 by port index and needs an ICCID on both; whether they are
        // active is not checked.
        return hasPortWithIcc(context, 0) && hasPortWithIcc(context, 1);
    }

    public static boolean isMepDualSimActive(Context context) {
        if (!DeviceFeatures.INSTANCE.euiccMep) {
            return false;
        }

        // Besides SimUtils reporting dual SIM as active, this is true when logical slots 0 and 1
        // each have an active regular eSIM port with an ICCID.
        return SimUtils.isDualSimActive() || areBothSlotsActive(context);
    }

    public static boolean isEmbeddedSubscription(int subId) {
        // Only available subscriptions are searched, so an unknown id or a null list reads as not
        // embedded.
        List<SubscriptionInfo> subscriptionInfos = TelephonyUtils.getAvailableSubscriptionList();
        if (subscriptionInfos == null) {
            return false;
        }

        for (SubscriptionInfo info : subscriptionInfos) {
            if (info.getSubscriptionId() == subId) {
                return info.isEmbedded();
            }
        }

        return false;
    }

    public static boolean isPortUsable(UiccCardInfo cardInfo, UiccPortInfo portInfo) {
        // A physical card's port is usable when the subscription on its logical slot is supported,
        // regardless of ICCID. An eUICC port must be active and hold an ICCID.
        if (!cardInfo.isEuicc()) {
            return TelephonyUtils.isSubscriptionSupported(TelephonyUtils.getSubId(portInfo.getLogicalSlotIndex()));
        }
        return portInfo.isActive() && !TextUtils.isEmpty(portInfo.getIccId());
    }

    public static boolean hasActiveEuiccPort(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // True if any eUICC port is active and holds an ICCID, on any port index or logical slot.
        return telephonyManager.getUiccCardsInfo().stream()
                .filter(UiccCardInfo::isEuicc)
                .map(UiccCardInfo::getPorts)
                .flatMap(Collection::stream)
                .anyMatch(SlotUtils::isActivePortWithIcc);
    }

    public static boolean hasEuiccPortWithIccId(Context context, String iccId) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Needs an active eUICC port with a matching ICCID; an inactive port with the same ICCID
        // does not count.
        return telephonyManager.getUiccCardsInfo().stream()
                .filter(UiccCardInfo::isEuicc)
                .map(UiccCardInfo::getPorts)
                .flatMap(Collection::stream)
                .anyMatch(portInfo -> isActivePortWithIccId(iccId, portInfo));
    }

    public static boolean hasActiveEuiccPortOnSlot(Context context, int logicalSlot) {
        // The SimUtils.isRegularEsim gate runs first, so a slot it rejects gives false without
        // reading the cards.
        if (!SimUtils.isRegularEsim(logicalSlot)) {
            return false;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getUiccCardsInfo().stream()
                .filter(UiccCardInfo::isEuicc)
                .map(UiccCardInfo::getPorts)
                .flatMap(Collection::stream)
                .anyMatch(portInfo -> isActiveLogicalPortWithIcc(logicalSlot, portInfo));
    }

    public static boolean hasEuiccPortAtIndex(Context context, int portIndex) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The port must be active, whereas hasPortWithIcc also accepts an inactive port that holds
        // an ICCID.
        return telephonyManager.getUiccCardsInfo().stream()
                .filter(UiccCardInfo::isEuicc)
                .map(UiccCardInfo::getPorts)
                .flatMap(Collection::stream)
                .anyMatch(portInfo -> isActivePortIndexWithIcc(portIndex, portInfo));
    }

    public static boolean hasPortWithIcc(Context context, int portIndex) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getUiccCardsInfo().stream()
                .filter(UiccCardInfo::isEuicc)
                .map(UiccCardInfo::getPorts)
                .flatMap(Collection::stream)
                .anyMatch(portInfo -> isPortIndexWithIcc(portIndex, portInfo));
    }

    public static boolean hasActiveEuiccOnLogicalSlot(Context context, int logicalSlot) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only the active state and logical slot are checked, so an active port without an ICCID
        // still counts, unlike in hasActiveEuiccPortOnSlot.
        return telephonyManager.getUiccCardsInfo().stream()
                .filter(UiccCardInfo::isEuicc)
                .map(UiccCardInfo::getPorts)
                .flatMap(Collection::stream)
                .anyMatch(portInfo -> isActiveLogicalSlotPort2(logicalSlot, portInfo));
    }

    public static boolean hasIccOnPhysicalSlot(Context context, int physicalSlot) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<UiccCardInfo> uiccCardInfoList = telephonyManager.getUiccCardsInfo();
        // True when the physical card in that slot has any port with a non-empty ICCID; false when
        // there is no card.
        return uiccCardInfoList.stream()
                .filter(card -> isNonEuiccCardAtPhysical(physicalSlot, card))
                .map(UiccCardInfo::getPorts)
                .flatMap(Collection::stream)
                .anyMatch(SlotUtils::hasIccId);
    }

    public static boolean isLogicalSlotOrdered(Context context) {
        // Slots count as ordered without euiccMep and whenever the number of usable ports is not
        // exactly two. toOrderedSlot and toOrderedSlotIndex therefore only swap with exactly two
        // usable ports.
        if (!DeviceFeatures.INSTANCE.euiccMep) {
            return true;
        }

        if (getUsablePorts(context).size() != 2) {
            return true;
        }

        // If physical slot 0 has a card with a logical slot, the order holds only when that
        // logical slot is 0.
        int logicalSlot = getLogicalSlotOfPhysical(context, 0);
        if (logicalSlot != -1) {
            LogUtils.logInfo("NU.MepUtils", "isLogicalSlotOrdered, pSIM1 enabled [LogicalSlotId %s]", logicalSlot);
            return logicalSlot == 0;
        }

        // Otherwise the subscription ids of logical slots 0 and 1 decide, and slot 0 holding the
        // smaller id counts as ordered. For example, 3 and 5 give true, 5 and 3 give false, and
        // equal ids give false.
        int subId1 = TelephonyUtils.getSubId(0);
        int subId2 = TelephonyUtils.getSubId(1);
        LogUtils.logInfo("NU.MepUtils", "isLogicalSlotOrdered, subId1 : %s, subId2 : %s", subId1, subId2);
        return subId1 < subId2;
    }

    public static boolean areBothSlotsActive(Context context) {
        // Each slot goes through hasActiveEuiccPortOnSlot, so both must pass the regular-eSIM gate
        // and have an active eUICC port with an ICCID.
        return hasActiveEuiccPortOnSlot(context, 0) && hasActiveEuiccPortOnSlot(context, 1);
    }

    /**
     * The predicates from here on serve as stream filters for the lookups above; several test
     * identical conditions under different names.
     */
    public static boolean isPortIccIdMatch(String iccId, UiccPortInfo port) {
        return SimUtils.isSameIccId(iccId, port.getIccId());
    }

    public static boolean isActiveLogicalSlotPort(int slot, UiccPortInfo port) {
        return port.isActive() && port.getLogicalSlotIndex() == slot;
    }

    /**
     * TextUtils.isEmpty treats both null and an empty string as no ICCID, here and in the other
     * ICCID checks below.
     */
    public static boolean isActiveEmptyPort(UiccPortInfo port) {
        return port.isActive() && TextUtils.isEmpty(port.getIccId());
    }

    public static boolean isPortWithIccId(String iccId, UiccPortInfo port) {
        return SimUtils.isSameIccId(iccId, port.getIccId());
    }

    public static boolean isActivePortOnSlot(int logicalSlot, UiccPortInfo port) {
        return port.isActive() && port.getLogicalSlotIndex() == logicalSlot;
    }

    public static String getIccIdOfPort(UiccPortInfo port) {
        return SimUtils.toFullIccId(port.getIccId());
    }

    public static boolean isNonEuiccCardAtPhysicalSlot(int physicalSlot, UiccCardInfo card) {
        return !card.isEuicc() && card.getPhysicalSlotIndex() == physicalSlot;
    }

    public static String getPortIccId(UiccPortInfo port) {
        return SimUtils.toFullIccId(port.getIccId());
    }

    public static boolean isPortWithIccIdMatch(String iccId, UiccPortInfo port) {
        // Passes the two ICCIDs to SimUtils.isSameIccId in the opposite order from
        // isPortIccIdMatch.
        return SimUtils.isSameIccId(port.getIccId(), iccId);
    }

    public static boolean isNonEuiccCardOnPhysicalSlot(int physicalSlot, UiccCardInfo card) {
        return !card.isEuicc() && card.getPhysicalSlotIndex() == physicalSlot;
    }

    public static boolean isNonEuiccCardOnSlot(int physicalSlot, UiccCardInfo cardInfo) {
        return !cardInfo.isEuicc() && cardInfo.getPhysicalSlotIndex() == physicalSlot;
    }

    public static boolean isPortIccIdEmpty(UiccPortInfo port) {
        return TextUtils.isEmpty(port.getIccId());
    }

    public static boolean isActivePortWithIcc(UiccPortInfo port) {
        return port.isActive() && !TextUtils.isEmpty(port.getIccId());
    }

    public static boolean isActivePortWithIccId(String iccId, UiccPortInfo port) {
        return port.isActive() && SimUtils.isSameIccId(iccId, port.getIccId());
    }

    public static boolean isActiveLogicalPortWithIcc(int targetLogicalSlot, UiccPortInfo port) {
        return port.isActive()
                && port.getLogicalSlotIndex() == targetLogicalSlot
                && !TextUtils.isEmpty(port.getIccId());
    }

    public static boolean isActivePortIndexWithIcc(int portIndex, UiccPortInfo port) {
        return port.isActive()
                && port.getPortIndex() == portIndex
                && !TextUtils.isEmpty(port.getIccId());
    }

    public static boolean isPortIndexWithIcc(int portIndex, UiccPortInfo port) {
        return port.getPortIndex() == portIndex && !TextUtils.isEmpty(port.getIccId());
    }

    public static boolean areUiccApplicationsEnabled(Context context, int physicalSlotId) {
        SubscriptionInfo subscriptionInfo = getSubscriptionInfoByPhysicalSlot(context, physicalSlotId);
        // With no non-embedded subscription for the physical slot the answer is true. False can
        // only come from ZenroRaWrapper for a matching subscription.
        if (subscriptionInfo == null) {
            return true;
        }

        LogUtils.logInfo("NU.MepUtils", "areUiccApplicationsEnabled, physicalSlotId : %s, info : %s", physicalSlotId, subscriptionInfo);
        return ZenroRaWrapper.areUiccApplicationsEnabled(subscriptionInfo);
    }

    public static boolean isActiveLogicalSlotPort2(int targetLogicalSlot, UiccPortInfo port) {
        return port.isActive() && port.getLogicalSlotIndex() == targetLogicalSlot;
    }

    public static int convertPhysicalToLogical(int physicalSlot, String iccId) {
        // Without euiccMep the physical slot is returned unchanged. With it, the ICCID's logical
        // slot is used, falling back to the physical slot when the ICCID matches no port.
        if (!DeviceFeatures.INSTANCE.euiccMep) {
            return physicalSlot;
        }

        int logicalSlot = getLogicalSlotByIccId(AppContext.getContext(), iccId);
        LogUtils.logInfo("NU.MepUtils", "convert physical (%s) to logical (%s)", physicalSlot, logicalSlot);
        return logicalSlot != -1 ? logicalSlot : physicalSlot;
    }

    public static boolean isNonEuiccCardAtPhysical(int physicalSlot, UiccCardInfo card) {
        return !card.isEuicc() && card.getPhysicalSlotIndex() == physicalSlot;
    }

    public static int toOrderedSlotIndex(Context context, int physicalSlot) {
        // Same swap as toOrderedSlot: when the slots are out of order, 0 and 1 exchange places.
        return isLogicalSlotOrdered(context) ? physicalSlot : physicalSlot ^ 1;
    }

    public static boolean hasIccId(UiccPortInfo port) {
        return !TextUtils.isEmpty(port.getIccId());
    }

    public static List<UiccPortInfo> getUsablePorts(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<UiccCardInfo> uiccCardInfoList = telephonyManager.getUiccCardsInfo();
        // A new list is built on each call, in card order and then port order. Physical and eUICC
        // ports are judged by different rules in isPortUsable.
        ArrayList<UiccPortInfo> usablePortInfoList = new ArrayList();
        Iterator cardInfoIterator = uiccCardInfoList.iterator();

        while (cardInfoIterator.hasNext()) {
            UiccCardInfo cardInfo = (UiccCardInfo) cardInfoIterator.next();

            for (UiccPortInfo portInfo : cardInfo.getPorts()) {
                if (isPortUsable(cardInfo, portInfo)) {
                    usablePortInfoList.add(portInfo);
                }
            }
        }

        return usablePortInfoList;
    }

    public static void printUiccCardsInfo(String tag, Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Logs the whole card list together with the device tag under the caller's tag.
        LogUtils.logInfo(tag, "printUiccCardsInfo(%s), %s", DeviceInfo.getDeviceTag(), telephonyManager.getUiccCardsInfo());
    }

    public static int getEuiccPortIndexByIccId(Context context, String iccId) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<UiccCardInfo> uiccCardInfoList = telephonyManager.getUiccCardsInfo();
        // Matches any eUICC port by ICCID, active or not, and returns its port index, or -1 when
        // none matches.
        return uiccCardInfoList.stream()
                .filter(UiccCardInfo::isEuicc)
                .map(UiccCardInfo::getPorts)
                .flatMap(Collection::stream)
                .filter((port) -> isPortIccIdMatch(iccId, port))
                .map(UiccPortInfo::getPortIndex)
                .findFirst()
                .orElse(-1);
    }

    public static int getEuiccPortIndexByLogicalSlot(Context context, int logicalSlot) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<UiccCardInfo> uiccCardInfoList = telephonyManager.getUiccCardsInfo();
        // Only active ports count, so an inactive port on the logical slot gives -1, which sends
        // getSlotType to its physical-slot branch.
        return uiccCardInfoList.stream()
                .filter(UiccCardInfo::isEuicc)
                .map(UiccCardInfo::getPorts)
                .flatMap(Collection::stream)
                .filter((portInfo) -> isActiveLogicalSlotPort(logicalSlot, portInfo))
                .map(UiccPortInfo::getPortIndex).findFirst()
                .orElse(-1);
    }

    // Names that callers use for members above.

    public static List<UiccPortInfo> getEnabledPortInfo(Context context) {
        // Returns the getUsablePorts list under the name callers use.
        return getUsablePorts(context);
    }

    public static int getLogicalSlotIdByPhysicalSlot(Context context, int physicalSlot) {
        return getLogicalSlotOfPhysical(context, physicalSlot);
    }

    public static int getEsimPortIndex(Context context) {
        return getEuiccPortIndex(context);
    }

    public static boolean isEsimEnabledByLogicalSlotId(Context context, int logicalSlot) {
        return hasActiveEuiccOnLogicalSlot(context, logicalSlot);
    }

    /** Both ports of the embedded SIM hold an active profile (MEP dual eSIM). */
    public static boolean isTwoEsimsEnabled(Context context) {
        // Checks logical slots 0 and 1 for an active eUICC port. An ICCID is not required, and the
        // regular-eSIM gate of hasActiveEuiccPortOnSlot is not applied.
        return hasActiveEuiccOnLogicalSlot(context, 0) && hasActiveEuiccOnLogicalSlot(context, 1);
    }

    public static boolean isDualEsimEnabled(Context context) {
        return isTwoEsimsEnabled(context);
    }

    /** The logical slot that the embedded SIM's port serves, or -1 when it serves none. */
    public static int getLogicalSlotId(Context context, int portIndex) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Takes the first active eUICC port with that index. For example, an active port 1 serving
        // logical slot 0 gives 0, while an inactive port 1 gives -1.
        return telephonyManager.getUiccCardsInfo().stream()
                .filter(UiccCardInfo::isEuicc)
                .map(UiccCardInfo::getPorts)
                .flatMap(Collection::stream)
                .filter(port -> port.getPortIndex() == portIndex && port.isActive())
                .map(UiccPortInfo::getLogicalSlotIndex)
                .findFirst()
                .orElse(-1);
    }

    /** Whether the device has an embedded SIM: an eUICC card in one of its slots. */
    public static boolean hasEmbeddedSlot(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any eUICC card counts, even one whose ports are all inactive or without an ICCID.
        return telephonyManager.getUiccCardsInfo().stream().anyMatch(UiccCardInfo::isEuicc);
    }
}
