// Stand-in for the command SDK's on/off action (outside code): carries the state to switch to.
package com.samsung.android.sdk.command.action;

public class BooleanAction extends CommandAction {
    private final boolean newState;

    public BooleanAction(boolean newState) {
        this.newState = newState;
    }

    public boolean getNewState() {
        return newState;
    }
}
