/*
 * Holds string resource ids as ints, in two sets. The first is a grid of blank finals named
 * stringId plus a letter and an optional digit, filled with fixed numbers in a static initializer.
 * The second gives readable names to two platform strings and to the app's R.string entries.
 * Several readable names share one entry and several similar names point to different entries, so
 * a name alone does not tell which text is shown. No value here is computed from another; each
 * field is read as a plain int.
 */
package app.dialogres;

// String resource ids
public final class StringResIds {
    /**
     * Each letter from A to Z has four fields: the bare letter plus suffixes 0, 1 and 2. As blank
     * finals, each must be assigned exactly once in the static block below, or compilation fails,
     * so a new declaration needs a matching assignment there.
     */
    public static final int stringIdA;
    public static final int stringIdA0;
    public static final int stringIdA1;
    public static final int stringIdA2;

    public static final int stringIdB;
    public static final int stringIdB0;
    public static final int stringIdB1;
    public static final int stringIdB2;

    public static final int stringIdC;
    public static final int stringIdC0;
    public static final int stringIdC1;
    public static final int stringIdC2;

    public static final int stringIdD;
    public static final int stringIdD0;
    public static final int stringIdD1;
    public static final int stringIdD2;

    public static final int stringIdE;
    public static final int stringIdE0;
    public static final int stringIdE1;
    public static final int stringIdE2;

    public static final int stringIdF;
    public static final int stringIdF0;
    public static final int stringIdF1;
    public static final int stringIdF2;

    public static final int stringIdG;
    public static final int stringIdG0;
    public static final int stringIdG1;
    public static final int stringIdG2;

    public static final int stringIdH;
    public static final int stringIdH0;
    public static final int stringIdH1;
    public static final int stringIdH2;

    public static final int stringIdI;
    public static final int stringIdI0;
    public static final int stringIdI1;
    public static final int stringIdI2;

    public static final int stringIdJ;
    public static final int stringIdJ0;
    public static final int stringIdJ1;
    public static final int stringIdJ2;

    public static final int stringIdK;
    public static final int stringIdK0;
    public static final int stringIdK1;
    public static final int stringIdK2;

    public static final int stringIdL;
    public static final int stringIdL0;
    public static final int stringIdL1;
    public static final int stringIdL2;

    public static final int stringIdM;
    public static final int stringIdM0;
    public static final int stringIdM1;
    public static final int stringIdM2;

    public static final int stringIdN;
    public static final int stringIdN0;
    public static final int stringIdN1;
    public static final int stringIdN2;

    public static final int stringIdO;
    public static final int stringIdO0;
    public static final int stringIdO1;
    public static final int stringIdO2;

    public static final int stringIdP;
    public static final int stringIdP0;
    public static final int stringIdP1;
    public static final int stringIdP2;

    public static final int stringIdQ;
    public static final int stringIdQ0;
    public static final int stringIdQ1;
    public static final int stringIdQ2;

    public static final int stringIdR;
    public static final int stringIdR0;
    public static final int stringIdR1;
    public static final int stringIdR2;

    public static final int stringIdS;
    public static final int stringIdS0;
    public static final int stringIdS1;
    public static final int stringIdS2;

    public static final int stringIdT;
    public static final int stringIdT0;
    public static final int stringIdT1;
    public static final int stringIdT2;

    public static final int stringIdU;
    public static final int stringIdU0;
    public static final int stringIdU1;
    public static final int stringIdU2;

    public static final int stringIdV;
    public static final int stringIdV0;
    public static final int stringIdV1;
    public static final int stringIdV2;

    public static final int stringIdW;
    public static final int stringIdW0;
    public static final int stringIdW1;
    public static final int stringIdW2;

    public static final int stringIdX;
    public static final int stringIdX0;
    public static final int stringIdX1;
    public static final int stringIdX2;

    public static final int stringIdY;
    public static final int stringIdY0;
    public static final int stringIdY1;
    public static final int stringIdY2;

    public static final int stringIdZ;
    public static final int stringIdZ0;
    public static final int stringIdZ1;
    public static final int stringIdZ2;

    /**
     * Lowercase a through f carry one more suffix, 3, which gives five fields per letter. From g
     * onward there are again four.
     */
    public static final int stringIda;
    public static final int stringIda0;
    public static final int stringIda1;
    public static final int stringIda2;
    public static final int stringIda3;

    public static final int stringIdb;
    public static final int stringIdb0;
    public static final int stringIdb1;
    public static final int stringIdb2;
    public static final int stringIdb3;

    public static final int stringIdc;
    public static final int stringIdc0;
    public static final int stringIdc1;
    public static final int stringIdc2;
    public static final int stringIdc3;

    public static final int stringIdd;
    public static final int stringIdd0;
    public static final int stringIdd1;
    public static final int stringIdd2;
    public static final int stringIdd3;

    public static final int stringIde;
    public static final int stringIde0;
    public static final int stringIde1;
    public static final int stringIde2;
    public static final int stringIde3;

    public static final int stringIdf;
    public static final int stringIdf0;
    public static final int stringIdf1;
    public static final int stringIdf2;
    public static final int stringIdf3;

    public static final int stringIdg;
    public static final int stringIdg0;
    public static final int stringIdg1;
    public static final int stringIdg2;

    public static final int stringIdh;
    public static final int stringIdh0;
    public static final int stringIdh1;
    public static final int stringIdh2;

    public static final int stringIdi;
    public static final int stringIdi0;
    public static final int stringIdi1;
    public static final int stringIdi2;

    public static final int stringIdj;
    public static final int stringIdj0;
    public static final int stringIdj1;
    public static final int stringIdj2;

    public static final int stringIdk;
    public static final int stringIdk0;
    public static final int stringIdk1;
    public static final int stringIdk2;

    public static final int stringIdl;
    public static final int stringIdl0;
    public static final int stringIdl1;
    public static final int stringIdl2;

    public static final int stringIdm;
    public static final int stringIdm0;
    public static final int stringIdm1;
    public static final int stringIdm2;

    public static final int stringIdn;
    public static final int stringIdn0;
    public static final int stringIdn1;
    public static final int stringIdn2;

    public static final int stringIdo;
    public static final int stringIdo0;
    public static final int stringIdo1;
    public static final int stringIdo2;

    public static final int stringIdp;
    public static final int stringIdp0;
    public static final int stringIdp1;
    public static final int stringIdp2;

    public static final int stringIdq;
    public static final int stringIdq0;
    public static final int stringIdq1;
    public static final int stringIdq2;

    public static final int stringIdr;
    public static final int stringIdr0;
    public static final int stringIdr1;
    public static final int stringIdr2;

    public static final int stringIds;
    public static final int stringIds0;
    public static final int stringIds1;
    public static final int stringIds2;

    public static final int stringIdt;
    public static final int stringIdt0;
    public static final int stringIdt1;
    public static final int stringIdt2;

    public static final int stringIdu;
    public static final int stringIdu0;
    public static final int stringIdu1;
    public static final int stringIdu2;

    public static final int stringIdv;
    public static final int stringIdv0;
    public static final int stringIdv1;
    public static final int stringIdv2;

    public static final int stringIdw;
    public static final int stringIdw0;
    public static final int stringIdw1;
    public static final int stringIdw2;

    public static final int stringIdx;
    public static final int stringIdx0;
    public static final int stringIdx1;
    public static final int stringIdx2;

    public static final int stringIdy;
    public static final int stringIdy0;
    public static final int stringIdy1;
    public static final int stringIdy2;

    public static final int stringIdz;
    public static final int stringIdz0;
    public static final int stringIdz1;
    public static final int stringIdz2;

    static {

        // Assignments follow the declaration order. Because these fields get their values here
        // rather than in their declarations, they are not constant variables. The compiler does
        // not copy them into other classes, reading one first runs this initializer, and none can
        // be used as a switch case label or annotation value.
        stringIdA = 2131952781;
        stringIdA0 = 2131953183;
        stringIdA1 = 2131953786;
        stringIdA2 = 2131953841;

        // Each column rises from letter to letter. For example, the bare-letter column runs from
        // 2131952781 for A to 2131952928 for Z, with gaps such as 2131952880 for O and 2131952890
        // for P.
        stringIdB = 2131952862;
        stringIdB0 = 2131953184;
        stringIdB1 = 2131953787;
        stringIdB2 = 2131953842;

        stringIdC = 2131952863;
        stringIdC0 = 2131953185;
        stringIdC1 = 2131953788;
        stringIdC2 = 2131954421;

        stringIdD = 2131952864;
        stringIdD0 = 2131953186;
        stringIdD1 = 2131953789;
        stringIdD2 = 2131954422;

        stringIdE = 2131952865;
        stringIdE0 = 2131953187;
        stringIdE1 = 2131953791;
        stringIdE2 = 2131954502;

        stringIdF = 2131952866;
        stringIdF0 = 2131953188;
        stringIdF1 = 2131953792;
        stringIdF2 = 2131954506;

        stringIdG = 2131952869;
        stringIdG0 = 2131953189;
        stringIdG1 = 2131953793;
        stringIdG2 = 2131954507;

        stringIdH = 2131952871;
        stringIdH0 = 2131953190;
        stringIdH1 = 2131953794;
        stringIdH2 = 2131954529;

        stringIdI = 2131952872;
        stringIdI0 = 2131953191;
        stringIdI1 = 2131953795;
        stringIdI2 = 2131954530;

        stringIdJ = 2131952873;
        stringIdJ0 = 2131953192;
        stringIdJ1 = 2131953796;
        stringIdJ2 = 2131954532;

        stringIdK = 2131952874;
        // Column 0 also has gaps between neighbours, such as J0 = 2131953192 and K0 = 2131953230.
        // The numbers are stored as written, and none is derived from another.
        stringIdK0 = 2131953230;
        stringIdK1 = 2131953797;
        stringIdK2 = 2131954533;

        stringIdL = 2131952877;
        stringIdL0 = 2131953231;
        stringIdL1 = 2131953798;
        stringIdL2 = 2131954535;

        stringIdM = 2131952878;
        stringIdM0 = 2131953232;
        stringIdM1 = 2131953799;
        stringIdM2 = 2131954536;

        stringIdN = 2131952879;
        stringIdN0 = 2131953266;
        stringIdN1 = 2131953800;
        stringIdN2 = 2131954647;

        stringIdO = 2131952880;
        stringIdO0 = 2131953267;
        stringIdO1 = 2131953801;
        stringIdO2 = 2131954651;

        stringIdP = 2131952890;
        stringIdP0 = 2131953269;
        stringIdP1 = 2131953803;
        stringIdP2 = 2131954652;

        stringIdQ = 2131952891;
        stringIdQ0 = 2131953270;
        stringIdQ1 = 2131953804;
        stringIdQ2 = 2131954653;

        stringIdR = 2131952894;
        stringIdR0 = 2131953271;
        stringIdR1 = 2131953805;
        stringIdR2 = 2131954654;

        stringIdS = 2131952904;
        stringIdS0 = 2131953273;
        stringIdS1 = 2131953807;
        stringIdS2 = 2131954655;

        stringIdT = 2131952907;
        stringIdT0 = 2131953346;
        stringIdT1 = 2131953808;
        stringIdT2 = 2131954656;

        stringIdU = 2131952911;
        stringIdU0 = 2131953347;
        stringIdU1 = 2131953809;
        stringIdU2 = 2131954657;

        stringIdV = 2131952912;
        stringIdV0 = 2131953348;
        stringIdV1 = 2131953810;
        stringIdV2 = 2131954717;

        stringIdW = 2131952913;
        stringIdW0 = 2131953350;
        stringIdW1 = 2131953811;
        stringIdW2 = 2131954731;

        stringIdX = 2131952917;
        stringIdX0 = 2131953351;
        stringIdX1 = 2131953812;
        stringIdX2 = 2131954732;

        stringIdY = 2131952926;
        stringIdY0 = 2131953361;
        stringIdY1 = 2131953813;
        stringIdY2 = 2131954733;

        stringIdZ = 2131952928;
        stringIdZ0 = 2131953364;
        stringIdZ1 = 2131953814;
        stringIdZ2 = 2131954734;

        // In every column shared with the uppercase groups, each lowercase value is lower than
        // each uppercase one. For example, z0 = 2131953182 sits just under A0 = 2131953183.
        stringIda = 2131951674;
        stringIda0 = 2131952975;
        stringIda1 = 2131953365;
        stringIda2 = 2131953815;
        // a3 through f3 rise from 2131954735 to 2131954746, just above Z2 = 2131954734, the top of
        // the uppercase column 2.
        stringIda3 = 2131954735;
        stringIdb = 2131951675;
        stringIdb0 = 2131952976;
        stringIdb1 = 2131953368;
        stringIdb2 = 2131953816;
        stringIdb3 = 2131954736;

        stringIdc = 2131951676;
        stringIdc0 = 2131952978;
        stringIdc1 = 2131953369;
        stringIdc2 = 2131953817;
        stringIdc3 = 2131954737;

        stringIdd = 2131951677;
        stringIdd0 = 2131952979;
        stringIdd1 = 2131953370;
        stringIdd2 = 2131953818;
        stringIdd3 = 2131954738;

        stringIde = 2131951678;
        stringIde0 = 2131952981;
        stringIde1 = 2131953371;
        stringIde2 = 2131953819;
        stringIde3 = 2131954744;

        stringIdf = 2131951680;
        stringIdf0 = 2131952984;
        stringIdf1 = 2131953372;
        stringIdf2 = 2131953820;
        stringIdf3 = 2131954746;

        stringIdg = 2131951682;
        stringIdg0 = 2131952985;
        stringIdg1 = 2131953401;
        // Lowercase column 2 is a run of consecutive numbers from a2 = 2131953815 to z2 =
        // 2131953840, and A2 = 2131953841 follows it.
        stringIdg2 = 2131953821;

        stringIdh = 2131951684;
        stringIdh0 = 2131952986;
        stringIdh1 = 2131953519;
        stringIdh2 = 2131953822;

        stringIdi = 2131951686;
        stringIdi0 = 2131952987;
        stringIdi1 = 2131953526;
        stringIdi2 = 2131953823;

        stringIdj = 2131951687;
        stringIdj0 = 2131952988;
        stringIdj1 = 2131953563;
        stringIdj2 = 2131953824;

        stringIdk = 2131951688;
        stringIdk0 = 2131952989;
        stringIdk1 = 2131953700;
        stringIdk2 = 2131953825;

        stringIdl = 2131951689;
        stringIdl0 = 2131953131;
        stringIdl1 = 2131953707;
        stringIdl2 = 2131953826;

        stringIdm = 2131951690;
        stringIdm0 = 2131953132;
        stringIdm1 = 2131953713;
        stringIdm2 = 2131953827;

        stringIdn = 2131951708;
        stringIdn0 = 2131953133;
        stringIdn1 = 2131953758;
        stringIdn2 = 2131953828;

        stringIdo = 2131951709;
        stringIdo0 = 2131953134;
        stringIdo1 = 2131953759;
        stringIdo2 = 2131953829;

        stringIdp = 2131951713;
        stringIdp0 = 2131953136;
        stringIdp1 = 2131953764;
        stringIdp2 = 2131953830;

        stringIdq = 2131951715;
        stringIdq0 = 2131953137;
        stringIdq1 = 2131953765;
        stringIdq2 = 2131953831;

        stringIdr = 2131951763;
        stringIdr0 = 2131953148;
        stringIdr1 = 2131953766;
        stringIdr2 = 2131953832;

        stringIds = 2131951788;
        stringIds0 = 2131953151;
        stringIds1 = 2131953767;
        stringIds2 = 2131953833;

        stringIdt = 2131951838;
        stringIdt0 = 2131953154;
        stringIdt1 = 2131953768;
        stringIdt2 = 2131953834;

        stringIdu = 2131951839;
        stringIdu0 = 2131953155;
        stringIdu1 = 2131953769;
        stringIdu2 = 2131953835;

        // The bare-letter column jumps here, from u = 2131951839 to v = 2131952101.
        stringIdv = 2131952101;
        stringIdv0 = 2131953171;
        stringIdv1 = 2131953770;
        stringIdv2 = 2131953836;

        stringIdw = 2131952268;
        stringIdw0 = 2131953173;
        stringIdw1 = 2131953782;
        stringIdw2 = 2131953837;

        stringIdx = 2131952269;
        stringIdx0 = 2131953174;
        stringIdx1 = 2131953783;
        stringIdx2 = 2131953838;

        stringIdy = 2131952270;
        stringIdy0 = 2131953181;
        stringIdy1 = 2131953784;
        stringIdy2 = 2131953839;

        stringIdz = 2131952271;
        stringIdz0 = 2131953182;
        stringIdz1 = 2131953785;
        stringIdz2 = 2131953840;
    }
    /**
     * From here each field is set in its declaration, which runs after the static block above in
     * textual order. No field here reads one set above, so that order changes no value. ok and
     * cancel come from the platform's android.R.string, not the app's R class.
     */
    public static final int ok = android.R.string.ok;
    public static final int cancel = android.R.string.cancel;

    /**
     * Whether these fields are compile-time constants depends on whether the referenced R fields
     * are constant themselves. If they are, the compiler copies the values into code that reads
     * these fields.
     */
    public static final int turnOn5gTitle = com.samsung.android.app.telephonyui.R.string.tile_turn_on_5g_title;
    public static final int network5gLabel = com.samsung.android.app.telephonyui.R.string.tile_network_5g_label;
    public static final int turnOn5gDetail = com.samsung.android.app.telephonyui.R.string.tile_turn_on_5g_detail;
    public static final int volteTileTitle = com.samsung.android.app.telephonyui.R.string.tile_volte_title;
    public static final int volteDetailDescription = com.samsung.android.app.telephonyui.R.string.tile_volte_detail;
    /**
     * settingChangeBlockedToast and settingsChangeNotAllowed are the same resource,
     * tile_setting_change_blocked. Editing that string changes both, and separating them needs a
     * new resource for one of them.
     */
    public static final int settingChangeBlockedToast = com.samsung.android.app.telephonyui.R.string.tile_setting_change_blocked;
    public static final int settingsChangeNotAllowed = com.samsung.android.app.telephonyui.R.string.tile_setting_change_blocked;
    /**
     * airplaneModeToast and airplaneModeOn share tile_airplane_mode_on. This airplaneModeOn is an
     * int resource id and is unrelated to the boolean of the same name in CarrierUiCallHandler.
     */
    public static final int airplaneModeToast = com.samsung.android.app.telephonyui.R.string.tile_airplane_mode_on;
    public static final int airplaneModeOn = com.samsung.android.app.telephonyui.R.string.tile_airplane_mode_on;
    /**
     * noSimToast and noSimCard share tile_no_sim.
     */
    public static final int noSimToast = com.samsung.android.app.telephonyui.R.string.tile_no_sim;
    public static final int noSimCard = com.samsung.android.app.telephonyui.R.string.tile_no_sim;
    public static final int lowPowerModeToast = com.samsung.android.app.telephonyui.R.string.tile_low_power_mode;
    public static final int volteNotSupported = com.samsung.android.app.telephonyui.R.string.tile_volte_not_supported;
    public static final int dataSuspendedTitle = com.samsung.android.app.telephonyui.R.string.data_suspended_title;
    public static final int dataSuspendedMessage = com.samsung.android.app.telephonyui.R.string.data_suspended_message;
    public static final int dataSuspendedOkButton = com.samsung.android.app.telephonyui.R.string.data_suspended_ok;
    public static final int dataRoamTitle = com.samsung.android.app.telephonyui.R.string.data_roam_title;
    /**
     * dataRoamEnabledMessage and dataRoamDisabledMessage are separate resources, so the choice
     * between them is made where they are read, not here.
     */
    public static final int dataRoamEnabledMessage = com.samsung.android.app.telephonyui.R.string.data_roam_enabled_message;
    public static final int dataRoamDisabledMessage = com.samsung.android.app.telephonyui.R.string.data_roam_disabled_message;
    public static final int dataRoamPositiveButton = com.samsung.android.app.telephonyui.R.string.data_roam_settings;
    public static final int dataRoamNegativeButton = com.samsung.android.app.telephonyui.R.string.data_roam_close;
    public static final int autoTimeSetTitle = com.samsung.android.app.telephonyui.R.string.auto_time_set_title;
    public static final int autoTimeSetMessage = com.samsung.android.app.telephonyui.R.string.auto_time_set_message;
    public static final int rebootingToast = com.samsung.android.app.telephonyui.R.string.rebooting_toast;
    /**
     * positiveButton and negativeButton point to dialog_ok and dialog_cancel. These are different
     * resources from ok and cancel above, and from okButton, buttonOk, positiveButtonLabel and
     * cancelButtonLabel below.
     */
    public static final int positiveButton = com.samsung.android.app.telephonyui.R.string.dialog_ok;
    public static final int negativeButton = com.samsung.android.app.telephonyui.R.string.dialog_cancel;
    /**
     * Despite the word key in its name, this field holds an R.string id like every other field
     * here.
     */
    public static final int mobileNetworkPopupDoNotShowKey = com.samsung.android.app.telephonyui.R.string.mobile_network_popup_do_not_show_key;
    public static final int networkSelectionFailed = com.samsung.android.app.telephonyui.R.string.network_selection_failed;
    public static final int networkSelectionFailedIllegalSim = com.samsung.android.app.telephonyui.R.string.network_selection_failed_illegal_sim;
    /**
     * networkSelectionSucceeded and networkSelectionSucceededWithOperator are two resources, one
     * for each message form.
     */
    public static final int networkSelectionSucceeded = com.samsung.android.app.telephonyui.R.string.network_selection_succeeded;
    public static final int networkSelectionSucceededWithOperator = com.samsung.android.app.telephonyui.R.string.network_selection_succeeded_operator;
    /**
     * The galsarel_ entries run from here through unlockingSim. unlockFailed and unlockSucceeded
     * each come as a plain field plus NetworkSubset, Regional and ServiceProvider variants, each a
     * separate resource, while the unlocking messages add CarrierNetwork and Sim forms.
     */
    public static final int carrierNetworkLockedMessage = com.samsung.android.app.telephonyui.R.string.galsarel_carrier_network_locked;
    public static final int depersonalizationFailed = com.samsung.android.app.telephonyui.R.string.galsarel_depersonalization_failed;
    public static final int depersonalizationSucceeded = com.samsung.android.app.telephonyui.R.string.galsarel_depersonalization_succeeded;
    public static final int dismissButton = com.samsung.android.app.telephonyui.R.string.galsarel_dismiss;
    public static final int enterUnlockCodeMessage = com.samsung.android.app.telephonyui.R.string.galsarel_enter_unlock_code;
    public static final int invalidSimLabel = com.samsung.android.app.telephonyui.R.string.galsarel_invalid_sim;
    public static final int networkLockTitle = com.samsung.android.app.telephonyui.R.string.galsarel_network_lock_title;
    public static final int networkLockedMessage = com.samsung.android.app.telephonyui.R.string.galsarel_network_locked;
    public static final int networkSubsetLockedMessage = com.samsung.android.app.telephonyui.R.string.galsarel_network_subset_locked;
    public static final int okButton = com.samsung.android.app.telephonyui.R.string.galsarel_ok;
    public static final int regionalLockHelp = com.samsung.android.app.telephonyui.R.string.galsarel_regional_lock_help;
    public static final int regionalLockTitle = com.samsung.android.app.telephonyui.R.string.galsarel_regional_lock_title;
    public static final int regionalLockedMessage = com.samsung.android.app.telephonyui.R.string.galsarel_regional_locked;
    /**
     * retriesLeftMany and retriesLeftOne are two R.string entries rather than a plurals resource,
     * so choosing between them by count happens where they are read.
     */
    public static final int retriesLeftMany = com.samsung.android.app.telephonyui.R.string.galsarel_retries_left_many;
    public static final int retriesLeftOne = com.samsung.android.app.telephonyui.R.string.galsarel_retries_left_one;
    public static final int retryCountdown = com.samsung.android.app.telephonyui.R.string.galsarel_retry_countdown;
    public static final int serviceProviderLockedMessage = com.samsung.android.app.telephonyui.R.string.galsarel_service_provider_locked;
    public static final int simLockedHint = com.samsung.android.app.telephonyui.R.string.galsarel_sim_locked_hint;
    public static final int simLockedMessage = com.samsung.android.app.telephonyui.R.string.galsarel_sim_locked;
    public static final int unlockButton = com.samsung.android.app.telephonyui.R.string.galsarel_unlock;
    public static final int unlockFailed = com.samsung.android.app.telephonyui.R.string.galsarel_unlock_failed;
    public static final int unlockFailedNetworkSubset = com.samsung.android.app.telephonyui.R.string.galsarel_unlock_failed_subset;
    public static final int unlockFailedRegional = com.samsung.android.app.telephonyui.R.string.galsarel_unlock_failed_regional;
    public static final int unlockFailedServiceProvider = com.samsung.android.app.telephonyui.R.string.galsarel_unlock_failed_provider;
    public static final int unlockSucceeded = com.samsung.android.app.telephonyui.R.string.galsarel_unlock_succeeded;
    public static final int unlockSucceededNetworkSubset = com.samsung.android.app.telephonyui.R.string.galsarel_unlock_succeeded_subset;
    public static final int unlockSucceededRegional = com.samsung.android.app.telephonyui.R.string.galsarel_unlock_succeeded_regional;
    public static final int unlockSucceededServiceProvider = com.samsung.android.app.telephonyui.R.string.galsarel_unlock_succeeded_provider;
    public static final int unlockingCarrierNetwork = com.samsung.android.app.telephonyui.R.string.galsarel_unlocking_carrier;
    public static final int unlockingNetwork = com.samsung.android.app.telephonyui.R.string.galsarel_unlocking_network;
    public static final int unlockingNetworkSubset = com.samsung.android.app.telephonyui.R.string.galsarel_unlocking_subset;
    public static final int unlockingServiceProvider = com.samsung.android.app.telephonyui.R.string.galsarel_unlocking_provider;
    public static final int unlockingSim = com.samsung.android.app.telephonyui.R.string.galsarel_unlocking_sim;
    /**
     * The auto_reject_ and block_mode_ entries each provide a title, a notification text and a
     * dialog message as separate resources.
     */
    public static final int autoRejectTitle = com.samsung.android.app.telephonyui.R.string.auto_reject_title;
    public static final int autoRejectNotificationText = com.samsung.android.app.telephonyui.R.string.auto_reject_notification_text;
    public static final int autoRejectDialogMessage = com.samsung.android.app.telephonyui.R.string.auto_reject_dialog_message;
    public static final int blockModeTitle = com.samsung.android.app.telephonyui.R.string.block_mode_title;
    public static final int blockModeNotificationText = com.samsung.android.app.telephonyui.R.string.block_mode_notification_text;
    public static final int blockModeDialogMessage = com.samsung.android.app.telephonyui.R.string.block_mode_dialog_message;
    /**
     * positiveButtonLabel is the app's own R.string.ok, a different resource from the platform's
     * android.R.string.ok held in ok. negativeButtonLabel points at block_mode_settings, not at a
     * cancel string.
     */
    public static final int positiveButtonLabel = com.samsung.android.app.telephonyui.R.string.ok;
    public static final int negativeButtonLabel = com.samsung.android.app.telephonyui.R.string.block_mode_settings;
    /**
     * Fields ending in Lgt, Ktt, Dcm, China or Tablet point to resources separate from their plain
     * counterparts, for example callSetupFailedText and callSetupFailedTextLgt. Nothing here picks
     * between them.
     */
    public static final int callSetupFailedText = com.samsung.android.app.telephonyui.R.string.ns_call_setup_failed_text;
    public static final int callSetupFailedTextLgt = com.samsung.android.app.telephonyui.R.string.ns_call_setup_failed_text_lgt;
    public static final int callSetupFailedTitle = com.samsung.android.app.telephonyui.R.string.ns_call_setup_failed_title;
    public static final int callSetupFailedTitleLgt = com.samsung.android.app.telephonyui.R.string.ns_call_setup_failed_title_lgt;
    public static final int dataDisconnectedDomesticText = com.samsung.android.app.telephonyui.R.string.ns_data_disconnected_domestic_text;
    public static final int dataDisconnectedDomesticTitle = com.samsung.android.app.telephonyui.R.string.ns_data_disconnected_domestic_title;
    public static final int dataRoamingMessage = com.samsung.android.app.telephonyui.R.string.ns_data_roaming_message;
    public static final int dataRoamingMessageChina = com.samsung.android.app.telephonyui.R.string.ns_data_roaming_message_china;
    public static final int dataRoamingNegative = com.samsung.android.app.telephonyui.R.string.ns_data_roaming_negative;
    public static final int dataRoamingPositive = com.samsung.android.app.telephonyui.R.string.ns_data_roaming_positive;
    public static final int dataRoamingTitle = com.samsung.android.app.telephonyui.R.string.ns_data_roaming_title;
    public static final int dataSelectionErrorToast = com.samsung.android.app.telephonyui.R.string.ns_data_selection_error_toast;
    public static final int dataSelectionErrorToastLgt = com.samsung.android.app.telephonyui.R.string.ns_data_selection_error_toast_lgt;
    public static final int dataSelectionMessage = com.samsung.android.app.telephonyui.R.string.ns_data_selection_message;
    public static final int dataSelectionMessageLgt = com.samsung.android.app.telephonyui.R.string.ns_data_selection_message_lgt;
    public static final int dataSelectionNegative = com.samsung.android.app.telephonyui.R.string.ns_data_selection_negative;
    public static final int dataSelectionNegativeLgt = com.samsung.android.app.telephonyui.R.string.ns_data_selection_negative_lgt;
    public static final int dataSelectionPositive = com.samsung.android.app.telephonyui.R.string.ns_data_selection_positive;
    public static final int dataSelectionPositiveLgt = com.samsung.android.app.telephonyui.R.string.ns_data_selection_positive_lgt;
    public static final int dataSelectionTitle = com.samsung.android.app.telephonyui.R.string.ns_data_selection_title;
    /**
     * dataSelectionTitle has two variants, Ktt and Lgt. The data-selection message, buttons and
     * error toast have only an Lgt form, and the toast also has a Roaming form.
     */
    public static final int dataSelectionTitleKtt = com.samsung.android.app.telephonyui.R.string.ns_data_selection_title_ktt;
    public static final int dataSelectionTitleLgt = com.samsung.android.app.telephonyui.R.string.ns_data_selection_title_lgt;
    public static final int dataSelectionToast = com.samsung.android.app.telephonyui.R.string.ns_data_selection_toast;
    public static final int dataSelectionToastLgt = com.samsung.android.app.telephonyui.R.string.ns_data_selection_toast_lgt;
    public static final int dataSelectionToastRoaming = com.samsung.android.app.telephonyui.R.string.ns_data_selection_toast_roaming;
    public static final int dataUsageChoiceButton = com.samsung.android.app.telephonyui.R.string.ns_data_usage_choice_button;
    public static final int dataUsageChoiceMessage = com.samsung.android.app.telephonyui.R.string.ns_data_usage_choice_message;
    public static final int dataUsageChoiceTitle = com.samsung.android.app.telephonyui.R.string.ns_data_usage_choice_title;
    public static final int defaultNegativeButton = com.samsung.android.app.telephonyui.R.string.ns_default_negative_button;
    public static final int defaultPositiveButton = com.samsung.android.app.telephonyui.R.string.ns_default_positive_button;
    public static final int disable2gNotificationText = com.samsung.android.app.telephonyui.R.string.ns_disable_2g_notification_text;
    public static final int disable2gNotificationTitle = com.samsung.android.app.telephonyui.R.string.ns_disable_2g_notification_title;
    public static final int fiveGOffNotificationAction = com.samsung.android.app.telephonyui.R.string.ns_five_g_off_notification_action;
    public static final int fiveGOffNotificationText = com.samsung.android.app.telephonyui.R.string.ns_five_g_off_notification_text;
    public static final int fiveGOffNotificationTitle = com.samsung.android.app.telephonyui.R.string.ns_five_g_off_notification_title;
    public static final int globalNetworkDialogMessage = com.samsung.android.app.telephonyui.R.string.ns_global_network_dialog_message;
    public static final int globalNetworkDialogTitle = com.samsung.android.app.telephonyui.R.string.ns_global_network_dialog_title;
    public static final int internetPdnOffDialogMessage = com.samsung.android.app.telephonyui.R.string.ns_internet_pdn_off_dialog_message;
    public static final int internetPdnOffDialogTitle = com.samsung.android.app.telephonyui.R.string.ns_internet_pdn_off_dialog_title;
    /**
     * The kor_open_roaming, ktt_roaming, lgt_roaming and skt_roaming groups each have their own
     * title and message fields. lgtRoamingMessage1 to 4 and sktRoamingMessage1 and 2 are separate
     * numbered resources rather than one string.
     */
    public static final int korOpenRoamingMessage = com.samsung.android.app.telephonyui.R.string.ns_kor_open_roaming_message;
    public static final int korOpenRoamingNegative = com.samsung.android.app.telephonyui.R.string.ns_kor_open_roaming_negative;
    public static final int korOpenRoamingPositive = com.samsung.android.app.telephonyui.R.string.ns_kor_open_roaming_positive;
    public static final int korOpenRoamingTitle = com.samsung.android.app.telephonyui.R.string.ns_kor_open_roaming_title;
    public static final int kttRoamingMessage = com.samsung.android.app.telephonyui.R.string.ns_ktt_roaming_message;
    public static final int kttRoamingNegative = com.samsung.android.app.telephonyui.R.string.ns_ktt_roaming_negative;
    public static final int kttRoamingNotice = com.samsung.android.app.telephonyui.R.string.ns_ktt_roaming_notice;
    public static final int kttRoamingOffToast = com.samsung.android.app.telephonyui.R.string.ns_ktt_roaming_off_toast;
    public static final int kttRoamingOnToast = com.samsung.android.app.telephonyui.R.string.ns_ktt_roaming_on_toast;
    public static final int kttRoamingPositive = com.samsung.android.app.telephonyui.R.string.ns_ktt_roaming_positive;
    public static final int kttRoamingTitle = com.samsung.android.app.telephonyui.R.string.ns_ktt_roaming_title;
    public static final int lgtRoamingConfirmToast = com.samsung.android.app.telephonyui.R.string.ns_lgt_roaming_confirm_toast;
    public static final int lgtRoamingMessage1 = com.samsung.android.app.telephonyui.R.string.ns_lgt_roaming_message_1;
    public static final int lgtRoamingMessage2 = com.samsung.android.app.telephonyui.R.string.ns_lgt_roaming_message_2;
    public static final int lgtRoamingMessage3 = com.samsung.android.app.telephonyui.R.string.ns_lgt_roaming_message_3;
    public static final int lgtRoamingMessage4 = com.samsung.android.app.telephonyui.R.string.ns_lgt_roaming_message_4;
    public static final int lgtRoamingOffToast = com.samsung.android.app.telephonyui.R.string.ns_lgt_roaming_off_toast;
    public static final int lgtRoamingPositive = com.samsung.android.app.telephonyui.R.string.ns_lgt_roaming_positive;
    public static final int lgtRoamingTitle = com.samsung.android.app.telephonyui.R.string.ns_lgt_roaming_title;
    public static final int lteOnlyNotificationText = com.samsung.android.app.telephonyui.R.string.ns_lte_only_notification_text;
    public static final int lteOnlyNotificationTitle = com.samsung.android.app.telephonyui.R.string.ns_lte_only_notification_title;
    public static final int mobileDataOffNotificationText = com.samsung.android.app.telephonyui.R.string.ns_mobile_data_off_notification_text;
    public static final int mobileDataOffNotificationTitle = com.samsung.android.app.telephonyui.R.string.ns_mobile_data_off_notification_title;
    public static final int mobileDataOffTurnOnAction = com.samsung.android.app.telephonyui.R.string.ns_mobile_data_off_turn_on_action;
    public static final int multiSimNotice = com.samsung.android.app.telephonyui.R.string.ns_multi_sim_notice;
    public static final int networkMode5gLteWcdma = com.samsung.android.app.telephonyui.R.string.ns_network_mode_5g_lte_wcdma;
    public static final int networkModeLteWcdma = com.samsung.android.app.telephonyui.R.string.ns_network_mode_lte_wcdma;
    public static final int networkSelectionText = com.samsung.android.app.telephonyui.R.string.ns_network_selection_text;
    public static final int networkSelectionTitle = com.samsung.android.app.telephonyui.R.string.ns_network_selection_title;
    public static final int numericTextComma = com.samsung.android.app.telephonyui.R.string.ns_numeric_text_comma;
    public static final int numericTextPeriod = com.samsung.android.app.telephonyui.R.string.ns_numeric_text_period;
    public static final int rebootDialogMessage = com.samsung.android.app.telephonyui.R.string.ns_reboot_dialog_message;
    public static final int rebootDialogTitle = com.samsung.android.app.telephonyui.R.string.ns_reboot_dialog_title;
    public static final int roamingCurrentOperatorTitle = com.samsung.android.app.telephonyui.R.string.ns_roaming_current_operator_title;
    public static final int roamingDisconnectedText = com.samsung.android.app.telephonyui.R.string.ns_roaming_disconnected_text;
    public static final int roamingDisconnectedTextDcm = com.samsung.android.app.telephonyui.R.string.ns_roaming_disconnected_text_dcm;
    public static final int roamingDisconnectedTextLgt = com.samsung.android.app.telephonyui.R.string.ns_roaming_disconnected_text_lgt;
    public static final int roamingDisconnectedTitle = com.samsung.android.app.telephonyui.R.string.ns_roaming_disconnected_title;
    public static final int roamingDisconnectedTitleDcm = com.samsung.android.app.telephonyui.R.string.ns_roaming_disconnected_title_dcm;
    public static final int roamingDisconnectedTitleLgt = com.samsung.android.app.telephonyui.R.string.ns_roaming_disconnected_title_lgt;
    public static final int roamingNetScanningText = com.samsung.android.app.telephonyui.R.string.ns_roaming_net_scanning_text;
    public static final int roamingNetScanningTitle = com.samsung.android.app.telephonyui.R.string.ns_roaming_net_scanning_title;
    public static final int roamingRegFailLgtText = com.samsung.android.app.telephonyui.R.string.ns_roaming_reg_fail_lgt_text;
    public static final int roamingRegFailLgtTitle = com.samsung.android.app.telephonyui.R.string.ns_roaming_reg_fail_lgt_title;
    public static final int roamingRegFailText = com.samsung.android.app.telephonyui.R.string.ns_roaming_reg_fail_text;
    public static final int roamingRegFailTitle = com.samsung.android.app.telephonyui.R.string.ns_roaming_reg_fail_title;
    /**
     * sim1Name and sim2Name are ns_ resources, distinct from sim1Label and sim2Label further down,
     * which are rts_ resources.
     */
    public static final int sim1Name = com.samsung.android.app.telephonyui.R.string.ns_sim_1_name;
    public static final int sim2Name = com.samsung.android.app.telephonyui.R.string.ns_sim_2_name;
    public static final int sktRoamingMessage1 = com.samsung.android.app.telephonyui.R.string.ns_skt_roaming_message_1;
    public static final int sktRoamingMessage2 = com.samsung.android.app.telephonyui.R.string.ns_skt_roaming_message_2;
    public static final int sktRoamingTitle = com.samsung.android.app.telephonyui.R.string.ns_skt_roaming_title;
    public static final int sktSingleSimNotice = com.samsung.android.app.telephonyui.R.string.ns_skt_single_sim_notice;
    public static final int turnOn5gMessage = com.samsung.android.app.telephonyui.R.string.ns_turn_on_5g_message;
    public static final int voicemailNumberUnavailable = com.samsung.android.app.telephonyui.R.string.voicemail_number_unavailable;
    public static final int voicemailDialTitle = com.samsung.android.app.telephonyui.R.string.voicemail_dial_title;
    public static final int voicemailDialMessage = com.samsung.android.app.telephonyui.R.string.voicemail_dial_message;
    /**
     * cancelButtonLabel is the app's R.string.cancel, separate from both the platform cancel above
     * and from negativeButton's dialog_cancel.
     */
    public static final int cancelButtonLabel = com.samsung.android.app.telephonyui.R.string.cancel;
    /**
     * The rts_ entries start here. The numbers inside names such as defaultRejectCause16Message
     * are copied from the resource names; they are part of the name, not values the fields hold.
     */
    public static final int defaultRejectCause16Message = com.samsung.android.app.telephonyui.R.string.rts_default_reject_cause16_message;
    public static final int defaultRejectCause2Message = com.samsung.android.app.telephonyui.R.string.rts_default_reject_cause2_message;
    public static final int defaultRejectCause7Message = com.samsung.android.app.telephonyui.R.string.rts_default_reject_cause7_message;
    public static final int defaultRejectMessage = com.samsung.android.app.telephonyui.R.string.rts_default_reject_message;
    public static final int domainRejectCause19Message = com.samsung.android.app.telephonyui.R.string.rts_domain_reject_cause19_message;
    public static final int domainRejectCause3Message = com.samsung.android.app.telephonyui.R.string.rts_domain_reject_cause3_message;
    public static final int domainRejectCause6Message = com.samsung.android.app.telephonyui.R.string.rts_domain_reject_cause6_message;
    public static final int domainRejectCause7NrMessage = com.samsung.android.app.telephonyui.R.string.rts_domain_reject_cause7_nr_message;
    public static final int domainRejectCause8Message = com.samsung.android.app.telephonyui.R.string.rts_domain_reject_cause8_message;
    public static final int domainRejectMessage = com.samsung.android.app.telephonyui.R.string.rts_domain_reject_message;
    public static final int kttRoamingFailMessage = com.samsung.android.app.telephonyui.R.string.rts_ktt_roaming_fail_message;
    public static final int kttRoamingFailTitle = com.samsung.android.app.telephonyui.R.string.rts_ktt_roaming_fail_title;
    public static final int lteRejectCause19Message = com.samsung.android.app.telephonyui.R.string.rts_lte_reject_cause19_message;
    public static final int lteRejectMessage = com.samsung.android.app.telephonyui.R.string.rts_lte_reject_message;
    public static final int notificationRejectText = com.samsung.android.app.telephonyui.R.string.rts_notification_reject_text;
    public static final int notificationRejectTextTablet = com.samsung.android.app.telephonyui.R.string.rts_notification_reject_text_tablet;
    public static final int rejectCause22Text = com.samsung.android.app.telephonyui.R.string.rts_reject_cause22_text;
    public static final int rejectCause255Text = com.samsung.android.app.telephonyui.R.string.rts_reject_cause255_text;
    public static final int rejectCause2Text = com.samsung.android.app.telephonyui.R.string.rts_reject_cause2_text;
    public static final int rejectCause3Text = com.samsung.android.app.telephonyui.R.string.rts_reject_cause3_text;
    public static final int rejectCause6Text = com.samsung.android.app.telephonyui.R.string.rts_reject_cause6_text;
    public static final int rejectCause7Text = com.samsung.android.app.telephonyui.R.string.rts_reject_cause7_text;
    public static final int rejectCause8Text = com.samsung.android.app.telephonyui.R.string.rts_reject_cause8_text;
    /**
     * From reject_common on, several fields keep the snake_case of their resource names with the
     * rts_ prefix dropped.
     */
    public static final int reject_common = com.samsung.android.app.telephonyui.R.string.rts_reject_common;
    public static final int reject_illegal_me = com.samsung.android.app.telephonyui.R.string.rts_reject_illegal_me;
    public static final int reject_illegal_ue = com.samsung.android.app.telephonyui.R.string.rts_reject_illegal_ue;
    public static final int reject_imsi_unknown = com.samsung.android.app.telephonyui.R.string.rts_reject_imsi_unknown;
    public static final int reject_plmn_not_allowed = com.samsung.android.app.telephonyui.R.string.rts_reject_plmn_not_allowed;
    public static final int reject_plmn_service_not_allowed = com.samsung.android.app.telephonyui.R.string.rts_reject_plmn_service_not_allowed;
    public static final int restart = com.samsung.android.app.telephonyui.R.string.rts_restart;
    public static final int roamingFailTitle = com.samsung.android.app.telephonyui.R.string.rts_roaming_fail_title;
    public static final int roamingNotificationRejectText = com.samsung.android.app.telephonyui.R.string.rts_roaming_notification_reject_text;
    public static final int roamingNotificationRejectTextTablet = com.samsung.android.app.telephonyui.R.string.rts_roaming_notification_reject_text_tablet;
    public static final int roamingRejectCause13Message = com.samsung.android.app.telephonyui.R.string.rts_roaming_reject_cause13_message;
    public static final int roamingRejectCause16Message = com.samsung.android.app.telephonyui.R.string.rts_roaming_reject_cause16_message;
    public static final int roamingRejectCause16Title = com.samsung.android.app.telephonyui.R.string.rts_roaming_reject_cause16_title;
    public static final int roamingRejectCause20Message = com.samsung.android.app.telephonyui.R.string.rts_roaming_reject_cause20_message;
    public static final int roamingRejectCause2Message = com.samsung.android.app.telephonyui.R.string.rts_roaming_reject_cause2_message;
    public static final int roamingRejectCause7Message = com.samsung.android.app.telephonyui.R.string.rts_roaming_reject_cause7_message;
    public static final int roamingRejectCause7Title = com.samsung.android.app.telephonyui.R.string.rts_roaming_reject_cause7_title;
    public static final int roamingRejectMessage = com.samsung.android.app.telephonyui.R.string.rts_roaming_reject_message;
    public static final int roamingRejectTitle = com.samsung.android.app.telephonyui.R.string.rts_roaming_reject_title;
    public static final int rtsNotificationTitle = com.samsung.android.app.telephonyui.R.string.rts_notification_title;
    public static final int sim1Label = com.samsung.android.app.telephonyui.R.string.rts_sim1_label;
    public static final int sim2Label = com.samsung.android.app.telephonyui.R.string.rts_sim2_label;
    public static final int sktRoamingFailMessage = com.samsung.android.app.telephonyui.R.string.rts_skt_roaming_fail_message;
    /**
     * The skt_reject_ fields mirror the plain reject_ fields but point to separate rts_skt_
     * resources. skt_reject_roaming and skt_reject_service_not_allowed have no plain counterpart,
     * and reject_common and reject_plmn_not_allowed have no skt_ one.
     */
    public static final int skt_reject_illegal_me = com.samsung.android.app.telephonyui.R.string.rts_skt_reject_illegal_me;
    public static final int skt_reject_illegal_ue = com.samsung.android.app.telephonyui.R.string.rts_skt_reject_illegal_ue;
    public static final int skt_reject_imsi_unknown = com.samsung.android.app.telephonyui.R.string.rts_skt_reject_imsi_unknown;
    public static final int skt_reject_plmn_service_not_allowed = com.samsung.android.app.telephonyui.R.string.rts_skt_reject_plmn_service_not_allowed;
    public static final int skt_reject_roaming = com.samsung.android.app.telephonyui.R.string.rts_skt_reject_roaming;
    public static final int skt_reject_service_not_allowed = com.samsung.android.app.telephonyui.R.string.rts_skt_reject_service_not_allowed;
    public static final int rtsActionLabel = com.samsung.android.app.telephonyui.R.string.rts_action_label;
    /**
     * The kor_ entries start here. network_resetting, changing_network_settings, exception_plmn
     * and network_reset_title keep snake_case names, while the rest use camelCase.
     */
    public static final int network_resetting = com.samsung.android.app.telephonyui.R.string.kor_network_resetting;
    public static final int changing_network_settings = com.samsung.android.app.telephonyui.R.string.kor_changing_network_settings;
    public static final int exception_plmn = com.samsung.android.app.telephonyui.R.string.kor_exception_plmn;
    public static final int network_reset_title = com.samsung.android.app.telephonyui.R.string.kor_network_reset_title;
    public static final int lteModeDialogTitle = com.samsung.android.app.telephonyui.R.string.kor_lte_mode_dialog_title;
    public static final int buttonOk = com.samsung.android.app.telephonyui.R.string.kor_button_ok;
    public static final int noticeDialogTitle = com.samsung.android.app.telephonyui.R.string.kor_notice_dialog_title;
    public static final int noticeDialogMessage = com.samsung.android.app.telephonyui.R.string.kor_notice_dialog_message;
    /**
     * No declaration here depends on another, so a new string id can be added anywhere in this
     * list.
     */
    public static final int mccChangedToast = com.samsung.android.app.telephonyui.R.string.kor_mcc_changed_toast;
}
