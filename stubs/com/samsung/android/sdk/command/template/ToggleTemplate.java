// Stand-in for the command SDK's on/off template (outside code): the toggle's current state.
package com.samsung.android.sdk.command.template;

public class ToggleTemplate extends CommandTemplate {
    private final boolean checked;

    public ToggleTemplate(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public String toString() {
        return "ToggleTemplate(checked=" + checked + ")";
    }
}
