/*
 * Parses a comma-separated record of mode number, label and enabled flag into one setting, with
 * equality and hashing over all three fields.
 */
package app.network2;

import java.util.Objects;
import java.util.StringTokenizer;

public class NetworkModeSetting {
    public int mode;
    public String label;
    public boolean enabled;

    /**
     * Needs at least three tokens. StringTokenizer skips empty fields, so "5,,1" yields only two
     * tokens and the third nextToken throws NoSuchElementException; tokens past the third are
     * ignored. A non-numeric first token makes parseInt throw NumberFormatException.
     */
    public NetworkModeSetting(String networkMode) {
        StringTokenizer tokenizer = new StringTokenizer(networkMode, ",");
        String modeToken = tokenizer.nextToken();
        String label = tokenizer.nextToken();
        String enabledToken = tokenizer.nextToken();
        int mode = Integer.parseInt(modeToken);
        // Only the exact token "1" counts as enabled; "true" or " 1" give false.
        boolean enabled = "1".equals(enabledToken);
        setMode(mode);
        setLabel(label);
        setEnabled(enabled);
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public String getLabel() {
        return this.label;
    }

    public int getMode() {
        return this.mode;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NetworkModeSetting)) {
            return false;
        }
        NetworkModeSetting other = (NetworkModeSetting) obj;
        if (other.mode != this.mode
                || !other.label.equals(this.label)
                || other.enabled != this.enabled) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.mode, this.label, this.enabled);
    }
}
