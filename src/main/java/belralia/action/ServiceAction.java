/*
 * The contract each network toggle implements: visibility, menu state, broadcast filtering, mode
 * availability and applying the switch.
 */
package belralia.action;

public interface ServiceAction
{
    boolean isEnabled();

    boolean isMenuEnabled();

    boolean isSimStateAction(String intentAction);

    boolean isAvailable(int networkType);

    void updateNetworkMode(boolean state);
}
