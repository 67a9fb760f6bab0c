package app.viewmodel;

/**
 * One on/off value, as AutoConfigurationRepository reports composer auth availability.
 */
public class BooleanHolder {
    public boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }
}
