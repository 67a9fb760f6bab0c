// Stand-in for the data-binding adapters (androidx.databinding:databinding-adapters), which are not
// served: the binding adapter the app's bindings call.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /** Sets the text only when it differs, so that a rebind keeps the selection. */
    public static void setText(TextView view, CharSequence text) {
        if (!TextUtils.equals(view.getText(), text)) {
            view.setText(text);
        }
    }
}
