// Stand-in for the command SDK's command (outside code): an id (a command:// URI), a title, a
// status and, for a stateful command, its template.
package com.samsung.android.sdk.command;

import com.samsung.android.sdk.command.template.CommandTemplate;

public final class Command {
    private final String commandId;
    private final String title;
    private final int status;
    private final CommandTemplate template;

    private Command(String commandId, String title, int status, CommandTemplate template) {
        this.commandId = commandId;
        this.title = title;
        this.status = status;
        this.template = template;
    }

    public String getCommandId() {
        return commandId;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public CommandTemplate getCommandTemplate() {
        return template;
    }

    @Override
    public String toString() {
        return commandId + " title=" + title + " status=" + status + (template != null ? " " + template : "");
    }

    public static final class StatelessBuilder {
        private final String commandId;
        private String title;
        private int status;

        public StatelessBuilder(String commandId) {
            this.commandId = commandId;
        }

        public StatelessBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public StatelessBuilder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Command build() {
            return new Command(commandId, title, status, null);
        }
    }

    public static final class StatefulBuilder {
        private final String commandId;
        private String title;
        private int status;
        private CommandTemplate template;

        public StatefulBuilder(String commandId) {
            this.commandId = commandId;
        }

        public StatefulBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public StatefulBuilder setStatus(int status) {
            this.status = status;
            return this;
        }

        public StatefulBuilder setCommandTemplate(CommandTemplate template) {
            this.template = template;
            return this;
        }

        public Command build() {
            return new Command(commandId, title, status, template);
        }
    }
}
