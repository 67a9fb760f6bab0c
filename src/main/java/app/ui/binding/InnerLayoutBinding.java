package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/** The inner section of the network list (layout network_list_binding's innerLayout); nothing in it is looked up. */
public final class InnerLayoutBinding implements ViewBinding {
    private final View root;

    private InnerLayoutBinding(View root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static InnerLayoutBinding bind(View view) {
        return new InnerLayoutBinding(view);
    }
}
