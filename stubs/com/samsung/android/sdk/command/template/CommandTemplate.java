// Stand-in for the command SDK's template base (outside code): how the host shows a command's
// state; ERROR_TEMPLATE marks a command with no usable state.
package com.samsung.android.sdk.command.template;

public class CommandTemplate {
    public static final CommandTemplate ERROR_TEMPLATE = new CommandTemplate();

    @Override
    public String toString() {
        return this == ERROR_TEMPLATE ? "ERROR_TEMPLATE" : getClass().getSimpleName();
    }
}
