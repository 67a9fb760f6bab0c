package app.belralia.model;

/**
 * One closed subscriber group (femtocell) network from the SDK's CSG list: the list type it was
 * read with, its CSG id, name, PLMN, radio access technology, category (UNKNOWN, ALLOWED or
 * OPERATOR) and signal strength.
 */
public class CsgNetwork {
    public final int type;
    public final int id;
    public final String name;
    public final String plmn;
    public final int rat;
    public final String category;
    public final int signalStrength;
    /** The category as the network list shows it (UNKNOWN, ALLOWED, OPERATOR or CONNECTED). */
    public final String status;
    /** The PLMN the SDK reported for the network; null when it gave none. */
    public final String info;

    public CsgNetwork(int type, int id, String name, String plmn, int rat, String category, int signalStrength) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.plmn = plmn;
        this.rat = rat;
        this.category = category;
        this.signalStrength = signalStrength;
        this.status = category;
        this.info = plmn;
    }

    @Override
    public String toString() {
        return "CsgNetwork : " + type + "/" + id + "/" + name + "/" + plmn + "/" + rat + "/" + category + "/" + signalStrength;
    }
}
