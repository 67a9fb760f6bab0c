package app.viewmodel;

/**
 * A SIM slot and its on/off state, as ImsSettingsRepository reads it.
 */
public class StateHolder {
    public int count;
    public boolean enabled;
}
