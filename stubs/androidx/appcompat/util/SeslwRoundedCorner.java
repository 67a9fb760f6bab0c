// Stand-in for the vendor's watch rounded-corner drawer (SESL for Wear), built on the phone one's
// stand-in: the same corner mask and colour over a row or over the whole list. The second
// constructor argument (the vendor's choice of corner style) has no stock counterpart.
package androidx.appcompat.util;

import android.content.Context;

public class SeslwRoundedCorner extends SeslRoundedCorner {
    public SeslwRoundedCorner(Context context) {
        super(context);
    }

    public SeslwRoundedCorner(Context context, boolean cornerStyle) {
        super(context);
    }
}
