// Stand-in for the device-automation command SDK's entry point (outside code): holds the one
// command handler the app sets, which the automation host queries and drives.
package com.samsung.android.sdk.command;

import com.samsung.android.sdk.command.provider.ICommandActionHandler;

public final class CommandSdk {
    private static final CommandSdk INSTANCE = new CommandSdk();

    private volatile ICommandActionHandler handler;

    public static CommandSdk getInstance() {
        return INSTANCE;
    }

    public void setHandler(ICommandActionHandler handler) {
        this.handler = handler;
    }

    /** The handler set by the app, or null; the automation host calls it. */
    public ICommandActionHandler getHandler() {
        return handler;
    }
}
