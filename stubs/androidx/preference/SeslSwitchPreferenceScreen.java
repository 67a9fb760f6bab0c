// Stand-in for the vendor's SESL switch preference screen (a row that opens its own screen and
// carries a switch for the feature), built on the stock SwitchPreferenceCompat: a click on the row
// opens the row's screen (its fragment or intent) instead of toggling, and the switch state is
// kept as the stock preference keeps it.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

public class SeslSwitchPreferenceScreen extends SwitchPreferenceCompat {

    public SeslSwitchPreferenceScreen(Context context) {
        super(context);
    }

    public SeslSwitchPreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
    }
}
