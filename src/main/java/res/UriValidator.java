/*
 * Holds a fixed table of 465 int constants and declares no methods, so there is no shared state
 * and no call order to respect. Each field is a compile-time constant whose value is spelled out
 * in its own name, so a reader can go from a name to its number without a lookup, and javac copies
 * the literal into any class that reads it. Java forbids two fields with one name, so no two
 * constants here can share a value. The 52 blocks separated by blank lines form the rows of a
 * nine-column table, and reading each column downward lists the values in rising order.
 */
package res;

// Resource id constants.
public final class UriValidator
{
	/**
	 * The sorted order does not start here. The first column, read downward, begins at the block
	 * opening with 2131296260 and runs to the last block, which opens with 2131296379. It then
	 * wraps to this block, so 2131296383 comes directly after 2131296379. Worked rank: count the
	 * block opening with 2131296260 as row 0. This block is then row 26, and 2131296383 is value
	 * number 26, zero-based, in ascending order, because each of the 26 rows before it holds one
	 * smaller first-column value.
	 */
	public static final int resId2131296383=2131296383;
	public static final int resId2131296486=2131296486;
	public static final int resId2131296616=2131296616;
	public static final int resId2131296762=2131296762;
	public static final int resId2131296922=2131296922;
	public static final int resId2131297152=2131297152;
	public static final int resId2131297289=2131297289;
	public static final int resId2131297449=2131297449;
	/**
	 * The ninth column holds only 49 values, the fewest of any column, because the three blocks
	 * just before the one opening with 2131296260 stop at eight entries. 2131297750 follows
	 * 2131297749 at the bottom of the last block, the same wrap the first column makes.
	 */
	public static final int resId2131297750=2131297750;


	/**
	 * Moving down one block raises every column. 2131296383 becomes 2131296393 in the first
	 * column, a step of 10, and 2131297750 becomes 2131297751 in the ninth, a step of 1. Because
	 * the steps vary, no value can be worked out from its neighbour by a fixed stride. Each one
	 * has to be read from its own literal.
	 */
	public static final int resId2131296393=2131296393;
	public static final int resId2131296493=2131296493;
	public static final int resId2131296618=2131296618;
	public static final int resId2131296763=2131296763;
	public static final int resId2131296925=2131296925;
	public static final int resId2131297164=2131297164;
	public static final int resId2131297291=2131297291;
	public static final int resId2131297456=2131297456;
	public static final int resId2131297751=2131297751;


	public static final int resId2131296394=2131296394;
	public static final int resId2131296494=2131296494;
	public static final int resId2131296619=2131296619;
	public static final int resId2131296764=2131296764;
	public static final int resId2131296926=2131296926;
	public static final int resId2131297165=2131297165;
	public static final int resId2131297292=2131297292;
	public static final int resId2131297457=2131297457;
	public static final int resId2131297752=2131297752;


	/**
	 * Each field is static final and set from a literal, so it is a constant expression. Any of
	 * these names can therefore serve as a switch case label or as an annotation value. The other
	 * side of this is that a class compiled against this table keeps its own copy of the number.
	 * Changing a literal here without recompiling those classes leaves them using the old value.
	 */
	public static final int resId2131296401=2131296401;
	public static final int resId2131296496=2131296496;
	public static final int resId2131296620=2131296620;
	public static final int resId2131296766=2131296766;
	public static final int resId2131296951=2131296951;
	public static final int resId2131297166=2131297166;
	public static final int resId2131297299=2131297299;
	public static final int resId2131297483=2131297483;
	public static final int resId2131297754=2131297754;


	public static final int resId2131296402=2131296402;
	public static final int resId2131296497=2131296497;
	public static final int resId2131296621=2131296621;
	public static final int resId2131296767=2131296767;
	public static final int resId2131296953=2131296953;
	public static final int resId2131297167=2131297167;
	public static final int resId2131297301=2131297301;
	public static final int resId2131297524=2131297524;
	public static final int resId2131297755=2131297755;


	public static final int resId2131296403=2131296403;
	public static final int resId2131296498=2131296498;
	public static final int resId2131296623=2131296623;
	public static final int resId2131296768=2131296768;
	public static final int resId2131296954=2131296954;
	public static final int resId2131297187=2131297187;
	public static final int resId2131297306=2131297306;
	public static final int resId2131297525=2131297525;
	public static final int resId2131297764=2131297764;


	public static final int resId2131296404=2131296404;
	public static final int resId2131296499=2131296499;
	public static final int resId2131296624=2131296624;
	public static final int resId2131296769=2131296769;
	public static final int resId2131296955=2131296955;
	public static final int resId2131297189=2131297189;
	public static final int resId2131297307=2131297307;
	public static final int resId2131297526=2131297526;
	public static final int resId2131297765=2131297765;


	/**
	 * The name and the literal must stay identical. If only the literal changes, or only the name,
	 * the name no longer spells the value. That breaks the guarantee that distinct names mean
	 * distinct numbers, and the compiler would then accept two differently named fields holding
	 * the same int.
	 */
	public static final int resId2131296405=2131296405;
	public static final int resId2131296501=2131296501;
	public static final int resId2131296625=2131296625;
	public static final int resId2131296770=2131296770;
	public static final int resId2131296958=2131296958;
	public static final int resId2131297190=2131297190;
	public static final int resId2131297308=2131297308;
	public static final int resId2131297527=2131297527;
	public static final int resId2131297767=2131297767;


	public static final int resId2131296406=2131296406;
	public static final int resId2131296502=2131296502;
	public static final int resId2131296627=2131296627;
	public static final int resId2131296771=2131296771;
	public static final int resId2131296959=2131296959;
	public static final int resId2131297191=2131297191;
	public static final int resId2131297309=2131297309;
	public static final int resId2131297538=2131297538;
	public static final int resId2131297769=2131297769;


	/**
	 * Values also rise from left to right within a block, because the whole range of each column
	 * lies below the range of the next. In this block the values climb from 2131296407 to
	 * 2131297770 across the nine entries.
	 */
	public static final int resId2131296407=2131296407;
	public static final int resId2131296503=2131296503;
	public static final int resId2131296628=2131296628;
	public static final int resId2131296772=2131296772;
	public static final int resId2131296960=2131296960;
	public static final int resId2131297194=2131297194;
	public static final int resId2131297310=2131297310;
	public static final int resId2131297539=2131297539;
	public static final int resId2131297770=2131297770;


	public static final int resId2131296409=2131296409;
	public static final int resId2131296505=2131296505;
	public static final int resId2131296629=2131296629;
	public static final int resId2131296773=2131296773;
	public static final int resId2131296961=2131296961;
	public static final int resId2131297195=2131297195;
	public static final int resId2131297311=2131297311;
	public static final int resId2131297540=2131297540;
	public static final int resId2131297771=2131297771;


	public static final int resId2131296411=2131296411;
	public static final int resId2131296506=2131296506;
	public static final int resId2131296632=2131296632;
	public static final int resId2131296774=2131296774;
	public static final int resId2131296962=2131296962;
	public static final int resId2131297198=2131297198;
	public static final int resId2131297312=2131297312;
	public static final int resId2131297541=2131297541;
	public static final int resId2131297772=2131297772;


	public static final int resId2131296412=2131296412;
	public static final int resId2131296507=2131296507;
	public static final int resId2131296633=2131296633;
	public static final int resId2131296794=2131296794;
	public static final int resId2131296963=2131296963;
	public static final int resId2131297199=2131297199;
	public static final int resId2131297313=2131297313;
	public static final int resId2131297565=2131297565;
	public static final int resId2131297773=2131297773;


	/**
	 * All values are positive and fit easily in an int. The largest, 2131297813, sits 16185834
	 * below Integer.MAX_VALUE (2147483647), so a constant added in this range needs no widening to
	 * long.
	 */
	public static final int resId2131296413=2131296413;
	public static final int resId2131296508=2131296508;
	public static final int resId2131296634=2131296634;
	public static final int resId2131296795=2131296795;
	public static final int resId2131296964=2131296964;
	public static final int resId2131297200=2131297200;
	public static final int resId2131297314=2131297314;
	public static final int resId2131297566=2131297566;
	public static final int resId2131297775=2131297775;


	public static final int resId2131296414=2131296414;
	public static final int resId2131296523=2131296523;
	public static final int resId2131296636=2131296636;
	public static final int resId2131296800=2131296800;
	public static final int resId2131296965=2131296965;
	public static final int resId2131297201=2131297201;
	public static final int resId2131297323=2131297323;
	public static final int resId2131297568=2131297568;
	public static final int resId2131297785=2131297785;


	public static final int resId2131296415=2131296415;
	public static final int resId2131296524=2131296524;
	public static final int resId2131296637=2131296637;
	public static final int resId2131296801=2131296801;
	public static final int resId2131296966=2131296966;
	public static final int resId2131297202=2131297202;
	public static final int resId2131297324=2131297324;
	public static final int resId2131297577=2131297577;
	public static final int resId2131297786=2131297786;


	public static final int resId2131296416=2131296416;
	public static final int resId2131296525=2131296525;
	public static final int resId2131296638=2131296638;
	public static final int resId2131296802=2131296802;
	public static final int resId2131296967=2131296967;
	public static final int resId2131297203=2131297203;
	public static final int resId2131297325=2131297325;
	public static final int resId2131297578=2131297578;
	public static final int resId2131297796=2131297796;


	/**
	 * To add a constant and keep the layout, the later entries of its column move down one row and
	 * the overflow carries into the top of the next column. Appending a line to any block still
	 * compiles, but it breaks the rising order read down the columns and the rank arithmetic that
	 * depends on it.
	 */
	public static final int resId2131296417=2131296417;
	public static final int resId2131296528=2131296528;
	public static final int resId2131296639=2131296639;
	public static final int resId2131296803=2131296803;
	public static final int resId2131296968=2131296968;
	public static final int resId2131297207=2131297207;
	public static final int resId2131297326=2131297326;
	public static final int resId2131297580=2131297580;
	public static final int resId2131297797=2131297797;


	public static final int resId2131296419=2131296419;
	public static final int resId2131296529=2131296529;
	public static final int resId2131296641=2131296641;
	public static final int resId2131296806=2131296806;
	public static final int resId2131296970=2131296970;
	public static final int resId2131297211=2131297211;
	public static final int resId2131297329=2131297329;
	public static final int resId2131297582=2131297582;
	public static final int resId2131297799=2131297799;


	public static final int resId2131296422=2131296422;
	public static final int resId2131296532=2131296532;
	public static final int resId2131296642=2131296642;
	public static final int resId2131296807=2131296807;
	public static final int resId2131296971=2131296971;
	public static final int resId2131297212=2131297212;
	public static final int resId2131297330=2131297330;
	public static final int resId2131297631=2131297631;
	public static final int resId2131297800=2131297800;


	public static final int resId2131296429=2131296429;
	public static final int resId2131296544=2131296544;
	public static final int resId2131296643=2131296643;
	public static final int resId2131296809=2131296809;
	public static final int resId2131296972=2131296972;
	public static final int resId2131297213=2131297213;
	public static final int resId2131297331=2131297331;
	public static final int resId2131297635=2131297635;
	public static final int resId2131297801=2131297801;


	public static final int resId2131296430=2131296430;
	public static final int resId2131296553=2131296553;
	public static final int resId2131296644=2131296644;
	public static final int resId2131296810=2131296810;
	public static final int resId2131296973=2131296973;
	public static final int resId2131297214=2131297214;
	public static final int resId2131297333=2131297333;
	public static final int resId2131297636=2131297636;
	public static final int resId2131297804=2131297804;


	public static final int resId2131296432=2131296432;
	public static final int resId2131296565=2131296565;
	public static final int resId2131296647=2131296647;
	public static final int resId2131296815=2131296815;
	public static final int resId2131296974=2131296974;
	public static final int resId2131297217=2131297217;
	public static final int resId2131297335=2131297335;
	public static final int resId2131297637=2131297637;
	/**
	 * 2131297813 ends the ninth column and is the largest value in the table. The distance from
	 * the smallest value, 2131296260, up to it is 1553, yet the table holds only 465 values. Many
	 * numbers in that span therefore have no field in this class.
	 */
	public static final int resId2131297813=2131297813;


	/**
	 * This block and the next two form the bottom rows of the first half and hold eight entries
	 * each, because the ninth column ends in the block above with 2131297813. Each of these rows
	 * still keeps the left-to-right rise, ending with its eighth-column value.
	 */
	public static final int resId2131296433=2131296433;
	public static final int resId2131296571=2131296571;
	public static final int resId2131296648=2131296648;
	public static final int resId2131296816=2131296816;
	public static final int resId2131296975=2131296975;
	public static final int resId2131297220=2131297220;
	public static final int resId2131297336=2131297336;
	public static final int resId2131297669=2131297669;


	public static final int resId2131296434=2131296434;
	public static final int resId2131296572=2131296572;
	public static final int resId2131296653=2131296653;
	public static final int resId2131296819=2131296819;
	public static final int resId2131296977=2131296977;
	public static final int resId2131297231=2131297231;
	public static final int resId2131297341=2131297341;
	public static final int resId2131297671=2131297671;


	/**
	 * 2131296435 is the last value of the first column, 52 values in all. The second column
	 * continues at 2131296436, the second entry of the block opening with 2131296260. Likewise
	 * 2131296574 here is followed by 2131296577 at the head of the third column.
	 */
	public static final int resId2131296435=2131296435;
	public static final int resId2131296574=2131296574;
	public static final int resId2131296658=2131296658;
	public static final int resId2131296820=2131296820;
	public static final int resId2131296978=2131296978;
	public static final int resId2131297237=2131297237;
	public static final int resId2131297347=2131297347;
	public static final int resId2131297674=2131297674;


	/**
	 * This block holds the smallest value, 2131296260, and is row 0 of the sorted table. Its
	 * entries are the first value of each column, with ranks 0, 52, 104, 156, 208, 260, 312, 364
	 * and 416. For example, 2131296436 in the second column has rank 52 because all 52
	 * first-column values are smaller. The last rank, 416 + 49 - 1 = 464, matches the total of
	 * 465.
	 */
	public static final int resId2131296260=2131296260;
	public static final int resId2131296436=2131296436;
	public static final int resId2131296577=2131296577;
	public static final int resId2131296659=2131296659;
	public static final int resId2131296821=2131296821;
	public static final int resId2131296984=2131296984;
	public static final int resId2131297238=2131297238;
	public static final int resId2131297353=2131297353;
	public static final int resId2131297678=2131297678;


	/**
	 * Successive blocks can differ by 1 or by many in the same column. The first column goes
	 * 2131296260, 2131296261, 2131296262 over three blocks and then jumps to 2131296278 in the
	 * block after this one's successor.
	 */
	public static final int resId2131296261=2131296261;
	public static final int resId2131296443=2131296443;
	public static final int resId2131296578=2131296578;
	public static final int resId2131296660=2131296660;
	public static final int resId2131296822=2131296822;
	public static final int resId2131296985=2131296985;
	public static final int resId2131297239=2131297239;
	public static final int resId2131297355=2131297355;
	public static final int resId2131297679=2131297679;


	public static final int resId2131296262=2131296262;
	public static final int resId2131296444=2131296444;
	public static final int resId2131296582=2131296582;
	public static final int resId2131296661=2131296661;
	public static final int resId2131296830=2131296830;
	public static final int resId2131296986=2131296986;
	public static final int resId2131297240=2131297240;
	public static final int resId2131297356=2131297356;
	public static final int resId2131297680=2131297680;


	public static final int resId2131296278=2131296278;
	public static final int resId2131296445=2131296445;
	public static final int resId2131296586=2131296586;
	public static final int resId2131296662=2131296662;
	public static final int resId2131296835=2131296835;
	public static final int resId2131297027=2131297027;
	public static final int resId2131297241=2131297241;
	public static final int resId2131297363=2131297363;
	public static final int resId2131297689=2131297689;


	public static final int resId2131296279=2131296279;
	public static final int resId2131296446=2131296446;
	public static final int resId2131296588=2131296588;
	public static final int resId2131296671=2131296671;
	public static final int resId2131296853=2131296853;
	public static final int resId2131297028=2131297028;
	public static final int resId2131297242=2131297242;
	public static final int resId2131297364=2131297364;
	public static final int resId2131297695=2131297695;


	/**
	 * Each name has the form resId followed by the decimal digits of its value. Code holding a
	 * number can therefore rebuild the matching name as "resId" plus Integer.toString(value). The
	 * class itself offers no mapping from a number back to a field.
	 */
	public static final int resId2131296280=2131296280;
	public static final int resId2131296447=2131296447;
	public static final int resId2131296589=2131296589;
	public static final int resId2131296672=2131296672;
	public static final int resId2131296856=2131296856;
	public static final int resId2131297053=2131297053;
	public static final int resId2131297243=2131297243;
	public static final int resId2131297365=2131297365;
	public static final int resId2131297707=2131297707;


	public static final int resId2131296281=2131296281;
	public static final int resId2131296448=2131296448;
	public static final int resId2131296590=2131296590;
	public static final int resId2131296676=2131296676;
	public static final int resId2131296857=2131296857;
	public static final int resId2131297059=2131297059;
	public static final int resId2131297244=2131297244;
	public static final int resId2131297366=2131297366;
	public static final int resId2131297716=2131297716;


	public static final int resId2131296282=2131296282;
	public static final int resId2131296450=2131296450;
	public static final int resId2131296591=2131296591;
	public static final int resId2131296687=2131296687;
	public static final int resId2131296865=2131296865;
	public static final int resId2131297060=2131297060;
	public static final int resId2131297245=2131297245;
	public static final int resId2131297367=2131297367;
	public static final int resId2131297719=2131297719;


	public static final int resId2131296283=2131296283;
	public static final int resId2131296451=2131296451;
	public static final int resId2131296592=2131296592;
	public static final int resId2131296688=2131296688;
	public static final int resId2131296866=2131296866;
	public static final int resId2131297061=2131297061;
	public static final int resId2131297246=2131297246;
	public static final int resId2131297369=2131297369;
	public static final int resId2131297731=2131297731;


	public static final int resId2131296284=2131296284;
	public static final int resId2131296452=2131296452;
	public static final int resId2131296593=2131296593;
	public static final int resId2131296690=2131296690;
	public static final int resId2131296874=2131296874;
	public static final int resId2131297062=2131297062;
	public static final int resId2131297247=2131297247;
	public static final int resId2131297371=2131297371;
	public static final int resId2131297732=2131297732;


	/**
	 * As public static final primitives these fields cannot be reassigned at run time. A read that
	 * the compiler inlines as a constant does not cause this class to be initialized at all.
	 */
	public static final int resId2131296285=2131296285;
	public static final int resId2131296453=2131296453;
	public static final int resId2131296594=2131296594;
	public static final int resId2131296692=2131296692;
	public static final int resId2131296875=2131296875;
	public static final int resId2131297063=2131297063;
	public static final int resId2131297249=2131297249;
	public static final int resId2131297372=2131297372;
	public static final int resId2131297733=2131297733;


	public static final int resId2131296286=2131296286;
	public static final int resId2131296454=2131296454;
	public static final int resId2131296595=2131296595;
	public static final int resId2131296693=2131296693;
	public static final int resId2131296876=2131296876;
	public static final int resId2131297070=2131297070;
	public static final int resId2131297256=2131297256;
	public static final int resId2131297374=2131297374;
	public static final int resId2131297734=2131297734;


	public static final int resId2131296288=2131296288;
	public static final int resId2131296455=2131296455;
	public static final int resId2131296596=2131296596;
	public static final int resId2131296700=2131296700;
	public static final int resId2131296877=2131296877;
	public static final int resId2131297072=2131297072;
	public static final int resId2131297257=2131297257;
	public static final int resId2131297375=2131297375;
	public static final int resId2131297735=2131297735;


	public static final int resId2131296289=2131296289;
	public static final int resId2131296456=2131296456;
	public static final int resId2131296597=2131296597;
	public static final int resId2131296702=2131296702;
	public static final int resId2131296882=2131296882;
	public static final int resId2131297099=2131297099;
	public static final int resId2131297258=2131297258;
	public static final int resId2131297377=2131297377;
	public static final int resId2131297736=2131297736;


	public static final int resId2131296290=2131296290;
	public static final int resId2131296457=2131296457;
	public static final int resId2131296600=2131296600;
	public static final int resId2131296703=2131296703;
	public static final int resId2131296883=2131296883;
	public static final int resId2131297106=2131297106;
	public static final int resId2131297260=2131297260;
	public static final int resId2131297378=2131297378;
	public static final int resId2131297737=2131297737;


	/**
	 * The class is final, so the table cannot be extended by subclassing. It declares no
	 * constructor, so Java supplies a public no-argument one. An instance would carry no instance
	 * state, because every member is static and reached through the class name.
	 */
	public static final int resId2131296329=2131296329;
	public static final int resId2131296458=2131296458;
	public static final int resId2131296602=2131296602;
	public static final int resId2131296718=2131296718;
	public static final int resId2131296891=2131296891;
	public static final int resId2131297112=2131297112;
	public static final int resId2131297261=2131297261;
	public static final int resId2131297379=2131297379;
	public static final int resId2131297738=2131297738;


	public static final int resId2131296330=2131296330;
	public static final int resId2131296460=2131296460;
	public static final int resId2131296604=2131296604;
	public static final int resId2131296719=2131296719;
	public static final int resId2131296905=2131296905;
	public static final int resId2131297113=2131297113;
	public static final int resId2131297263=2131297263;
	public static final int resId2131297380=2131297380;
	public static final int resId2131297739=2131297739;


	public static final int resId2131296342=2131296342;
	public static final int resId2131296461=2131296461;
	public static final int resId2131296606=2131296606;
	public static final int resId2131296725=2131296725;
	public static final int resId2131296906=2131296906;
	public static final int resId2131297114=2131297114;
	public static final int resId2131297264=2131297264;
	public static final int resId2131297381=2131297381;
	public static final int resId2131297740=2131297740;


	public static final int resId2131296343=2131296343;
	public static final int resId2131296462=2131296462;
	public static final int resId2131296607=2131296607;
	public static final int resId2131296729=2131296729;
	public static final int resId2131296909=2131296909;
	public static final int resId2131297115=2131297115;
	public static final int resId2131297265=2131297265;
	public static final int resId2131297383=2131297383;
	public static final int resId2131297741=2131297741;


	public static final int resId2131296344=2131296344;
	public static final int resId2131296463=2131296463;
	public static final int resId2131296608=2131296608;
	public static final int resId2131296730=2131296730;
	public static final int resId2131296912=2131296912;
	public static final int resId2131297120=2131297120;
	public static final int resId2131297266=2131297266;
	public static final int resId2131297384=2131297384;
	public static final int resId2131297742=2131297742;


	/**
	 * The sixth column here shows 2131297134 following 2131297120 in the block above, a step of
	 * 14. Its neighbours across the row still keep the left-to-right rise, from 2131296345 to
	 * 2131297743.
	 */
	public static final int resId2131296345=2131296345;
	public static final int resId2131296465=2131296465;
	public static final int resId2131296609=2131296609;
	public static final int resId2131296732=2131296732;
	public static final int resId2131296913=2131296913;
	public static final int resId2131297134=2131297134;
	public static final int resId2131297271=2131297271;
	public static final int resId2131297385=2131297385;
	public static final int resId2131297743=2131297743;


	public static final int resId2131296346=2131296346;
	public static final int resId2131296466=2131296466;
	public static final int resId2131296610=2131296610;
	public static final int resId2131296739=2131296739;
	public static final int resId2131296914=2131296914;
	public static final int resId2131297141=2131297141;
	public static final int resId2131297273=2131297273;
	public static final int resId2131297387=2131297387;
	public static final int resId2131297744=2131297744;


	public static final int resId2131296348=2131296348;
	public static final int resId2131296473=2131296473;
	public static final int resId2131296611=2131296611;
	public static final int resId2131296741=2131296741;
	public static final int resId2131296916=2131296916;
	public static final int resId2131297145=2131297145;
	public static final int resId2131297274=2131297274;
	public static final int resId2131297388=2131297388;
	public static final int resId2131297745=2131297745;


	public static final int resId2131296359=2131296359;
	public static final int resId2131296474=2131296474;
	public static final int resId2131296612=2131296612;
	public static final int resId2131296742=2131296742;
	public static final int resId2131296917=2131296917;
	public static final int resId2131297146=2131297146;
	public static final int resId2131297275=2131297275;
	public static final int resId2131297389=2131297389;
	public static final int resId2131297746=2131297746;


	public static final int resId2131296363=2131296363;
	public static final int resId2131296475=2131296475;
	public static final int resId2131296614=2131296614;
	public static final int resId2131296745=2131296745;
	public static final int resId2131296918=2131296918;
	public static final int resId2131297150=2131297150;
	public static final int resId2131297279=2131297279;
	public static final int resId2131297390=2131297390;
	public static final int resId2131297748=2131297748;


	/**
	 * This is the bottom row of the second half. After it, each column wraps to the first block of
	 * the file: 2131296379 is followed by 2131296383, and 2131297749 by 2131297750. For the first
	 * eight columns, the column then continues through the block opening with 2131296435 before
	 * moving to the next column.
	 */
	public static final int resId2131296379=2131296379;
	public static final int resId2131296478=2131296478;
	public static final int resId2131296615=2131296615;
	public static final int resId2131296750=2131296750;
	public static final int resId2131296919=2131296919;
	public static final int resId2131297151=2131297151;
	public static final int resId2131297288=2131297288;
	public static final int resId2131297448=2131297448;
	public static final int resId2131297749=2131297749;
}
