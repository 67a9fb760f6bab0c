package app.viewmodel;

/**
 * One fixed-dialling-number contact on a SIM, with the PIN2 that guards changes, its ADN index, the
 * data key of the SIM's FDN setting, and the SIM's capacity as FdnRepository reads it.
 */
public class FdnEntry {
    public String name;
    public String number;
    public String pin2;
    public String adnIndex;
    public String dataKey;
    public int maxCount;
    public int usedCount;
    public int nameMaxLength;
    public int numberMaxLength;

    public FdnEntry(String name, String number, String dataKey) {
        this.name = name;
        this.number = number;
        this.dataKey = dataKey;
    }

    public FdnEntry(String name, String number, String pin2, String adnIndex, String dataKey) {
        this(name, number, dataKey);
        this.pin2 = pin2;
        this.adnIndex = adnIndex;
    }
}
