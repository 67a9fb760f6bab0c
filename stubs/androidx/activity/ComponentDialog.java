// Stand-in for androidx.activity.ComponentDialog (activity 1.5+): the build keeps activity 1.3.1,
// the newest whose resources Debian's aapt links (see pom.xml), which lacks it. A dialog with its
// own back dispatcher: Back goes to the callbacks added to it, else closes the dialog.
package androidx.activity;

import android.app.Dialog;
import android.content.Context;

public class ComponentDialog extends Dialog {
    private final OnBackPressedDispatcher onBackPressedDispatcher =
            new OnBackPressedDispatcher(ComponentDialog.super::onBackPressed);

    public ComponentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }

    @Override
    public void onBackPressed() {
        onBackPressedDispatcher.onBackPressed();
    }
}
