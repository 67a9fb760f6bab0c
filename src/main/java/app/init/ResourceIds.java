package app.init;

public final class ResourceIds
{
    /**
     * Refers to the BelraLia package's drawable; renaming it there breaks compilation here.
     */
    public static final int resId = com.samsung.android.app.telephonyui.R.drawable.ic_settings;
}
