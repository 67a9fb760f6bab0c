package app.viewmodel;

/**
 * A PIN2 change request: the old PIN2 (or the PUK2 when PIN2 is blocked), the new PIN2, the data key
 * of the SIM's FDN setting, and the result code that ChangeFdnPasswordRepository sets.
 */
public class FdnPasswordItem {
    public String oldPassword;
    public String newPassword;
    public String puk2;
    public String dataKey;
    public int resultCode;

    public FdnPasswordItem(String oldPassword, String newPassword, String puk2, String dataKey) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.puk2 = puk2;
        this.dataKey = dataKey;
    }
}
