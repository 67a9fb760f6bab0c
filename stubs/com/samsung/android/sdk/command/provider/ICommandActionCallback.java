// Stand-in for the command SDK's result callback (outside code): result code, message and the
// command after the action.
package com.samsung.android.sdk.command.provider;

import com.samsung.android.sdk.command.Command;

public interface ICommandActionCallback {
    void onActionFinished(int result, String message, Command command);
}
