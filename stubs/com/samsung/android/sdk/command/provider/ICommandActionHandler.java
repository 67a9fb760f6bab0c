// Stand-in for the command SDK's handler interface (outside code): the app lists its commands,
// loads one by id and performs an action on it.
package com.samsung.android.sdk.command.provider;

import com.samsung.android.sdk.command.Command;
import com.samsung.android.sdk.command.action.CommandAction;

import java.util.List;

public interface ICommandActionHandler {
    List<Command> createStatelessCommands();

    Command loadStatefulCommand(String commandId);

    void performCommandAction(String commandId, CommandAction action, ICommandActionCallback callback);
}
