// Stand-in for the vendor's SESL subheader rounded-corner drawer: the rounded corners of a list's
// subheader rows, drawn as SeslRoundedCorner draws them.
package androidx.appcompat.util;

import android.content.Context;

public class SeslSubheaderRoundedCorner extends SeslRoundedCorner {
    public SeslSubheaderRoundedCorner(Context context) {
        super(context);
    }
}
