// Stand-in for the setup wizard library's com.google.android.setupcompat.template.FooterButton (not
// in any served artifact): one button of a setup screen's footer bar; its text shows on the button.
package com.google.android.setupcompat.template;

import android.widget.Button;

public class FooterButton {
    private final Button button;

    public FooterButton(Button button) {
        this.button = button;
    }

    public void setText(CharSequence text) {
        button.setText(text);
    }

    public CharSequence getText() {
        return button.getText();
    }
}
