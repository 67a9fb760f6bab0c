/*
 * Holds one network mode as a display name and an int value, with equality over both fields, so
 * two items built from the same pair compare equal.
 */
package app.network2;

import java.util.Objects;

public class NetworkModeItem {
    public int value;
    public String name;

    public NetworkModeItem(String name, int value) {
        setName(name);
        setValue(value);
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return this.value;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NetworkModeItem)) {
            return false;
        }
        NetworkModeItem other = (NetworkModeItem) obj;
        if (!other.name.equals(this.name) || other.value != this.value) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal items hash alike and work as HashMap or
        // HashSet keys.
        return Objects.hash(this.name, this.value);
    }
}
