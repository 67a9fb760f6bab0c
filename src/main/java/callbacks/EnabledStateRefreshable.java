package callbacks;

/** A preference that works out again whether it is enabled (after the call state or a setting changed). */
public interface EnabledStateRefreshable {
    void refreshEnabled();
}
