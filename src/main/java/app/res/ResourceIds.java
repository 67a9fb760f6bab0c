package app.res;

/**
 * Every constant here shares the package byte 0x7F and the type byte 0x07, and only the low 16-bit
 * entry index varies. Each name spells its value in hex, so a name and its value must change
 * together.
 */
public final class ResourceIds {
    /**
     * 0x7F070000 is 2131165184, and entry 0xCA adds 202, giving 2131165386. These static final int
     * constants are copied into every class that reads them, so a changed value reaches those
     * classes only when they are recompiled.
     */
    public static final int RES_ID_7F0700CA = 2131165386;
    public static final int RES_ID_7F0701FA = 2131165690;
    public static final int RES_ID_7F0700CC = 2131165388;
    public static final int RES_ID_7F0701FB = 2131165691;
    public static final int RES_ID_7F0700CE = 2131165390;
    public static final int RES_ID_7F0701FC = 2131165692;
    public static final int RES_ID_7F0700CF = 2131165391;
    public static final int RES_ID_7F0701FD = 2131165693;
    public static final int RES_ID_7F0700D0 = 2131165392;
    public static final int RES_ID_7F0701FE = 2131165694;
    public static final int RES_ID_7F0700D1 = 2131165393;
    public static final int RES_ID_7F0703CA = 2131166154;
    public static final int RES_ID_7F0700D2 = 2131165394;
    public static final int RES_ID_7F070426 = 2131166246;
    public static final int RES_ID_7F0700D3 = 2131165395;
    public static final int RES_ID_7F070427 = 2131166247;
    public static final int RES_ID_7F0700D9 = 2131165401;
    public static final int RES_ID_7F070428 = 2131166248;
    public static final int RES_ID_7F0700DB = 2131165403;
    public static final int RES_ID_7F070429 = 2131166249;
    public static final int RES_ID_7F0700DC = 2131165404;
    public static final int RES_ID_7F07042A = 2131166250;
    public static final int RES_ID_7F0700E4 = 2131165412;
    public static final int RES_ID_7F07042B = 2131166251;
    public static final int RES_ID_7F0700E5 = 2131165413;
    public static final int RES_ID_7F07042C = 2131166252;
    public static final int RES_ID_7F0700EA = 2131165418;
    public static final int RES_ID_7F07042D = 2131166253;
    public static final int RES_ID_7F0700EB = 2131165419;
    public static final int RES_ID_7F07042E = 2131166254;
    public static final int RES_ID_7F0700EF = 2131165423;
    public static final int RES_ID_7F07042F = 2131166255;
    public static final int RES_ID_7F0700F2 = 2131165426;
    public static final int RES_ID_7F070430 = 2131166256;
    public static final int RES_ID_7F0700F8 = 2131165432;
    public static final int RES_ID_7F070431 = 2131166257;
    public static final int RES_ID_7F0700FC = 2131165436;
    public static final int RES_ID_7F070432 = 2131166258;
    public static final int RES_ID_7F0700FD = 2131165437;
    public static final int RES_ID_7F070433 = 2131166259;
    public static final int RES_ID_7F07010F = 2131165455;
    public static final int RES_ID_7F070434 = 2131166260;
    public static final int RES_ID_7F070110 = 2131165456;
    public static final int RES_ID_7F070435 = 2131166261;
    public static final int RES_ID_7F070114 = 2131165460;
    public static final int RES_ID_7F070436 = 2131166262;
    public static final int RES_ID_7F070115 = 2131165461;
    public static final int RES_ID_7F070437 = 2131166263;
    public static final int RES_ID_7F070119 = 2131165465;
    public static final int RES_ID_7F070438 = 2131166264;
    public static final int RES_ID_7F070136 = 2131165494;
    public static final int RES_ID_7F070439 = 2131166265;
    /**
     * Declaration order does not follow value order. This entry, 0x7F070029, is the lowest in the
     * class even though it appears midway.
     */
    public static final int RES_ID_7F070029 = 2131165225;
    public static final int RES_ID_7F07014A = 2131165514;
    public static final int RES_ID_7F07043A = 2131166266;
    public static final int RES_ID_7F07002B = 2131165227;
    public static final int RES_ID_7F0701C7 = 2131165639;
    public static final int RES_ID_7F07043B = 2131166267;
    public static final int RES_ID_7F07002C = 2131165228;
    public static final int RES_ID_7F0701C8 = 2131165640;
    public static final int RES_ID_7F07043C = 2131166268;
    public static final int RES_ID_7F070031 = 2131165233;
    public static final int RES_ID_7F0701C9 = 2131165641;
    public static final int RES_ID_7F07043D = 2131166269;
    public static final int RES_ID_7F070039 = 2131165241;
    public static final int RES_ID_7F0701CA = 2131165642;
    public static final int RES_ID_7F07043E = 2131166270;
    public static final int RES_ID_7F070047 = 2131165255;
    public static final int RES_ID_7F0701CB = 2131165643;
    public static final int RES_ID_7F07043F = 2131166271;
    public static final int RES_ID_7F070053 = 2131165267;
    public static final int RES_ID_7F0701CC = 2131165644;
    public static final int RES_ID_7F070440 = 2131166272;
    public static final int RES_ID_7F070055 = 2131165269;
    public static final int RES_ID_7F0701CD = 2131165645;
    public static final int RES_ID_7F070441 = 2131166273;
    public static final int RES_ID_7F070059 = 2131165273;
    public static final int RES_ID_7F0701CE = 2131165646;
    public static final int RES_ID_7F070442 = 2131166274;
    public static final int RES_ID_7F07005C = 2131165276;
    public static final int RES_ID_7F0701CF = 2131165647;
    public static final int RES_ID_7F07044F = 2131166287;
    public static final int RES_ID_7F07007D = 2131165309;
    public static final int RES_ID_7F0701D0 = 2131165648;
    /**
     * 0x6F0 is 1776, so 0x7F0706F0 = 2131165184 + 1776 = 2131166960.
     */
    public static final int RES_ID_7F0706F0 = 2131166960;
    public static final int RES_ID_7F07007F = 2131165311;
    public static final int RES_ID_7F0701D1 = 2131165649;
    public static final int RES_ID_7F0706F1 = 2131166961;
    public static final int RES_ID_7F070091 = 2131165329;
    public static final int RES_ID_7F0701D2 = 2131165650;
    public static final int RES_ID_7F0706F2 = 2131166962;
    public static final int RES_ID_7F07009B = 2131165339;
    public static final int RES_ID_7F0701D3 = 2131165651;
    public static final int RES_ID_7F0706F3 = 2131166963;
    public static final int RES_ID_7F07009C = 2131165340;
    public static final int RES_ID_7F0701D4 = 2131165652;
    public static final int RES_ID_7F0706F4 = 2131166964;
    public static final int RES_ID_7F0700A4 = 2131165348;
    public static final int RES_ID_7F0701D5 = 2131165653;
    public static final int RES_ID_7F0706F5 = 2131166965;
    public static final int RES_ID_7F0700A5 = 2131165349;
    public static final int RES_ID_7F0701D6 = 2131165654;
    public static final int RES_ID_7F0706F6 = 2131166966;
    public static final int RES_ID_7F0700A6 = 2131165350;
    public static final int RES_ID_7F0701E9 = 2131165673;
    public static final int RES_ID_7F0706F7 = 2131166967;
    public static final int RES_ID_7F0700A7 = 2131165351;
    public static final int RES_ID_7F0701EB = 2131165675;
    public static final int RES_ID_7F070707 = 2131166983;
    public static final int RES_ID_7F0700A8 = 2131165352;
    public static final int RES_ID_7F0701EC = 2131165676;
    public static final int RES_ID_7F070708 = 2131166984;
    public static final int RES_ID_7F0700A9 = 2131165353;
    public static final int RES_ID_7F0701ED = 2131165677;
    public static final int RES_ID_7F0700C0 = 2131165376;
    public static final int RES_ID_7F0701EE = 2131165678;
    public static final int RES_ID_7F0700C1 = 2131165377;
    public static final int RES_ID_7F0701F1 = 2131165681;
    public static final int RES_ID_7F0700C2 = 2131165378;
    public static final int RES_ID_7F0701F7 = 2131165687;
    public static final int RES_ID_7F0700C3 = 2131165379;
    public static final int RES_ID_7F0701F8 = 2131165688;
    public static final int RES_ID_7F0700C4 = 2131165380;
    public static final int RES_ID_7F0701F9 = 2131165689;
    public static final int LETTER_TEXT_SIZE = com.samsung.android.app.telephonyui.R.dimen.contact_letter_text_size;
    public static final int rounded_corner_radius = com.samsung.android.app.telephonyui.R.dimen.rounded_corner_radius;
    public static final int SMALL_DIMEN = com.samsung.android.app.telephonyui.R.dimen.call_background_small_dimen;
    public static final int SMALL_DIMEN_NEW = com.samsung.android.app.telephonyui.R.dimen.call_background_small_dimen_new;
    public static final int LARGE_DIMEN = com.samsung.android.app.telephonyui.R.dimen.call_background_large_dimen;
    public static final int LARGE_DIMEN_NEW = com.samsung.android.app.telephonyui.R.dimen.call_background_large_dimen_new;
    public static final int OFFSET = com.samsung.android.app.telephonyui.R.dimen.call_background_offset;
    public static final int OFFSET_NEW = com.samsung.android.app.telephonyui.R.dimen.call_background_offset_new;
    public static final int SCREEN_WIDTH_RATIO = com.samsung.android.app.telephonyui.R.dimen.call_background_screen_width_ratio;
    public static final int PREVIEW_RATIO = com.samsung.android.app.telephonyui.R.dimen.call_background_preview_ratio;
}
