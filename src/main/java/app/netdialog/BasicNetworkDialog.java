/*
 * Holds the shared state for a dialog whose settings are meant to go into a separately built
 * AlertDialog: the context, the builder, the dialog it produces, and every title, message, view,
 * button, listener and window-type setting. Resource ids and the window type use -1 to mean unset.
 * toString prints those values only when they are set, together with the listener that belongs to
 * each button id. Subclasses fill these fields through their setters and read them when they build
 * and show the dialog.
 */
package app.netdialog;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BasicNetworkDialog extends AlertDialog {

    /**
     * The constructor here does not assign this; a subclass must set it before using it.
     */
    public Context context;

    /**
     * The AlertDialog that is actually built and shown, distinct from this object's own inherited
     * window; null until one is created.
     */
    public AlertDialog dialog;

    public Builder builder;

    public View view;

    public CharSequence title;

    public CharSequence message;

    /**
     * Mirrors the cancelable flag last given to the builder; true until changed.
     */
    public boolean cancelable = true;

    /**
     * -1 means no window type was requested, so the built dialog keeps its default type.
     */
    public int windowType = -1;

    /**
     * Each of these resource ids stays at -1 until a setter accepts a real id.
     */
    public int titleId = -1;

    public int messageId = -1;

    public int positiveTextId = -1;

    public int negativeTextId = -1;

    public OnClickListener positiveListener;

    public OnClickListener negativeListener;

    public OnCancelListener cancelListener;

    public OnDismissListener dismissListener;

    public OnKeyListener keyListener;

    /**
     * toString prints these ids, together with itemListener, only when the list is non-empty.
     */
    public List<Integer> textIds = new ArrayList<>();

    public OnClickListener itemListener;

    /**
     * Records the state last given to the checkbox through setDontShowAgain.
     */
    public boolean dontShowAgain = false;

    public BasicNetworkDialog(Context context) {
        // Only creates the inherited dialog; every field here keeps its default until set.
        super(context);
    }

    /**
     * Title, message, view, cancelable and the three listener fields are always printed. Ids,
     * window type, buttons and items are printed only when set. For example, with positiveTextId
     * at -1, neither the positive id nor its listener appears.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(super.toString());
        stringBuilder.append(" [ ");
        stringBuilder.append("BasicNetworkUIDialog");
        stringBuilder.append(" { Context : ");
        stringBuilder.append(context);
        stringBuilder.append(" { AlertDialog : ");
        stringBuilder.append(dialog);
        stringBuilder.append(" / Builder : ");
        stringBuilder.append(builder);
        if (titleId != -1) {
            stringBuilder.append(" / TitleId : ");
            stringBuilder.append(titleId);
        }
        stringBuilder.append(" / Title : ");
        stringBuilder.append(title);
        stringBuilder.append(" / Message : ");
        stringBuilder.append(message);
        if (messageId != -1) {
            stringBuilder.append(" / MessageId : ");
            stringBuilder.append(messageId);
        }
        stringBuilder.append(" / View : ");
        stringBuilder.append(view);
        stringBuilder.append(" / Cancelable : ");
        stringBuilder.append(cancelable);
        if (windowType != -1) {
            stringBuilder.append(" / Type : ");
            stringBuilder.append(windowType);
        }
        if (positiveTextId != -1) {
            stringBuilder.append(" / PositiveTextId : ");
            stringBuilder.append(positiveTextId);
            stringBuilder.append(" / PositiveButtonListener : ");
            stringBuilder.append(positiveListener);
        }
        if (negativeTextId != -1) {
            stringBuilder.append(" / NegativeTextId : ");
            stringBuilder.append(negativeTextId);
            stringBuilder.append(" / NegativeButtonListener : ");
            stringBuilder.append(negativeListener);
        }
        if (!textIds.isEmpty()) {
            stringBuilder.append(" / TextIds : ");
            stringBuilder.append(textIds);
            stringBuilder.append(" / OnClickListener : ");
            stringBuilder.append(itemListener);
        }
        stringBuilder.append(" / OnCancelListener : ");
        stringBuilder.append(cancelListener);
        stringBuilder.append(" / OnDismissListener : ");
        stringBuilder.append(dismissListener);
        stringBuilder.append(" / OnKeyListener : ");
        stringBuilder.append(keyListener);
        return stringBuilder.toString();
    }
}
