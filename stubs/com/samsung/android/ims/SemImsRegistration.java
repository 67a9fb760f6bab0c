// Stand-in for the vendor framework's IMS registration: the network type it is over and the
// features (services) it carries.
package com.samsung.android.ims;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SemImsRegistration {
    private final int rat;
    private final Set<String> features;

    public SemImsRegistration(int rat, Set<String> features) {
        this.rat = rat;
        this.features = Collections.unmodifiableSet(new HashSet<>(features));
    }

    public int getRegisteredRat() {
        return rat;
    }

    public Set<String> getRegisteredFeatures() {
        return features;
    }
}
