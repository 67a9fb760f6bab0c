package telephony.supplementary;

import android.content.Context;

import java.util.Optional;

public class ActionFactory {
    /**
     * Create a SupplementaryAction based on the action type.
     *
     * @param actionParams the parameters for this action
     * @param callback     receives the result of the action
     * @return Optional containing the action, empty if unknown type
     */
    public Optional<SupplementaryAction> create(Context context, int actionType, ActionParams actionParams, ActionCallback callback) {
        // These codes differ from those reported to ActionCallback: 10 and 20 both report 1, 30
        // reports 2, 40 reports 3 and 50 reports 4.
        switch (actionType) {
            case 10:
                return Optional.of(new InitSetCallForwardingAction(context, actionParams, callback ));
            case 20:
                return Optional.of(new SetCallForwardingAction(context, actionParams, callback));
            case 30:
                return Optional.of(new GetCallForwardingAction(context, actionParams, callback));
            case 40:
                return Optional.of(new SetCallWaitingAction(context, actionParams, callback));
            case 50:
                return Optional.of(new GetCallWaitingAction(context, actionParams, callback));
            default:
                return Optional.empty();
        }
    }
}
