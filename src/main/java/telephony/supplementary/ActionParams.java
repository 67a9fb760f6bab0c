/*
 * Carries the source SIM, destination SIM, name and enabled flag, which SupplementaryAction copies
 * into its own fields at construction, so later edits here don't reach an action already built.
 */
package telephony.supplementary;

public class ActionParams {
    public int srcSim;
    public int dstSim;

    public boolean enabled;
    public String name;

    public ActionParams(int srcSim, int dstSim, String name, boolean enabled) {
        this.srcSim = srcSim;
        this.dstSim = dstSim;
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public int getDstSim() {
        return dstSim;
    }

    public int getSrcSim() {
        return srcSim;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
