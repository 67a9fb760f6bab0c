/*
 * Turns network-scan rows into preference titles and summaries, tracks which RATs were seen for
 * each operator code, and handles the side actions of a manual network choice. Callers first pass
 * the scan list through a merge method. That method collapses rows sharing a name field (only the
 * "44010" rows in mergeKoreaDuplicates) and fills a caller-owned rats map with a slash-joined RAT
 * string per name. getOperatorInfoFilter then picks one title routine by region and carrier checks
 * and applies it to each row; some routines read that same map. convertRat and compareRat build
 * and order the RAT strings. The other methods store the chosen network, set a system property,
 * ask a content provider to refresh a notification, and show toasts.
 */
package app.esim;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SemSystemProperties;
import android.telephony.ServiceState;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException;

import app.carrier.CarrierOperator;
import app.carrier2.MultiSimFeature;
import app.carrier2.NetworkFeatures;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import app.belralia.model.OperatorInfo;
import app.belralia.model.OperatorInfoItem;
import res.StringIds;
import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

/**
 * All members are static; the rats map passed between methods is the only shared state, and the
 * caller owns it.
 */
public class NetworkOperatorUtils {
    private static final String TAG = "NU.NetworkOperatorUtils";

    /**
     * Raw RAT values as they arrive in the plmn field; the 5G to 2G constants below are the
     * display labels that convertRat and the title routines map them to.
     */
    private static final String RAT_NR = "NR";
    private static final String RAT_LTE = "LTE";
    private static final String RAT_UMTS = "UMTS";
    private static final String RAT_TD = "TD";
    private static final String RAT_GERAN = "GERAN";
    private static final String RAT_5G = "5G";
    private static final String RAT_4G = "4G";
    private static final String RAT_3G = "3G";
    private static final String RAT_2G = "2G";

    /**
     * Values of the countryCode field, which here holds a network's selection state rather than a
     * country.
     */
    private static final String COUNTRY_CODE_AVAILABLE = "available";
    private static final String COUNTRY_CODE_CURRENT = "current";
    private static final String COUNTRY_CODE_FORBIDDEN = "forbidden";

    /**
     * Operator code whose scan rows mergeKoreaDuplicates folds into one row, and whose combined
     * RAT list applyMappedRatTitle shows.
     */
    private static final String CODE_KDI = "44010";

    /**
     * Rows whose name field equals "51503" get a fixed title; every other row falls back to
     * getOperatorName.
     */
    public static void applySunTitle(OperatorInfo operatorInfo, Preference preference) {
        if ("51503".equals(operatorInfo.name)) {
            preference.setTitle("Sun");
        } else {
            preference.setTitle(getOperatorName(operatorInfo));
        }
    }

    /**
     * The summary comes from the row's selection state through getStateResId, so an unknown state
     * shows the platform's untitled string.
     */
    public static void applySummaryAndTitle(OperatorInfo operatorInfo, Preference preference) {
        preference.setSummary(getStateResId(operatorInfo.countryCode));
        preference.setTitle(getOperatorName(operatorInfo));
    }

    /**
     * Ranks two RAT labels by their position in a fixed list and returns the index difference, so
     * a negative result puts newRat first. Example outside DCM: compareRat("2G", "LTE") is 2 - 0 =
     * 2. Labels not in the list, such as "5G" or "?", get index -1 and sort ahead of every listed
     * one.
     */
    public static int compareRat(String newRat, String oldRat) {
        int newRatIndex, oldRatIndex;

        // DCM rows carry "4G" instead of "LTE" because convertRat relabels LTE for that operator,
        // so this list has to match.
        if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.DCM)) {
            List<String> dcmRats = Arrays.asList(RAT_4G, RAT_3G, RAT_2G);
            newRatIndex = dcmRats.indexOf(newRat);
            oldRatIndex = dcmRats.indexOf(oldRat);
        } else {
            List<String> generalRats = Arrays.asList(RAT_LTE, RAT_3G, RAT_2G);
            newRatIndex = generalRats.indexOf(newRat);
            oldRatIndex = generalRats.indexOf(oldRat);
        }

        return newRatIndex - oldRatIndex;
    }

    /**
     * These wrappers only reorder arguments, so that getOperatorInfoFilter can return lambdas that
     * all take a row and a preference.
     */
    public static void applyKoreaInfo(Context context, Map<String, String> rats, OperatorInfo operatorInfo, Preference preference) {
        applyKoreaOperatorInfo(context, operatorInfo, preference, rats);
    }

    public static void applyDcmInfo(Context context, Map<String, String> rats, OperatorInfo operatorInfo, Preference preference) {
        applyMappedRatTitle(context, operatorInfo, preference, rats);
    }

    public static void applyRatInfo(int slotId, OperatorInfo operatorInfo, Preference child) {
        applyRatTitle(operatorInfo, child, slotId);
    }

    public static void applyLocalizedTitle(Context context, int slotId, OperatorInfo operatorInfo, Preference preference) {
        applyTitleWithOverride(operatorInfo, preference, context, slotId);
    }

    /**
     * The constant is compared first, so a null countryCode gives false instead of throwing.
     */
    public static boolean isCurrent(OperatorInfo operatorInfo) {
        return COUNTRY_CODE_CURRENT.equals(operatorInfo.countryCode);
    }

    /**
     * Keeps every row except repeated "44010" rows. The first such row stays in the result, and
     * each later one only adds its RAT to rats under that key. Rows with other names pass through
     * unchanged and get no rats entry.
     */
    public static List<OperatorInfo> mergeKoreaDuplicates(List<OperatorInfo> operatorInfoList, Map<String, String> rats) {
        List<OperatorInfo> kdiOverwrittenOperators = new ArrayList<>();
        for (OperatorInfo operatorInfo : operatorInfoList) {
            String key = operatorInfo.name;
            String plmn = operatorInfo.plmn;
            int phoneId = operatorInfo.operatorId;

            if (CODE_KDI.equals(key)) {
                // A key already in rats, whether from an earlier row or put there by the caller,
                // means this row is dropped and only extends the RAT string.
                if (rats.containsKey(key)) {
                    rats.put(key, convertRat(plmn, rats.get(key), phoneId));
                } else {
                    kdiOverwrittenOperators.add(operatorInfo);
                    rats.put(key, convertRat(plmn, null, phoneId));
                }
            } else {
                kdiOverwrittenOperators.add(operatorInfo);
            }
        }
        return kdiOverwrittenOperators;
    }


    /**
     * Collapses rows sharing a name field into one entry, in first-seen order, while every row's
     * RAT is appended to rats. A later duplicate that is the current network replaces the stored
     * row but keeps its position, because LinkedHashMap keeps insertion order when a key is put
     * again. Under LGT the current row is then moved to the front.
     */
    public static List<OperatorInfo> mergeAndSortOperators(List<OperatorInfo> operatorInfoList, Map<String, String> rats) {
        Map<String, OperatorInfo> mergedOperatorMap = new LinkedHashMap<>();
        for (OperatorInfo operatorInfo : operatorInfoList) {
            String key = operatorInfo.name;
            String plmn = operatorInfo.plmn;
            int phoneId = operatorInfo.operatorId;

            // This is the first time the name is seen (and the caller has not pre-filled it):
            // store the row and start its RAT string.
            if (!rats.containsKey(key)) {
                mergedOperatorMap.put(key, operatorInfo);
                rats.put(key, convertRat(plmn, null, phoneId));
                continue;
            }

            // A duplicate is kept only if it is current, so the row that stays reflects the
            // network the device is on.
            if (isCurrent(operatorInfo)) {
                mergedOperatorMap.put(key, operatorInfo);
            }
            rats.put(key, convertRat(plmn, rats.get(key), phoneId));
        }

        // The map values are copied into a new list because moveCurrentToFront changes the list it
        // receives.
        return SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.LGT) ?
                moveCurrentToFront(new ArrayList<>(mergedOperatorMap.values())) :
                new ArrayList<>(mergedOperatorMap.values());
    }

    /**
     * Same deduplication as mergeAndSortOperators but for list items. It always keeps the first
     * row per name, never swaps in the current one, and does not reorder.
     */
    public static List<OperatorInfoItem> mergeOperatorItems(List<OperatorInfoItem> operatorInfoList, Map<String, String> rats) {
        List<OperatorInfoItem> mergedOperators = new ArrayList<>();
        for (OperatorInfoItem operatorInfo : operatorInfoList) {
            String key = operatorInfo.name;
            String plmn = operatorInfo.plmn;
            int phoneId = operatorInfo.operatorId;

            if (rats.containsKey(key)) {
                rats.put(key, convertRat(plmn, rats.get(key), phoneId));
            } else {
                mergedOperators.add(operatorInfo);
                rats.put(key, convertRat(plmn, null, phoneId));
            }
        }
        return mergedOperators;
    }

    /**
     * Changes and returns the same list. Only the first current row moves to index 0, and the
     * others keep their relative order; with no current row nothing changes.
     */
    public static List<OperatorInfo> moveCurrentToFront(List<OperatorInfo> operatorInfoList) {
        OperatorInfo currentInfo = operatorInfoList.stream()
                .filter(NetworkOperatorUtils::isCurrent)
                .findFirst()
                .orElse(null);

        if (currentInfo != null) {
            LogUtils.logInfo(TAG, "rearrangeOperatorInfos currentInfo = %s", currentInfo);
            operatorInfoList.remove(currentInfo);
            operatorInfoList.add(0, currentInfo);
        }

        return operatorInfoList;
    }

    /**
     * A null operatorInfo stores empty strings, which overwrites any earlier selection saved for
     * that subscription.
     */
    public static void saveCarrierConfig(Context context, OperatorInfo operatorInfo, int subId) {
        String mcc;
        String mnc;
        String name;
        if (operatorInfo != null) {
            mcc = operatorInfo.mcc;
            mnc = operatorInfo.mnc;
            name = operatorInfo.name;
        } else {
            mcc = "";
            mnc = "";
            name = "";
        }

        // The passed id is converted first; a result of -1 skips the write entirely.
        int convertedSubId = TelephonyUtils.getSubId(subId);
        if (convertedSubId == -1) {
            LogUtils.logInfo(TAG, "Skip saveCarrierConfig routine because subId is invalid.");
            return;
        }

        // Keys are suffixed with the converted id, so each subscription keeps its own entries. The
        // name field goes under the first key, mcc under the name key, and mnc under the short
        // key; apply() writes asynchronously.
        SharedPreferences.Editor editor = context.getSharedPreferences("networkui", Context.MODE_PRIVATE).edit();
        editor.putString("network_selection_key" + convertedSubId, name);
        editor.putString("network_selection_name_key" + convertedSubId, mcc);
        editor.putString("network_selection_short_key" + convertedSubId, mnc);
        editor.apply();
    }

    /**
     * Records the RAT of a manually chosen network in a system property. This happens only outside
     * Korea, and only where RAT info is shown for the slot.
     */
    public static void setManualNetworkMode(int slotId, OperatorInfo operatorInfo) {
        LogUtils.logInfo(TAG, "setManualNetworkMode : slotId = %s, %s", slotId, operatorInfo);

        boolean isNeed = !SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && NetworkFeatures.shouldShowRatInfo(slotId);
        if (!isNeed || operatorInfo == null) return;

        // TD keeps its own label. Any plmn outside these five values yields null, which leaves the
        // property as it was.
        String rat = RAT_NR.equals(operatorInfo.plmn) ? RAT_5G :
                RAT_LTE.equals(operatorInfo.plmn) ? RAT_4G :
                        RAT_UMTS.equals(operatorInfo.plmn) ? RAT_3G :
                                RAT_TD.equals(operatorInfo.plmn) ? RAT_TD :
                                        RAT_GERAN.equals(operatorInfo.plmn) ? RAT_2G :
                                                null;

        if (rat == null) return;

        LogUtils.logInfo(TAG, "setManualNetworkMode : ril.network_manual_set.rat = %s", rat);
        SemSystemProperties.set("ril.network_manual_set.rat", rat);
    }

    /**
     * Reads the label from mcc, the code from name and the RAT from plmn. Example: a row with name
     * "33405" and plmn "LTE" gets one of two fixed brand labels plus " LTE", while any other row
     * keeps mcc and gets a bracketed suffix such as " (4G)".
     */
    public static void setTitleWithRat(Preference preference, OperatorInfo operatorInfo, String simSerialNumber) {
        String opNumericName = operatorInfo.mcc;
        String operatorNumeric = operatorInfo.name;
        String operatorName = operatorInfo.plmn;

        String rat;
        if (operatorNumeric.contains("33405") || operatorNumeric.contains("33409")) {
            // Looked up only for these two network codes; a null result counts as a failed check
            // below.
            String simOperatorNumeric = TuiUtilFeature.INSTANCE.getOperatorCodePrefix(false, TelephonyUtils.getDefaultDataPhoneId());
            LogUtils.logInfo(TAG, "setTitleForIUS - operatorNumeric: " + operatorNumeric + " simOperatorNumeric: " + simOperatorNumeric + " result: " + simSerialNumber);

            // The 9th character of the SIM value and the SIM operator decide between the two brand names
            boolean issue = simSerialNumber == null || simSerialNumber.length() < 9 ||
                    (simSerialNumber.charAt(8) != '1' && simSerialNumber.charAt(8) != '3') ||
                    simOperatorNumeric == null ||
                    !(simOperatorNumeric.contains("33405") || simOperatorNumeric.contains("33409"));

            // issue is true as soon as any single check fails, for example a serial shorter than 9
            // characters, so the first label is the fallback.
            opNumericName = issue ? "AT&T" : "UNEFON";
            // This branch has no parentheses; GERAN and any unknown RAT both read as 2G.
            rat = RAT_NR.equals(operatorName) ? " 5G" :
                    RAT_LTE.equals(operatorName) || RAT_4G.equals(operatorName) ? " LTE" :
                            RAT_UMTS.equals(operatorName) || RAT_3G.equals(operatorName) ? " 3G" :
                                    " 2G";
        } else {
            // Unknown values, including TD, fall through to " (2G)".
            rat = RAT_NR.equals(operatorName) ? " (5G)" :
                    RAT_UMTS.equals(operatorName) || RAT_3G.equals(operatorName) ? " (3G)" :
                            RAT_LTE.equals(operatorName) || RAT_4G.equals(operatorName) ? " (4G)" :
                                    " (2G)";
        }

        preference.setTitle(opNumericName + rat);
    }

    /**
     * SKT gets no toast here, and none from showCommandErrorToast either.
     */
    public static void showNotSupportedToast(Context context) {
        if (!SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.SKT)) {
            Toast.makeText(context, StringIds.notSupportedToast, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showCommandErrorToast(Context context, BelraLiaCommandException exception, OperatorInfo operatorInfo) {
        if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.SKT)) return;

        // A null operatorInfo counts as not forbidden; a non-null one needs a non-null countryCode
        // here.
        boolean isForbidden = operatorInfo != null && operatorInfo.countryCode.equals(COUNTRY_CODE_FORBIDDEN);
        // A null exception gives a null error, which matches no error constant below.
        CommandException.Error commandError = Optional.ofNullable(exception)
                .map(CommandException::getCommandError)
                .orElse(null);

        // The checks run in order. An ILLEGAL_SIM_OR_ME error or a forbidden row gives the
        // forbidden message; otherwise LGT gets a message chosen by whether a row was given, and
        // everyone else gets the generic network error.
        String message =
                CommandException.Error.ILLEGAL_SIM_OR_ME.equals(commandError) ?
                        context.getString(StringIds.forbiddenNetworkMessage) :
                        isForbidden ?
                                context.getString(StringIds.forbiddenNetworkMessage) :
                                SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator() ?
                                        context.getString(operatorInfo != null ? StringIds.lgtOperatorErrorMessage : StringIds.lgtErrorMessage) :
                                        context.getString(StringIds.networkErrorMessage);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Outside LGT this always shows the default message. Under LGT a given row shows its name.
     * Without a row, a service-state value of 0 shows the default operator name, and any other
     * value shows the default message.
     */
    public static void showNotSupportedToastForLgt(Context context, OperatorInfo operatorInfo, int subId) {
        Toast.makeText(context, SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator() ?
                operatorInfo != null ?
                        context.getString(StringIds.operatorNameMessage, getOperatorName(operatorInfo)) :
                        TelephonyUtils.getServiceStateValueForSubId(subId) == 0 ?
                                context.getString(StringIds.operatorNameMessage, BelraLiaUtils.getDefaultNetworkOperatorName()) :
                                context.getString(StringIds.defaultNetworkMessage) :
                context.getString(StringIds.defaultNetworkMessage), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the out-of-service and emergency-only states trigger the provider call; a null state or
     * any other state does nothing. The provider method gets the subId in its extras.
     */
    public static void updateNetworkSelectionNotification(Context context, int subId) {
        LogUtils.logInfo(TAG, "updateNetworkSelectionNotification");
        ServiceState ss = TelephonyUtils.getServiceStateForSubId(subId);
        if (ss != null && (ss.getState() == ServiceState.STATE_OUT_OF_SERVICE || ss.getState() == ServiceState.STATE_EMERGENCY_ONLY)) {
            Uri uri = Uri.parse("content://com.samsung.android.app.telephonyui.internal");
            Bundle extras = new Bundle();
            extras.putInt("subId", subId);
            context.getContentResolver().call(uri, "update_network_selection", null, extras);
        }
    }

    // "O" marks an available or current network, "X" any other state
    public static String getStateMark(OperatorInfo country, Preference child) {
        // Under LGT the summary is also rewritten as a side effect: current rows get the
        // current-network text, and every other state gets an empty summary.
        String state = country.countryCode;
        String mark = "O";
        switch (state) {
            case COUNTRY_CODE_AVAILABLE:
                if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.LGT)) {
                    child.setSummary("");
                }
                return mark;
            case COUNTRY_CODE_CURRENT:
                if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.LGT)) {
                    child.setSummary(StringIds.currentNetworkSummary);
                }
                return mark;
            case COUNTRY_CODE_FORBIDDEN:
                if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.LGT)) {
                    child.setSummary("");
                }
                break;
            default:
                if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.LGT)) {
                    child.setSummary("");
                }
                break;
        }
        return "X";
    }

    /**
     * Maps a raw RAT to its label and, when preRat is non-empty, merges it into preRat. Example
     * outside DCM: convertRat("GERAN", "LTE/3G", id) gives "2G", which is joined to "LTE/3G/2G",
     * sorted by compareRat and rejoined as "LTE/3G/2G".
     */
    public static String convertRat(String rat, String preRat, int phoneId) {
        LogUtils.logInfo(TAG, "convertOperatorRat() / phoneId = %s, newRat = %s, oldRat = %s", phoneId, rat, preRat);

        if (RAT_NR.equals(rat)) rat = RAT_5G;
        else if (RAT_LTE.equals(rat)) {
            // Under DCM, LTE becomes "4G" so it matches the DCM ordering list in compareRat.
            rat = SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.DCM) ? RAT_4G : RAT_LTE;
        } else if (RAT_UMTS.equals(rat)) {
            rat = RAT_3G;
        } else if (RAT_GERAN.equals(rat)) {
            rat = RAT_2G;
        } else {
            // TD and every other value, including null, become "?", which compareRat places first.
            rat = "?";
        }

        // Join with the RATs seen before, ordered by compareRat and separated by "/"
        if (!TextUtils.isEmpty(preRat)) {
            // reduce starts from "", so every element gets a leading "/" that substring(1) strips.
            // Repeated labels are kept, so a RAT seen twice appears twice.
            rat = Arrays.stream(preRat.concat("/").concat(rat).split("/"))
                    .sorted((s1, s2) -> compareRat(s1, s2)).reduce("", (s1, s2) -> s1.concat("/").concat(s2)).substring(1);
        }

        return rat;
    }

    /**
     * Returns "" for null. Otherwise it returns the first non-empty of mnc and mcc, in an order
     * set by the carrier check, and falls back to the name field.
     */
    public static String getOperatorName(OperatorInfo operatorInfo) {
        if (operatorInfo == null) return "";
        // When isKoreaNotKtt is set and CarrierOperator.KOREA_KT.isSimInserted is false for the
        // row's operatorId, mnc is preferred and trimmed. Otherwise mcc is preferred and returned
        // untrimmed.
        if (NetworkFeatures.isKoreaNotKtt && !CarrierOperator.KOREA_KT.isSimInserted(operatorInfo.operatorId)) {
            if (!TextUtils.isEmpty(operatorInfo.mnc)) {
                return operatorInfo.mnc.trim();
            } else if (!TextUtils.isEmpty(operatorInfo.mcc)) {
                return operatorInfo.mcc.trim();
            }
        } else {
            if (!TextUtils.isEmpty(operatorInfo.mcc)) {
                return operatorInfo.mcc;
            } else if (!TextUtils.isEmpty(operatorInfo.mnc)) {
                return operatorInfo.mnc;
            }
        }
        return operatorInfo.name;
    }

    /**
     * Chooses one title routine for all rows of a scan. The checks run in order and the first
     * match wins, so Korea overrides every flag below it. The lambdas capture context, slotId and
     * rats, so for the Korea and DCM routines a merge method must already have filled rats for
     * each row's name.
     */
    public static BiConsumer<OperatorInfo, Preference> getOperatorInfoFilter(Context context, int slotId, Map<String, String> rats) {
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            LogUtils.logInfo(TAG, "getOperatorInfoFilter: 1");
            return (competitionOperatorInfo, child) -> applyKoreaInfo(context, rats, competitionOperatorInfo, child);
        } else if (NetworkFeatures.NetworkSettingMenu.GSM_NETWORK.isEnabled()) {
            LogUtils.logInfo(TAG, "getOperatorInfoFilter: 2");
            return (competitionOperatorInfo, child) -> applyGsmTitle(competitionOperatorInfo, child);
        } else if (SalesCodeFeature.CountryCode.CHINA.isCurrentCountry()) {
            LogUtils.logInfo(TAG, "getOperatorInfoFilter: 3");
            return (competitionOperatorInfo, child) -> applyChinaTitle(competitionOperatorInfo, child);
        } else if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.DCM)) {
            LogUtils.logInfo(TAG, "getOperatorInfoFilter: 4");
            return (competitionOperatorInfo, child) -> applyDcmInfo(context, rats, competitionOperatorInfo, child);
        } else if (NetworkFeatures.isSpecialCarrierRatMode()) {
            LogUtils.logInfo(TAG, "getOperatorInfoFilter: KDI");
            return (competitionOperatorInfo, child) -> applyKdiTitle(competitionOperatorInfo, child);
        } else if (NetworkFeatures.shouldShowRatInfo(slotId)) {
            LogUtils.logInfo(TAG, "getOperatorInfoFilter: 5");
            return (competitionOperatorInfo, child) -> applyRatInfo(slotId, competitionOperatorInfo, child);
        } else if (NetworkFeatures.isZtmOrZvvCarrier) {
            LogUtils.logInfo(TAG, "getOperatorInfoFilter: 6");
            return (competitionOperatorInfo, child) -> applyTigoTitle(competitionOperatorInfo, child);
        } else if (NetworkFeatures.plmnFakingMvno) {
            LogUtils.logInfo(TAG, "getOperatorInfoFilter: 7");
            return (competitionOperatorInfo, child) -> applyLocalizedTitle(context, slotId, competitionOperatorInfo, child);
        } else if (NetworkFeatures.isAustralia) {
            LogUtils.logInfo(TAG, "getOperatorInfoFilter: 8");
            return (competitionOperatorInfo, child) -> applySummaryAndTitle(competitionOperatorInfo, child);
        } else if (NetworkFeatures.NetworkSettingMenu.MANUAL_SEARCH_FOR_SUN.isEnabled() && "51505".equals(TuiUtilFeature.getSimOperatorNumeric(slotId))) {
            LogUtils.logInfo(TAG, "getOperatorInfoFilter: 9");
            return (competitionOperatorInfo, child) -> applySunTitle(competitionOperatorInfo, child);
        }
        LogUtils.logInfo(TAG, "getOperatorInfoFilter: 10");
        return (competitionOperatorInfo, child) -> applyDefaultTitle(competitionOperatorInfo, child);
    }

    /**
     * Unknown states map to android.R.string.untitled instead of throwing.
     */
    public static int getStateResId(String countryCode) {
        switch (countryCode) {
            case COUNTRY_CODE_CURRENT:
                return StringIds.networkCurrent;
            case COUNTRY_CODE_AVAILABLE:
                return StringIds.networkAvailable;
            case COUNTRY_CODE_FORBIDDEN:
                return StringIds.networkForbidden;
            default:
                return android.R.string.untitled;
        }
    }

    public static void applyDefaultTitle(OperatorInfo operatorInfo, Preference child) {
        child.setTitle(getOperatorName(operatorInfo));
    }

    /**
     * The default title is set first, so it stays when the mapper finds nothing; a non-empty name
     * mapped from the row's name and the SIM's subscriber id replaces it. With multi-SIM, the
     * subscriber id is read for the given slot.
     */
    public static void applyTitleWithOverride(OperatorInfo operatorInfo, Preference preference, Context context, int slotId) {
        String simOperator = MultiSimFeature.INSTANCE.multiSimEnabled ? NetworkProxy.getSubscriberIdForSlot(slotId) : NetworkProxy.getSubscriberId();

        preference.setTitle(getOperatorName(operatorInfo));
        OperatorNameMapper operatorNameMapper = new OperatorNameMapper();
        String operatorName = operatorNameMapper.findOperatorName(operatorInfo.name, simOperator);
        if (!TextUtils.isEmpty(operatorName)) preference.setTitle(operatorName);
    }

    public static void applyTigoTitle(OperatorInfo operatorInfo, Preference preference) {
        // Case-insensitive check that mcc starts with "COMCERL"; a shorter mcc fails the match and
        // gets the default name.
        if (operatorInfo.mcc.regionMatches(true, 0, "COMCERL", 0, 7)) {
            preference.setTitle("TIGO");
        } else {
            preference.setTitle(getOperatorName(operatorInfo));
        }
    }

    public static void applyChinaTitle(OperatorInfo operatorInfo, Preference preference) {
        // TD counts as 3G here, unlike in convertRat.
        String rat = RAT_NR.equals(operatorInfo.plmn) ? " (5G)" :
                RAT_UMTS.equals(operatorInfo.plmn) || RAT_TD.equals(operatorInfo.plmn) ? " (3G)" :
                        RAT_LTE.equals(operatorInfo.plmn) ? " (4G)" : " (2G)";
        preference.setTitle(operatorInfo.mcc + rat);
        // Current rows show the available summary, because only the forbidden state is singled
        // out.
        preference.setSummary(operatorInfo.countryCode.equals(COUNTRY_CODE_FORBIDDEN) ? StringIds.networkForbidden : StringIds.networkAvailable);
    }

    public static void applyGsmTitle(OperatorInfo operatorInfo, Preference preference) {
        // Falls back to the name field when mcc is empty.
        preference.setTitle(TextUtils.isEmpty(operatorInfo.mcc) ? operatorInfo.name : operatorInfo.mcc);
    }

    /**
     * Fills the title format with five arguments: the O/X state mark, the merged RAT string in
     * brackets, the display name, and the name field split after its third character. Example:
     * name "12345" with rats "LTE/3G" gives "[LTE/3G]", "[123" and "45]". rats must hold the key,
     * and the name needs at least three characters.
     */
    public static void applyKoreaOperatorInfo(Context context, OperatorInfo country, Preference child, Map<String, String> rats) {
        LogUtils.logInfo(TAG, "handleOperatorInfoForKor()");
        String key = country.name;
        String rat = rats.get(key);
        String carrierName = getOperatorName(country);

        // getStateMark runs while the arguments are built, so under LGT it also sets this row's
        // summary.
        child.setTitle(context.getString(StringIds.koreaOperatorTitle, getStateMark(country, child), "[".concat(rat).concat("]"), carrierName, "[".concat(key.substring(0, 3)), key.substring(3).concat("]")));
    }

    /**
     * Shows the selection state as summary except in Canada. LTE stays "LTE" for VIA, and unknown
     * plmn values are shown as they are.
     */
    public static void applyRatTitle(OperatorInfo operatorInfo, Preference child, int slotId) {
        if (!SalesCodeFeature.CountryCode.CANADA.isCurrentCountry()) {
            child.setSummary(getStateResId(operatorInfo.countryCode));
        }
        String opSubTitle = RAT_NR.equals(operatorInfo.plmn) ? RAT_5G :
                RAT_LTE.equals(operatorInfo.plmn) && !SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.VIA) ? RAT_4G :
                RAT_UMTS.equals(operatorInfo.plmn) ? RAT_3G :
                RAT_GERAN.equals(operatorInfo.plmn) ? RAT_2G : operatorInfo.plmn;

        String operatorNumeric = operatorInfo.name;
        // Two operator codes get fixed titles with the RAT in parentheses unless the current
        // operator is VAU or VAP; both cases return early.
        if ("50506".equals(operatorNumeric) && !SalesCodeFeature.CarrierOperator.VAU.isCurrentOperator() && !SalesCodeFeature.CarrierOperator.VAP.isCurrentOperator()) {
            child.setTitle("3Telstra(" + opSubTitle + ")");
            return;
        }
        if ("50501".equals(operatorNumeric) && !SalesCodeFeature.CarrierOperator.VAU.isCurrentOperator() && !SalesCodeFeature.CarrierOperator.VAP.isCurrentOperator()) {
            child.setTitle("Telstra(" + opSubTitle + ")");
            return;
        }

        // For IUS, UNE and MAO the slot's SIM serial (default "") goes to setTitleWithRat, which
        // builds its own suffix from the raw plmn instead of opSubTitle.
        if (SalesCodeFeature.CarrierOperator.IUS.isCurrentOperator() || SalesCodeFeature.CarrierOperator.UNE.isCurrentOperator() || SalesCodeFeature.CarrierOperator.MAO.isCurrentOperator()) {
            String simSerialNumber = NetworkProxy.getSimSerialNumber(slotId, "");
            LogUtils.logInfo(TAG, "handleOperatorInfoForRatInfo(slot: %s): %s", slotId, simSerialNumber);
            setTitleWithRat(child, operatorInfo, simSerialNumber);
        } else {
            // Other operators get mcc plus the label in parentheses, with a trailing space.
            child.setTitle(operatorInfo.mcc + " (" + opSubTitle + ") ");
        }
    }

    /**
     * Used for DCM. "44010" rows show their merged list from rats, for example "[4G/3G] " after
     * convertRat's DCM relabelling. Other rows map plmn directly, and any value besides NR, LTE
     * and UMTS shows as GSM. The title uses mnc rather than mcc.
     */
    public static void applyMappedRatTitle(Context context, OperatorInfo operatorInfo, Preference child, Map<String, String> rats) {
        String labelRat;
        if (CODE_KDI.equals(operatorInfo.name)) {
            labelRat = "[" + rats.get(operatorInfo.name) + "] ";
        } else {
            switch (operatorInfo.plmn) {
                case RAT_NR:
                    labelRat = "[5G] ";
                    break;
                case RAT_LTE:
                    labelRat = "[4G] ";
                    break;
                case RAT_UMTS:
                    labelRat = "[3G] ";
                    break;
                default:
                    labelRat = "[GSM] ";
                    break;
            }
        }

        child.setTitle(labelRat + operatorInfo.mnc);
        child.setSummary(operatorInfo.countryCode.equals(COUNTRY_CODE_FORBIDDEN) ? StringIds.networkForbidden : StringIds.networkAvailable);
    }

    /**
     * Same labels as applyMappedRatTitle, but always taken from plmn with no merged list, with mcc
     * as the name and no summary set.
     */
    public static void applyKdiTitle(OperatorInfo operatorInfo, Preference child) {
        String useRat;
        switch (operatorInfo.plmn) {
            case RAT_NR:
                useRat = "[5G] ";
                break;
            case RAT_LTE:
                useRat = "[4G] ";
                break;
            case RAT_UMTS:
                useRat = "[3G] ";
                break;
            default:
                useRat = "[GSM] ";
                break;
        }
        child.setTitle(useRat + operatorInfo.mcc);
    }
}
