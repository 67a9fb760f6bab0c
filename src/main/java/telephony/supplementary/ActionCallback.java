/*
 * Receives an action's result code, its success and the enabled flag reported.
 */
package telephony.supplementary;

public interface ActionCallback {
    void onResult(int actionType, boolean success, boolean enabled);
}
