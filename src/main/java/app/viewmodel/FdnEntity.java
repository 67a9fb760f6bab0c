package app.viewmodel;

/**
 * An FDN on/off request or state: whether FDN is on, the PIN2 that guards the change, the data key of
 * the SIM's FDN setting, and the result code that EnableFdnRepository sets.
 */
public class FdnEntity {
    public boolean enabled;
    public String pinPw;
    public String key;
    public int resultCode;

    public FdnEntity(boolean enabled, String pinPw, String key, int resultCode) {
        this.enabled = enabled;
        this.pinPw = pinPw;
        this.key = key;
        this.resultCode = resultCode;
    }
}
