/*
 * Turns a numeric network mode and a SIM slot into the text shown for that mode in network mode
 * menus. getNetworkModeLabel picks one of five paths from region and feature checks. Three of
 * those paths look the mode up in an enum whose constants each hold a list of mode ids and a
 * labeler callback. The lookup finds the constant whose list holds the mode, falls back to EMPTY,
 * and calls that constant's labeler with the slot and menu flags. The detailed labelers hand off
 * to the static helpers at the end, which test carrier features for the slot in a fixed order and
 * return the first string that fits. No state is kept between calls, and each resource string is
 * fetched from AppContext at call time.
 */
package app.esim;

import app.awaiter.BelraLiaUiUtils;

import app.simcard.StringRes;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.carrier2.NtModeUtil;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.NetworkModeFeatures.NetworkModeList;
import app.carrier2.NetworkModeFeatures.NetworkSelMenu;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SalesCodeFeature.CountryCode;
import app.carrier2.TuiUtilFeature;
import app.context.AppContext;

import static app.carrier2.NetworkModeFeatures.NetworkModeList.DCM;
import static app.carrier2.NetworkModeFeatures.NetworkModeList.MODE_5G_LTE_ONLY;
import static app.carrier2.NetworkModeFeatures.NetworkModeList.O2;
import static app.carrier2.NetworkModeFeatures.NetworkModeList.ORANGE;
import static app.carrier2.NetworkModeFeatures.NetworkModeList.SBM;
import static app.carrier2.NetworkModeFeatures.NetworkModeList.VODAFONE;
import static app.carrier2.NetworkModeFeatures.NetworkSelMenu.MODE_4_5G;
import static app.carrier2.NetworkModeFeatures.NetworkSelMenu.MODE_HSPALTE;
import static app.carrier2.NetworkModeFeatures.DisableNetworkMode.REMOVE_LTE;
import static app.carrier2.SalesCodeFeature.CarrierOperator.KTT;
import static java.util.Arrays.asList;

/**
 * Holds three mode-to-label tables plus the helpers they share, all static, so nothing here needs
 * to be constructed.
 */
public class NetworkModeLabels {

    /**
     * Korea-only table, reached through preferenceLabel. It covers fewer ids than
     * DetailedModeLabels, so many modes fall through to EMPTY here.
     */
    public enum PreferenceLabels {
        /**
         * Ids 0, 2, 3, 14 and 18 all show this entry, although the detailed table lists 2 and 14
         * as WCDMA only. Mode 7 is absent here, so in Korea it reads as prefNoMode.
         */
        NT_MODE_WCDMA_PREF(new PreferenceLabeler() {
          @Override
          public String label(boolean isKoreaLgtSim, boolean isKttOperator) {
              // Only isKoreaLgtSim matters for this mode; isKttOperator is ignored.
              return AppContext.get().getString(isKoreaLgtSim ? StringRes.wcdmaOnly : StringRes.prefWcdma);
          }
        }, asList(0, 2, 3, 14, 18)),

        NT_MODE_LTE_GSM_WCDMA(new PreferenceLabeler() {
            @Override
            public String label(boolean isKoreaLgtSim, boolean isKttOperator) {
                // Either flag alone picks the LgtKtt variant. For example, a KTT operator slot
                // holding a non-LGT SIM still gets prefLteGsmWcdmaLgtKtt.
                return AppContext.get().getString(isKttOperator || isKoreaLgtSim ? StringRes.prefLteGsmWcdmaLgtKtt : StringRes.prefLteGsmWcdma);
            }
        }, asList(9, 12, 19, 20)),

        NT_MODE_NR_LTE_GSM_WCDMA(new PreferenceLabeler() {
            @Override
            public String label(boolean isKoreaLgtSim, boolean isKttOperator) {
                // Uses the same either-flag rule as the LTE/GSM/WCDMA entry, applied to the NR ids
                // 26, 28, 31 and 32.
                return AppContext.get().getString(isKttOperator || isKoreaLgtSim ? StringRes.prefNrLteGsmWcdmaLgtKtt : StringRes.prefNrLteGsmWcdma);
            }
        }, asList(26, 28, 31, 32)),

        /**
         * The id list is empty, so the filter in labelFor never keeps this constant. It is reached
         * only through orElse, for example for mode 1 in Korea.
         */
        EMPTY(new PreferenceLabeler() {
            @Override
            public String label(boolean isKoreaLgtSim, boolean isKttOperator) {
                return AppContext.get().getString(StringRes.prefNoMode);
            }
        }, Collections.emptyList());

        /**
         * These are the callback and the raw mode ints for the constant. Across constants the
         * lists share no id, and labelFor depends on that.
         */
        public PreferenceLabeler labeler;
        public List<Integer> modeIds;

        /**
         * preferenceLabel fills isKoreaLgtSim with the Korea LGT SIM check and isKttOperator with the
         * KTT operator check for the slot.
         */
        public interface PreferenceLabeler {
            String label(boolean isKoreaLgtSim, boolean isKttOperator);
        }

        PreferenceLabels(PreferenceLabeler labeler, List<Integer> ids) {
            this.labeler = labeler;
            this.modeIds = ids;
        }

        /**
         * Builds a new array on every call, in declaration order. labelFor scans values() rather
         * than this array, so a constant missing from this list is still found by labelFor.
         */
        public static PreferenceLabels[] getAll() {
            return new PreferenceLabels[]{
                NT_MODE_WCDMA_PREF,
                NT_MODE_LTE_GSM_WCDMA,
                NT_MODE_NR_LTE_GSM_WCDMA,
                EMPTY
            };
        }

        /**
         * Streams values(), keeps the constant whose modeIds contain the mode, and falls back to
         * EMPTY. findAny promises no order, so an id placed in two constants would make the choice
         * unspecified. Mode 20, for example, gives NT_MODE_LTE_GSM_WCDMA.
         */
        public static String labelFor(int mode, boolean isKoreaLgtSim, boolean isKttOperator) {
            return Arrays.stream(values())
                .filter(v -> matches(mode, v))
                .findAny()
                .orElse(EMPTY)
                .labeler.label(isKoreaLgtSim, isKttOperator);
        }

        public static boolean matches(int mode, PreferenceLabels value) {
            return value.hasMode(mode);
        }

        /**
         * The int operand makes id unbox, so this compares values and not Integer identity, for
         * any mode number.
         */
        public static boolean sameId(int mode, Integer id) {
            return id == mode;
        }

        /**
         * Scans the list linearly. The lists hold at most five ids, so each lookup stays short.
         */
        public boolean hasMode(int mode) {
            return modeIds.stream().anyMatch(id -> sameId(mode, id));
        }
    }

    /**
     * Works out both flags from the slot before the lookup, so the labelers never query features
     * themselves.
     */
    public static String preferenceLabel(int mode, int slotId) {
        return PreferenceLabels.labelFor(
            mode,
            TuiUtilFeature.isKoreaLgtSim(slotId),
            SalesCodeFeature.fromSlotId(slotId).isOperator(KTT));
    }

    /**
     * Table for the general path, reached through generalLabel. Ids 13, 16, 17, 21 and 30 are not
     * listed anywhere and resolve to EMPTY.
     */
    public enum DetailedModeLabels {
        NT_MODE_WCDMA_PREF(new DetailLabeler() {
            @Override
            public String label(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
                // orangeLabel takes no numeric or new-settings flag, so ids 0, 3, 18 and 7 ignore
                // those two options.
                return orangeLabel(slotId, isBriefMenu);
            }
        }, asList(0, 3, 18, 7)),

        NT_MODE_GSM_ONLY(new DetailLabeler() {
            @Override
            public String label(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
                // Mode 1 only. The wording depends on carrier flags through carrierLabel.
                return carrierLabel(slotId, isBriefMenu, supportedNumericMenu);
            }
        }, asList(1)),

        NT_MODE_WCDMA_ONLY(new DetailLabeler() {
            @Override
            public String label(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
                // supportedNumericMenu reaches umtsLabel as its supportedNumericBand parameter.
                return umtsLabel(slotId, isBriefMenu, supportedNumericMenu);
            }
        }, asList(2, 14)),

        NT_MODE_CDMA(new DetailLabeler() {
            @Override
            public String label(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
                return AppContext.get().getString(StringRes.cdma);
            }
        }, asList(4)),

        NT_MODE_CDMA_NO_EVDO(new DetailLabeler() {
            @Override
            public String label(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
                return AppContext.get().getString(StringRes.cdmaNoEvdo);
            }
        }, asList(5)),

        NT_MODE_EVDO_NO_CDMA(new DetailLabeler() {
            @Override
            public String label(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
                return AppContext.get().getString(StringRes.evdoNoCdma);
            }
        }, asList(6)),

        NT_MODE_LTE_CDMA_AND_EVDO(new DetailLabeler() {
            @Override
            public String label(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
                return AppContext.get().getString(StringRes.lteCdmaEvdo);
            }
        }, asList(8)),

        NT_MODE_LTE_GSM_WCDMA(new DetailLabeler() {
            @Override
            public String label(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
                // Ids 9 and 20 share lteLabel, which also serves 10 and 22 when ADD_LTE_CDMA is
                // off.
                return lteLabel(slotId, isBriefMenu, supportedNumericMenu, isNewSettings);
            }
        }, asList(9, 20)),

        NT_MODE_LTE_ONLY(new DetailLabeler() {
            @Override
            public String label(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
                // Only the new-settings flag matters here. Brief and numeric menus get the same
                // text as the plain menu.
                return AppContext.get().getString(isNewSettings ? StringRes.lteOnlyNewSettings : StringRes.lteOnly);
            }
        }, asList(11, 15)),

        NT_MODE_LTE_WCDMA(new DetailLabeler() {
            @Override
            public String label(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
                // Ids 12 and 19 go to hspaLabel with all three flags.
                return hspaLabel(slotId, isBriefMenu, supportedNumericMenu, isNewSettings);
            }
        }, asList(12, 19)),

        NT_MODE_NR_ONLY(new DetailLabeler() {
            @Override
            public String label(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
                return AppContext.get().getString(StringRes.nrOnly);
            }
        }, asList(23)),

        NT_MODE_NR_LTE(new DetailLabeler() {
            @Override
            public String label(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
                // Ids 24, 25 and 29 all share one label. The slot and the other flags are ignored.
                return AppContext.get().getString(isNewSettings ? StringRes.nrLteNewSettings : StringRes.nrLte);
            }
        }, asList(24, 25, 29)),

        NT_MODE_NR_LTE_WCDMA(new DetailLabeler() {
            @Override
            public String label(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
                // supportedNumericMenu is not passed on, so modes 28 and 31 read the same with or
                // without a numeric band.
                return hspaOrNrLabel(slotId, isBriefMenu, isNewSettings);
            }
        }, asList(28, 31)),

        NT_MODE_NR_LTE_GSM_WCDMA(new DetailLabeler() {
            @Override
            public String label(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
                // nrLabel serves 26 and 32, and also 27 and 33 when ADD_LTE_CDMA is off.
                return nrLabel(slotId, isBriefMenu, supportedNumericMenu, isNewSettings);
            }
        }, asList(26, 32)),

        NT_MODE_LTE_CDMA_EVDO_GSM_WCDMA(new DetailLabeler() {
            @Override
            public String label(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
                // With ADD_LTE_CDMA enabled for the slot, modes 10 and 22 show the literal GLOBAL,
                // which is not a string resource. Otherwise they read exactly as mode 9 does.
                return NetworkModeList.ADD_LTE_CDMA.isEnabledFor(slotId) ? "GLOBAL" : lteLabel(slotId, isBriefMenu, supportedNumericMenu, isNewSettings);
            }
        }, asList(10, 22)),

        NT_MODE_NR_LTE_CDMA_EVDO_GSM_WCDMA(new DetailLabeler() {
            @Override
            public String label(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
                // Follows the same rule as above for the NR ids. With the feature off, mode 27
                // reads as mode 26.
                return NetworkModeList.ADD_LTE_CDMA.isEnabledFor(slotId) ? "GLOBAL" : nrLabel(slotId, isBriefMenu, supportedNumericMenu, isNewSettings);
            }
        }, asList(27, 33)),

        EMPTY(new DetailLabeler() {
            @Override
            public String label(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
                // Like the Korea table's EMPTY, this is never matched directly and is only
                // returned through orElse.
                return AppContext.get().getString(StringRes.noMode);
            }
        }, Collections.emptyList());

        public DetailLabeler labeler;
        public List<Integer> modeIds;

        /**
         * generalLabel passes the slot id and isBriefMenu, supportedNumericMenu and
         * isNewSettings, in that order. The helper methods receive these by
         * position, under their own parameter names.
         */
        public interface DetailLabeler {
            String label(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings);
        }

        DetailedModeLabels(DetailLabeler labeler, List<Integer> ids) {
            this.labeler = labeler;
            this.modeIds = ids;
        }

        /**
         * Lists all seventeen constants in declaration order and returns a fresh array each time.
         */
        public static DetailedModeLabels[] getAll() {
            return new DetailedModeLabels[]{
                NT_MODE_WCDMA_PREF,
                NT_MODE_GSM_ONLY,
                NT_MODE_WCDMA_ONLY,
                NT_MODE_CDMA,
                NT_MODE_CDMA_NO_EVDO,
                NT_MODE_EVDO_NO_CDMA,
                NT_MODE_LTE_CDMA_AND_EVDO,
                NT_MODE_LTE_GSM_WCDMA,
                NT_MODE_LTE_ONLY,
                NT_MODE_LTE_WCDMA,
                NT_MODE_NR_ONLY,
                NT_MODE_NR_LTE,
                NT_MODE_NR_LTE_WCDMA,
                NT_MODE_NR_LTE_GSM_WCDMA,
                NT_MODE_LTE_CDMA_EVDO_GSM_WCDMA,
                NT_MODE_NR_LTE_CDMA_EVDO_GSM_WCDMA,
                EMPTY
            };
        }

        /**
         * Uses the same lookup as the Korea table. Example: mode 22 matches
         * NT_MODE_LTE_CDMA_EVDO_GSM_WCDMA, and mode 13 falls to EMPTY and gives StringRes.noMode.
         */
        public static String labelFor(int mode, int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
            return Arrays.stream(values())
                .filter(v -> matches(mode, v))
                .findAny()
                .orElse(EMPTY)
                .labeler.label(slotId, isBriefMenu, supportedNumericMenu, isNewSettings);
        }

        public static boolean matches(int mode, DetailedModeLabels value) {
            return value.hasMode(mode);
        }

        /**
         * Compares by value after unboxing, as in the Korea table.
         */
        public static boolean sameId(int mode, Integer id) {
            return id == mode;
        }

        public boolean hasMode(int mode) {
            return modeIds.stream().anyMatch(id -> sameId(mode, id));
        }
    }

    /**
     * Used only when the menu is not brief and the slot is on a USA or global network. Apart from
     * EMPTY and the two ADD-style checks, the labels are fixed English literals.
     */
    public enum GlobalModeLabels {

        NT_MODE_LTE_GSM_WCDMA(new ModeLabeler() {
            @Override
            public String label(int slotId) {
                // This entry also covers the NR ids 26, 28, 31 and 32. Mode 26 therefore shows LTE
                // / GSM / UMTS when either feature is on for the slot, and GLOBAL otherwise.
                return NetworkModeList.GLOBAL_LTE_CDMA_GSM_UMTS.isEnabledFor(slotId) ||
                    NetworkModeList.USC_MTK.isEnabledFor(slotId) ? "LTE / GSM / UMTS" : "GLOBAL";
            }
        }, asList(9, 12, 19, 20, 26, 28, 31, 32)),

        NT_MODE_LTE_CDMA_EVDO_GSM_WCDMA(new ModeLabeler() {
            @Override
            public String label(int slotId) {
                // Ids 10, 22, 27 and 33 read Automatic only for slots with AUTOMATIC_CDMA_LTE_GSM.
                // All other slots read GLOBAL.
                return NetworkModeList.AUTOMATIC_CDMA_LTE_GSM.isEnabledFor(slotId) ? "Automatic" : "GLOBAL";
            }
        }, asList(10, 22, 27, 33)),

        NT_MODE_LTE_CDMA_EVDO(new ModeLabeler() {
            @Override
            public String label(int slotId) {
                return "LTE / CDMA";
            }
        }, asList(8)),

        NT_MODE_NR_LTE_CDMA_EVDO(new ModeLabeler() {
            @Override
            public String label(int slotId) {
                // Only mode 25 maps here. The detailed table places 25 under NR_LTE, so the two
                // paths show different text for it.
                return "LTE / CDMA";
            }
        }, asList(25)),

        NT_MODE_LTE_ONLY(new ModeLabeler() {
            @Override
            public String label(int slotId) {
                // Ids 24 and 29 show plain LTE here, even though the detailed table labels them as
                // NR with LTE.
                return "LTE";
            }
        }, asList(11, 15, 24, 29)),

        NT_MODE_GSM_UMTS(new ModeLabeler() {
            @Override
            public String label(int slotId) {
                return "GSM / UMTS";
            }
        }, asList(3, 18)),

        NT_MODE_CDMA(new ModeLabeler() {
            @Override
            public String label(int slotId) {
                return "CDMA";
            }
        }, asList(4)),

        NT_MODE_WCDMA_ONLY(new ModeLabeler() {
            @Override
            public String label(int slotId) {
                return "UMTS";
            }
        }, asList(2)),

        NT_MODE_GLOBAL(new ModeLabeler() {
            @Override
            public String label(int slotId) {
                // Mode 7 gets this fixed text. The detailed table shows a WCDMA-preferred label
                // for the same id instead.
                return "3G(CDMA/EVDO/UMTS/HSPA)";
            }
        }, asList(7)),

        NT_MODE_GSM_ONLY(new ModeLabeler() {
            @Override
            public String label(int slotId) {
                return "2G(GSM)";
            }
        }, asList(1)),

        EMPTY(new ModeLabeler() {
            @Override
            public String label(int slotId) {
                // Ids 0, 5, 6, 14 and 23 are not in this table, so a USA or global slot in one of
                // those modes shows noMode.
                return AppContext.get().getString(StringRes.noMode);
            }
        }, Collections.emptyList());

        public ModeLabeler labeler;
        public List<Integer> modeIds;

        /**
         * labelFor passes its slotId here, which getNetworkModeLabel sets to simSlot. So every
         * NetworkModeList check in these labelers is made per slot, not per mode.
         */
        public interface ModeLabeler {
            String label(int slotId);
        }

        GlobalModeLabels(ModeLabeler labeler, List<Integer> ids) {
            this.labeler = labeler;
            this.modeIds = ids;
        }

        /**
         * Returns all eleven constants in declaration order. Like the other getAll methods,
         * labelFor does not use it.
         */
        public static GlobalModeLabels[] getAll() {
            return new GlobalModeLabels[]{
                NT_MODE_LTE_GSM_WCDMA,
                NT_MODE_LTE_CDMA_EVDO_GSM_WCDMA,
                NT_MODE_LTE_CDMA_EVDO,
                NT_MODE_NR_LTE_CDMA_EVDO,
                NT_MODE_LTE_ONLY,
                NT_MODE_GSM_UMTS,
                NT_MODE_CDMA,
                NT_MODE_WCDMA_ONLY,
                NT_MODE_GLOBAL,
                NT_MODE_GSM_ONLY,
                EMPTY
            };
        }

        /**
         * Uses the same values() scan with EMPTY as the fallback. Only the slot reaches the
         * labeler, never the menu flags.
         */
        public static String labelFor(int mode, int slotId) {
            return Arrays.stream(values())
                .filter(v -> matches(mode, v))
                .findAny()
                .orElse(EMPTY)
                .labeler.label(slotId);
        }

        public static boolean matches(int mode, GlobalModeLabels value) {
            return value.hasMode(mode);
        }

        public static boolean sameId(int mode, Integer id) {
            return id == mode;
        }

        public boolean hasMode(int mode) {
            return modeIds.stream().anyMatch(id -> sameId(mode, id));
        }
    }

    /**
     * Checks run in a fixed order, and the first one that holds sets the label. isBriefMenu also
     * affects which table applies, not just the wording.
     */
    public static String getNetworkModeLabel(int currentNwMode, boolean isBriefMenu, int simSlot) {
        // These three flags are computed before branching, but only the general branch uses them.
        boolean isNewSettings = NetworkSelMenu.CHARACTER.isEnabledFor(simSlot);
        boolean supportedNumericMenu = NtModeUtil.isSupportedNumericBand(simSlot);
        boolean isSbmOrDcm = NetworkModeList.SBM.isEnabledFor(simSlot) || NetworkModeList.DCM.isEnabledFor(simSlot);
        // Each branch below assigns label, so this method never returns the null set here.
        String label = null;

        // In the USA or Canada, a slot that is not the primary provider gets one fixed string
        // whatever the mode, and every check after this is skipped.
        if (NetworkModeFeatures.isUsaOrCanada() && !SalesCodeFeature.INSTANCE.isPrimaryServiceProvider(simSlot)) {
            label = AppContext.get().getString(StringRes.nonPrimaryProvider);
        } else if (BelraLiaUiUtils.isNr5gToggleVisibleTmo()) {
            label = NtModeUtil.isNetworkMode5gOrHigher(currentNwMode) ? "5G" : "4G";
        } else if (!isBriefMenu && NetworkModeFeatures.isUsaOrGlobalNetwork(simSlot)) {
            label = GlobalModeLabels.labelFor(currentNwMode, simSlot);
        } else if (CountryCode.KOREA.isCurrentCountry()) {
            label = preferenceLabel(currentNwMode, simSlot);
        } else {
            // This is the fallback for all other regions, with the flags worked out at the top.
            label = generalLabel(currentNwMode, isBriefMenu, simSlot, isNewSettings, supportedNumericMenu, isSbmOrDcm);
        }

        return label;
    }

    public static String generalLabel(
        int mode, boolean isBriefMenu, int slotId, boolean isNewSettings, boolean supportedNumericMenu, boolean isSbmOrDcm) {
        // Changes the argument order: slotId moves first, and supportedNumericMenu moves ahead of
        // isNewSettings. These are all booleans, so a swap here would still compile.
        return DetailedModeLabels.labelFor(mode, slotId, isBriefMenu, supportedNumericMenu, isNewSettings);
    }

    // GSM 값
    public static String carrierLabel(int slotId, boolean isBriefMenu, boolean supportedNumericMenu) {
        // Numeric-band or VODAFONE slots always get gsmOnlyBrief, even in a full menu. The O2 text
        // needs REMOVE_LTE and O2 together and neither of the first two conditions; otherwise
        // isBriefMenu picks the string.
        return !supportedNumericMenu && !VODAFONE.isEnabledFor(slotId)
            ? REMOVE_LTE.isEnabledFor(slotId) && O2.isEnabledFor(slotId) ?
            AppContext.get().getString(StringRes.gsmOnlyO2) :
            AppContext.get().getString(isBriefMenu ? StringRes.gsmOnlyBrief : StringRes.gsmOnly) :
            AppContext.get().getString(StringRes.gsmOnlyBrief);
    }

    // LTE/GSM/WCDMA 값
    public static String lteLabel(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
        // The first check that holds wins, in this order: MODE_4_5G, ORANGE, VODAFONE, Hong Kong
        // or Taiwan sales code, numeric band, then MODE_5G_LTE_ONLY. Reordering them changes the
        // label for slots where several hold. slotId also goes to fromSlotId; the
        // DetailedModeLabels labelers pass the slot id, which generalLabel gets as
        // slotId.
        return MODE_4_5G.isEnabledFor(slotId) ? AppContext.get().getString(StringRes.lteGsmWcdma4g5g) :
            ORANGE.isEnabledFor(slotId) ? AppContext.get().getString(StringRes.lteGsmWcdmaOrange) :
                VODAFONE.isEnabledFor(slotId) ? AppContext.get().getString(StringRes.lteGsmWcdmaVodafone) :
                    SalesCodeFeature.fromSlotId(slotId).isHongKongOrTaiwan() ? AppContext.get().getString(StringRes.lteGsmWcdmaHkTw) :
                        supportedNumericMenu ? AppContext.get().getString(StringRes.lteGsmWcdmaNumeric) :
                            MODE_5G_LTE_ONLY.isEnabledFor(slotId) ? AppContext.get().getString(
                                isNewSettings ? StringRes.lteOnlyNewSettings : StringRes.lteOnly) :
                                AppContext.get().getString(isBriefMenu ? StringRes.lteGsmWcdmaBrief : isNewSettings ? StringRes.lteGsmWcdmaNewSettings : StringRes.lteGsmWcdma);
    }

    // LTE/WCDMA 값
    public static String hspaLabel(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
        // MODE_HSPALTE wins first, then a numeric band. Only after that does the brief flag count,
        // and it beats new settings.
        return MODE_HSPALTE.isEnabledFor(slotId) ?
            AppContext.get().getString(StringRes.lteWcdmaHspa) : supportedNumericMenu ? AppContext.get().getString(StringRes.lteWcdmaNumeric) :
            AppContext.get().getString(isBriefMenu ? StringRes.lteWcdmaBrief : isNewSettings ? StringRes.lteGsmWcdmaHkTw : StringRes.lteWcdma);
    }

    // nr/lte/gsm/wcdma 값
    public static String nrLabel(int slotId, boolean isBriefMenu, boolean supportedNumericMenu, boolean isNewSettings) {
        // The first five checks run in the same order as in lteLabel. After them,
        // isGsmOnlyExcluded picks the variants without GSM. In each final choice the brief flag
        // beats new settings, so brief plus new settings with no feature gives nrLteGsmWcdmaBrief.
        return MODE_4_5G.isEnabledFor(slotId) ? AppContext.get().getString(StringRes.nrLteGsmWcdma4g5g) :
            ORANGE.isEnabledFor(slotId) ? AppContext.get().getString(StringRes.nrLteGsmWcdmaOrange) :
                VODAFONE.isEnabledFor(slotId) ? AppContext.get().getString(StringRes.nrLteGsmWcdmaVodafone) :
                    SalesCodeFeature.fromSlotId(slotId).isHongKongOrTaiwan() ? AppContext.get().getString(StringRes.nrLteGsmWcdmaHkTw) :
                        supportedNumericMenu ? AppContext.get().getString(StringRes.nrLteGsmWcdmaNumeric) :
                            NetworkModeFeatures.isGsmOnlyExcluded(slotId) ? AppContext.get().getString(
                                isBriefMenu ? StringRes.nrLteWcdmaBrief : isNewSettings ? StringRes.nrLteGsmWcdmaHkTw : StringRes.nrLteWcdma) :
                                AppContext.get().getString(isBriefMenu ? StringRes.nrLteGsmWcdmaBrief : isNewSettings ? StringRes.nrLteGsmWcdmaNewSettings : StringRes.nrLteGsmWcdma);
    }

    // nr/lte/wcdma 값
    public static String hspaOrNrLabel(int slotId, boolean isBriefMenu, boolean isNewStrs) {
        // With MODE_HSPALTE or VODAFONE on, the Hspa string is returned and both flags are
        // ignored. Otherwise brief is checked before isNewStrs, which carries the isNewSettings
        // value.
        return !MODE_HSPALTE.isEnabledFor(slotId) && !VODAFONE.isEnabledFor(slotId)
            ? isBriefMenu ? AppContext.get().getString(StringRes.nrLteWcdmaBrief) :
            isNewStrs ? AppContext.get().getString(StringRes.nrLteGsmWcdmaHkTw) :
                AppContext.get().getString(StringRes.nrLteWcdma) :
            AppContext.get().getString(StringRes.nrLteWcdmaHspa);
    }

    // WCDMA 우선 값
    public static String orangeLabel(int slotId, boolean isBriefMenu) {
        // The checks run in this order: ORANGE, VODAFONE, DCM, Hong Kong or Taiwan, SBM. The brief
        // flag matters only when none of them applies. slotId is passed to fromSlotId, as
        // in lteLabel.
        return ORANGE.isEnabledFor(slotId) ? AppContext.get().getString(StringRes.wcdmaPrefOrange) :
            VODAFONE.isEnabledFor(slotId) ? AppContext.get().getString(StringRes.wcdmaPrefVodafone) :
                DCM.isEnabledFor(slotId) ? AppContext.get().getString(StringRes.wcdmaPrefDcm) :
                    SalesCodeFeature.fromSlotId(slotId).isHongKongOrTaiwan() ? AppContext.get().getString(StringRes.wcdmaPrefHkTw) :
                        SBM.isEnabledFor(slotId) ? AppContext.get().getString(StringRes.wcdmaPrefSbm) :
                            AppContext.get().getString(isBriefMenu ? StringRes.wcdmaPrefBrief : StringRes.wcdmaPref);
    }

    // WCDMA 값
    public static String umtsLabel(int slotId, boolean isBriefMenu, boolean supportedNumericBand) {
        // MODE_HSPALTE and VODAFONE give the same string. A numeric band gives wcdmaOnly even in a
        // brief menu, so isBriefMenu only counts when neither feature nor a numeric band applies.
        return MODE_HSPALTE.isEnabledFor(slotId) ? AppContext.get().getString(StringRes.wcdmaOnlyHspa) :
            VODAFONE.isEnabledFor(slotId) ? AppContext.get().getString(StringRes.wcdmaOnlyHspa) :
                supportedNumericBand ? AppContext.get().getString(StringRes.wcdmaOnly) :
                    AppContext.get().getString(isBriefMenu ? StringRes.wcdmaOnlyBrief : StringRes.wcdmaOnly);
    }
}
