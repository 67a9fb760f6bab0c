// Stand-in for the command SDK's action base (outside code): what the automation host asks a
// command to do.
package com.samsung.android.sdk.command.action;

public abstract class CommandAction {
}
