/*
 * Decides which network-mode list a SIM slot should offer. A NetworkModeSelection records a raw
 * network type and, at construction, whether NetworkModeFeatures treats the slot as a
 * USA-or-global network. getListType looks the type up in NetworkModeListMapping and lets the
 * matching constant's resolver choose the global or non-global NetworkListType. Codes without a
 * constant land on Undefined, which logs an error and yields TYPE_NONE. The global flag is read
 * once, so a selection object does not follow later changes to the slot.
 */
package app.esim;

import app.carrier2.NetworkModeFeatures;

import app.log.LogUtils;

import java.util.Arrays;

public class NetworkModeSelection {

    /**
     * Each constant pairs one raw network-type code with a resolver. All 21 codes are distinct, so
     * a lookup by code finds at most one constant. Each TDSCDMA variant resolves like the same
     * mode without TDSCDMA; TDSCDMA_GSM_WCDMA shares WCDMA_PREF's result. NR variants always use
     * the _5G list types.
     */
    public enum NetworkModeListMapping {
        /**
         * Example: code 9 with isGlobal true resolves to TYPE_GLOBAL_DEFAULT_LTE_LIST, and with
         * false to TYPE_DEFAULT_LTE_LIST.
         */
        NT_MODE_LTE_GSM_WCDMA(9, isGlobal -> resolveLteGsmWcdmaList(isGlobal)),
        NT_MODE_LTE_TDSCDMA_GSM_WCDMA(20, isGlobal -> resolveLteTdscdmaGsmWcdmaList(isGlobal)),
        NT_MODE_NR_LTE_GSM_WCDMA(26, isGlobal -> resolveNrLteGsmWcdmaList(isGlobal)),
        NT_MODE_NR_LTE_TDSCDMA_GSM_WCDMA(32, isGlobal -> resolveNrLteTdscdmaGsmWcdmaList(isGlobal)),
        // CDMA variants
        NT_MODE_LTE_CDMA_EVDO_GSM_WCDMA(10, isGlobal -> resolveLteCdmaEvdoGsmWcdmaList(isGlobal)),
        NT_MODE_LTE_TDSCDMA_CDMA_EVDO_GSM_WCDMA(22, isGlobal -> resolveLteTdscdmaCdmaEvdoGsmWcdmaList(isGlobal)),
        NT_MODE_NR_LTE_CDMA_EVDO_GSM_WCDMA(27, isGlobal -> resolveNrLteCdmaEvdoGsmWcdmaList(isGlobal)),
        NT_MODE_NR_LTE_TDSCDMA_CDMA_EVDO_GSM_WCDMA(33, isGlobal -> resolveNrLteTdscdmaCdmaEvdoGsmWcdmaList(isGlobal)),
        /**
         * The two CDMA/EVDO-only modes return global CDMA list types even when isGlobal is false.
         */
        NT_MODE_LTE_CDMA_AND_EVDO(8, isGlobal -> resolveLteCdmaAndEvdoList(isGlobal)),
        NT_MODE_NR_LTE_CDMA_EVDO(25, isGlobal -> resolveNrLteCdmaEvdoList(isGlobal)),
        // LTE ONLY variants
        NT_MODE_LTE_ONLY(11, isGlobal -> resolveLteOnlyList(isGlobal)),
        NT_MODE_LTE_TDSCDMA(15, isGlobal -> resolveLteTdscdmaList(isGlobal)),
        NT_MODE_NR_LTE(24, isGlobal -> resolveNrLteList(isGlobal)),
        NT_MODE_NR_LTE_TDSCDMA(29, isGlobal -> resolveNrLteTdscdmaList(isGlobal)),
        // LTE without GSM
        NT_MODE_LTE_WCDMA(12, isGlobal -> resolveLteWcdmaList(isGlobal)),
        NT_MODE_LTE_TDSCDMA_WCDMA(19, isGlobal -> resolveLteTdscdmaWcdmaList(isGlobal)),
        NT_MODE_NR_LTE_WCDMA(28, isGlobal -> resolveNrLteWcdmaList(isGlobal)),
        NT_MODE_NR_LTE_TDSCDMA_WCDMA(31, isGlobal -> resolveNrLteTdscdmaWcdmaList(isGlobal)),
        // WCDMA / other
        NT_MODE_WCDMA_PREF(0, isGlobal -> resolveWcdmaPrefList(isGlobal)),
        NT_MODE_TDSCDMA_GSM_WCDMA(18, isGlobal -> resolveTdscdmaGsmWcdmaList(isGlobal)),
        /**
         * Code -1 matches Undefined directly, and Undefined is also the fallback for unmatched
         * codes, so both paths log the same error and give TYPE_NONE.
         */
        Undefined(-1, isGlobal -> resolveUndefinedList(isGlobal));

        /**
         * Matched exactly, with ==, by fromNetworkType.
         */
        public final int networkType;
        /**
         * Runs on every resolveListType call; isGlobal is its only input.
         */
        public final ListTypeResolver listResolver;

        @FunctionalInterface
        public interface ListTypeResolver {
            NetworkListSlot.NetworkListType resolve(boolean isGlobal);
        }

        /**
         * In the LTE/GSM/WCDMA family, isGlobal selects between the global and plain default LTE
         * lists.
         */
        public static NetworkListSlot.NetworkListType resolveLteGsmWcdmaList(boolean isGlobal) {
            return isGlobal ? NetworkListSlot.NetworkListType.TYPE_GLOBAL_DEFAULT_LTE_LIST
                     : NetworkListSlot.NetworkListType.TYPE_DEFAULT_LTE_LIST;
        }

        public static NetworkListSlot.NetworkListType resolveLteTdscdmaGsmWcdmaList(boolean isGlobal) {
            return isGlobal ? NetworkListSlot.NetworkListType.TYPE_GLOBAL_DEFAULT_LTE_LIST
                     : NetworkListSlot.NetworkListType.TYPE_DEFAULT_LTE_LIST;
        }

        public static NetworkListSlot.NetworkListType resolveLteOnlyList(boolean isGlobal) {
            // Both global and non-global branches return TYPE_LTEONLY_LIST
            return NetworkListSlot.NetworkListType.TYPE_LTEONLY_LIST;
        }

        public static NetworkListSlot.NetworkListType resolveLteTdscdmaList(boolean isGlobal) {
            // Both global and non-global branches return TYPE_LTEONLY_LIST
            return NetworkListSlot.NetworkListType.TYPE_LTEONLY_LIST;
        }

        public static NetworkListSlot.NetworkListType resolveNrLteList(boolean isGlobal) {
            // Both global and non-global branches return TYPE_LTEONLY_5G_LIST
            return NetworkListSlot.NetworkListType.TYPE_LTEONLY_5G_LIST;
        }

        public static NetworkListSlot.NetworkListType resolveNrLteTdscdmaList(boolean isGlobal) {
            // Both global and non-global branches return TYPE_LTEONLY_5G_LIST
            return NetworkListSlot.NetworkListType.TYPE_LTEONLY_5G_LIST;
        }

        /**
         * Modes that include WCDMA but no GSM map to the REMOVE_GSM list types, with a GLOBAL_
         * variant when isGlobal is true.
         */
        public static NetworkListSlot.NetworkListType resolveLteWcdmaList(boolean isGlobal) {
            return isGlobal ? NetworkListSlot.NetworkListType.TYPE_GLOBAL_REMOVE_GSM_LIST
                     : NetworkListSlot.NetworkListType.TYPE_REMOVE_GSM_LIST;
        }

        public static NetworkListSlot.NetworkListType resolveLteTdscdmaWcdmaList(boolean isGlobal) {
            return isGlobal ? NetworkListSlot.NetworkListType.TYPE_GLOBAL_REMOVE_GSM_LIST
                     : NetworkListSlot.NetworkListType.TYPE_REMOVE_GSM_LIST;
        }

        public static NetworkListSlot.NetworkListType resolveNrLteWcdmaList(boolean isGlobal) {
            return isGlobal ? NetworkListSlot.NetworkListType.TYPE_GLOBAL_REMOVE_GSM_5G_LIST
                     : NetworkListSlot.NetworkListType.TYPE_REMOVE_GSM_5G_LIST;
        }

        public static NetworkListSlot.NetworkListType resolveNrLteTdscdmaWcdmaList(boolean isGlobal) {
            return isGlobal ? NetworkListSlot.NetworkListType.TYPE_GLOBAL_REMOVE_GSM_5G_LIST
                     : NetworkListSlot.NetworkListType.TYPE_REMOVE_GSM_5G_LIST;
        }

        public static NetworkListSlot.NetworkListType resolveWcdmaPrefList(boolean isGlobal) {
            // Both global and non-global branches return TYPE_REMOVE_LTE_LIST
            return NetworkListSlot.NetworkListType.TYPE_REMOVE_LTE_LIST;
        }

        public static NetworkListSlot.NetworkListType resolveTdscdmaGsmWcdmaList(boolean isGlobal) {
            // Both global and non-global branches return TYPE_REMOVE_LTE_LIST
            return NetworkListSlot.NetworkListType.TYPE_REMOVE_LTE_LIST;
        }

        public static NetworkListSlot.NetworkListType resolveNrLteGsmWcdmaList(boolean isGlobal) {
            return isGlobal ? NetworkListSlot.NetworkListType.TYPE_GLOBAL_DEFAULT_5G_LIST
                     : NetworkListSlot.NetworkListType.TYPE_DEFAULT_5G_LIST;
        }

        /**
         * Ignores isGlobal. Every call writes an error log entry, including each getListType for
         * an unknown code.
         */
        public static NetworkListSlot.NetworkListType resolveUndefinedList(boolean isGlobal) {
            // default branch: logs error and returns TYPE_NONE
            LogUtils.logError("NetworkModeListDefaultEnumData", "NetworkModeListDefaultEnumData : defaultNetworkType not match");
            return NetworkListSlot.NetworkListType.TYPE_NONE;
        }

        public static NetworkListSlot.NetworkListType resolveNrLteTdscdmaGsmWcdmaList(boolean isGlobal) {
            return isGlobal ? NetworkListSlot.NetworkListType.TYPE_GLOBAL_DEFAULT_5G_LIST
                     : NetworkListSlot.NetworkListType.TYPE_DEFAULT_5G_LIST;
        }

        /**
         * Modes that combine CDMA/EVDO with GSM/WCDMA use the ADD_CDMA default lists; their NR
         * counterparts use the _5G forms.
         */
        public static NetworkListSlot.NetworkListType resolveLteCdmaEvdoGsmWcdmaList(boolean isGlobal) {
            return isGlobal ? NetworkListSlot.NetworkListType.TYPE_GLOBAL_ADD_CDMA_DEFAULT_LIST
                     : NetworkListSlot.NetworkListType.TYPE_ADD_CDMA_DEFAULT_LIST;
        }

        public static NetworkListSlot.NetworkListType resolveLteTdscdmaCdmaEvdoGsmWcdmaList(boolean isGlobal) {
            return isGlobal ? NetworkListSlot.NetworkListType.TYPE_GLOBAL_ADD_CDMA_DEFAULT_LIST
                     : NetworkListSlot.NetworkListType.TYPE_ADD_CDMA_DEFAULT_LIST;
        }

        public static NetworkListSlot.NetworkListType resolveNrLteCdmaEvdoGsmWcdmaList(boolean isGlobal) {
            return isGlobal ? NetworkListSlot.NetworkListType.TYPE_GLOBAL_ADD_CDMA_DEFAULT_5G_LIST
                     : NetworkListSlot.NetworkListType.TYPE_ADD_CDMA_DEFAULT_5G_LIST;
        }

        public static NetworkListSlot.NetworkListType resolveNrLteTdscdmaCdmaEvdoGsmWcdmaList(boolean isGlobal) {
            return isGlobal ? NetworkListSlot.NetworkListType.TYPE_GLOBAL_ADD_CDMA_DEFAULT_5G_LIST
                     : NetworkListSlot.NetworkListType.TYPE_ADD_CDMA_DEFAULT_5G_LIST;
        }

        public static NetworkListSlot.NetworkListType resolveLteCdmaAndEvdoList(boolean isGlobal) {
            // Both global and non-global branches return TYPE_GLOBAL_CDMA_LTE_LIST
            return NetworkListSlot.NetworkListType.TYPE_GLOBAL_CDMA_LTE_LIST;
        }

        public static NetworkListSlot.NetworkListType resolveNrLteCdmaEvdoList(boolean isGlobal) {
            // Both global and non-global branches return TYPE_GLOBAL_CDMA_5G_LIST
            return NetworkListSlot.NetworkListType.TYPE_GLOBAL_CDMA_5G_LIST;
        }

        NetworkModeListMapping(int networkType, ListTypeResolver listTypeResolver) {
            this.networkType = networkType;
            this.listResolver = listTypeResolver;
        }

        /**
         * Nothing is cached, so Undefined logs again on every call.
         */
        public NetworkListSlot.NetworkListType resolveListType(boolean isGlobal) {
            return this.listResolver.resolve(isGlobal);
        }

        /**
         * Returns a fresh array of the same 21 constants in declaration order; fromNetworkType
         * scans values() instead.
         */
        public static NetworkModeListMapping[] allTypes() {
            return new NetworkModeListMapping[] {
                NT_MODE_LTE_GSM_WCDMA, NT_MODE_LTE_TDSCDMA_GSM_WCDMA,
                NT_MODE_NR_LTE_GSM_WCDMA, NT_MODE_NR_LTE_TDSCDMA_GSM_WCDMA,
                NT_MODE_LTE_CDMA_EVDO_GSM_WCDMA, NT_MODE_LTE_TDSCDMA_CDMA_EVDO_GSM_WCDMA,
                NT_MODE_NR_LTE_CDMA_EVDO_GSM_WCDMA, NT_MODE_NR_LTE_TDSCDMA_CDMA_EVDO_GSM_WCDMA,
                NT_MODE_LTE_CDMA_AND_EVDO, NT_MODE_NR_LTE_CDMA_EVDO,
                NT_MODE_LTE_ONLY, NT_MODE_LTE_TDSCDMA, NT_MODE_NR_LTE, NT_MODE_NR_LTE_TDSCDMA,
                NT_MODE_LTE_WCDMA, NT_MODE_LTE_TDSCDMA_WCDMA,
                NT_MODE_NR_LTE_WCDMA, NT_MODE_NR_LTE_TDSCDMA_WCDMA,
                NT_MODE_WCDMA_PREF, NT_MODE_TDSCDMA_GSM_WCDMA,
                Undefined
            };
        }

        /**
         * Scans values() linearly for an exact code match. Any other code, for example 7, yields
         * Undefined.
         */
        public static NetworkModeListMapping fromNetworkType(int networkType) {
            return Arrays.stream(values())
                    .filter(mapping -> matchesNetworkType(networkType, mapping))
                    .findFirst()
                    .orElse(Undefined);
        }

        public static boolean matchesNetworkType(int networkType, NetworkModeListMapping mapping) {
            return networkType == mapping.networkType;
        }
    }

    /**
     * Result of NetworkModeFeatures.isUsaOrGlobalNetwork for the slot; it is passed as isGlobal to
     * the resolver.
     */
    public final boolean roaming;
    public final int networkType;

    /**
     * slotId is used only to compute roaming and is not kept.
     */
    public NetworkModeSelection(int slotId, int networkType) {
        this.roaming = NetworkModeFeatures.isUsaOrGlobalNetwork(slotId);
        this.networkType = networkType;
    }

    /**
     * Examples: roaming true with networkType 25 gives NT_MODE_NR_LTE_CDMA_EVDO and then
     * TYPE_GLOBAL_CDMA_5G_LIST. Roaming false with networkType 12 gives NT_MODE_LTE_WCDMA and then
     * TYPE_REMOVE_GSM_LIST. networkType 7 gives Undefined, then TYPE_NONE plus an error log.
     */
    public NetworkListSlot.NetworkListType getListType() {
        NetworkModeListMapping mapping = NetworkModeListMapping.fromNetworkType(this.networkType);
        return mapping.resolveListType(this.roaming);
    }
}
