package app.belralia.model;

/**
 * One entry of the SIM's preferred network (PLMN) list, as PreferredNetworkRepository reads and
 * writes it through SemTelephoneSDK.NetworkInfo: its index in the list, operator name, PLMN, the
 * GSM, GSM compact and UTRAN access technology flags, and the mode of the write (add, edit or
 * delete).
 */
public class PreferredNetworkInfo {
    public final int index;
    public final String operator;
    public final String plmn;
    public final int gsmAct;
    public final int gsmCompactAct;
    public final int utranAct;
    public final int mode;

    public PreferredNetworkInfo(int index, String operator, String plmn, int gsmAct, int gsmCompactAct, int utranAct, int mode) {
        this.index = index;
        this.operator = operator;
        this.plmn = plmn;
        this.gsmAct = gsmAct;
        this.gsmCompactAct = gsmCompactAct;
        this.utranAct = utranAct;
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "PreferredNetworkInfo : " + index + "/" + operator + "/" + plmn + "/" + gsmAct + "/" + gsmCompactAct + "/" + utranAct + "/" + mode;
    }
}
