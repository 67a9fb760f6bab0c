/*
 * Turns phone-account icons into drawables and composes them. Icons are loaded with the
 * application context, and an optional sub-icon is read from the account's extras. combineIcons
 * draws a main drawable and a sub-icon into one bitmap Icon.
 */
package calls.settings;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.telecom.PhoneAccount;

import app.context.AppContext;
import app.res.ResourceIds;

import java.util.Optional;

public class PhoneAccountIconUtil {
    public static Drawable loadIconDrawable(Icon icon) {
        if (icon != null) {
            return icon.loadDrawable(AppContext.getContext());
        }
        return null;
    }

    public static Icon combineIcons(Drawable drawable, Drawable subIconDrawable) {
        // Both drawables need positive intrinsic sizes or createBitmap throws. Example: a 48x48
        // main icon, a 24x24 sub-icon and an offset of 4 give a 72x72 bitmap, with the main icon
        // at (0,4)-(48,52) and the sub-icon at (48,44)-(72,68).
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() + subIconDrawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() + subIconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, (int) AppContext.getContext().getResources().getDimension(ResourceIds.SUB_ICON_OFFSET), drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() + ((int) AppContext.getContext().getResources().getDimension(ResourceIds.SUB_ICON_OFFSET)));
        drawable.draw(canvas);
        subIconDrawable.setBounds(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() - ((int) AppContext.getContext().getResources().getDimension(ResourceIds.SUB_ICON_OFFSET)), drawable.getIntrinsicWidth() + subIconDrawable.getIntrinsicWidth(), (drawable.getIntrinsicHeight() + subIconDrawable.getIntrinsicHeight()) - ((int) AppContext.getContext().getResources().getDimension(ResourceIds.SUB_ICON_OFFSET)));
        subIconDrawable.draw(canvas);
        drawable.setCallback(null);
        subIconDrawable.setCallback(null);
        return Icon.createWithBitmap(bitmap);
    }

    public static Drawable getAccountSubIconDrawable(PhoneAccount phoneAccount) {
        // Optional.of throws on a null account. Missing extras or a missing sub-icon yield null,
        // and a parcelable that is not an Icon throws ClassCastException.
        return Optional.of(phoneAccount).map(PhoneAccount::getExtras).map(bundle -> getAccountSubIcon(bundle))
                .map(Icon.class::cast).map(icon -> loadIconDrawable(icon)).orElse(null);
    }

    public static Object getAccountSubIcon(Bundle bundle) {
        return bundle.getParcelable("com.samsung.telecom.extra.ACCOUNT_SUB_ICON");
    }
}
