package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.samsung.android.app.telephonyui.R;

/**
 * The number input row that list screens include (layout item_row): a number field with the
 * buttons that add the number or pick it from contacts or the call log, and the error line under
 * it. The screens name the number field numberEditText or editText; both are the one field.
 */
public final class ItemRowBinding implements ViewBinding {
    public final LinearLayout cuEditTextLabelRootLayout;
    public final EditText numberEditText;
    public final EditText editText;
    public final ImageButton addButton;
    public final Button contactPickerButton;
    public final Button logPickerButton;
    public final TextView errorText;
    /** The same views under the names the block-list screens read. */
    public final EditText cuEditTextLabel;
    public final LinearLayout inputBackground;
    public final Button contactButton;
    public final Button recentButton;
    /** The same views under the names the block numbers screen reads, and its messages picker. */
    public final Button callLogButton;
    public final Button contactsButton;
    public final EditText startAdapter;
    public final Button messagesButton;

    private ItemRowBinding(LinearLayout root, EditText numberEditText, ImageButton addButton,
            Button contactPickerButton, Button logPickerButton, TextView errorText) {
        this.cuEditTextLabelRootLayout = root;
        this.numberEditText = numberEditText;
        this.editText = numberEditText;
        this.addButton = addButton;
        this.contactPickerButton = contactPickerButton;
        this.logPickerButton = logPickerButton;
        this.errorText = errorText;
        this.cuEditTextLabel = numberEditText;
        this.inputBackground = root;
        this.contactButton = contactPickerButton;
        this.recentButton = logPickerButton;
        this.callLogButton = logPickerButton;
        this.contactsButton = contactPickerButton;
        this.startAdapter = numberEditText;
        this.messagesButton = root.findViewById(R.id.item_row_messages_button);
    }

    @Override
    public LinearLayout getRoot() {
        return cuEditTextLabelRootLayout;
    }

    public static ItemRowBinding bind(View view) {
        int[] ids = {R.id.item_row_edit_text, R.id.item_row_add_button, R.id.item_row_contact_button,
                R.id.item_row_log_button, R.id.item_row_error_text};
        for (int id : ids) {
            if (ViewBindings.findChildViewById(view, id) == null) {
                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
            }
        }
        return new ItemRowBinding((LinearLayout) view,
                ViewBindings.findChildViewById(view, R.id.item_row_edit_text),
                ViewBindings.findChildViewById(view, R.id.item_row_add_button),
                ViewBindings.findChildViewById(view, R.id.item_row_contact_button),
                ViewBindings.findChildViewById(view, R.id.item_row_log_button),
                ViewBindings.findChildViewById(view, R.id.item_row_error_text));
    }
}
