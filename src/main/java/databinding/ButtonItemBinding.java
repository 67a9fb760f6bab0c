package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.telephonyui.R;

/** Binding for the button_item layout: the one button row of ToggleItemAdapter (its root). */
public final class ButtonItemBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private ButtonItemBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return new ButtonItemBinding(inflater.inflate(R.layout.button_item, parent, attachToParent));
    }
}
