package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.samsung.android.app.telephonyui.R;

/**
 * Binding of the kor_data_switching_tip_card layout: the summary, the "learn more" link and the
 * two buttons of the Korean data switching tip card.
 */
public final class KorDataSwitchingTipCardBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView summaryText;
    public final TextView learnMoreText;
    public final Button noThanksButton;
    public final Button turnOnButton;

    private KorDataSwitchingTipCardBinding(LinearLayout rootView, TextView summaryText, TextView learnMoreText,
            Button noThanksButton, Button turnOnButton) {
        this.rootView = rootView;
        this.summaryText = summaryText;
        this.learnMoreText = learnMoreText;
        this.noThanksButton = noThanksButton;
        this.turnOnButton = turnOnButton;
    }

    public static KorDataSwitchingTipCardBinding bind(View rootView) {
        int id = R.id.kor_tip_summary_text;
        TextView summaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (summaryText != null) {
            id = R.id.kor_tip_learn_more_text;
            TextView learnMoreText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (learnMoreText != null) {
                id = R.id.kor_tip_no_thanks_button;
                Button noThanksButton = (Button) ViewBindings.findChildViewById(rootView, id);
                if (noThanksButton != null) {
                    id = R.id.kor_tip_turn_on_button;
                    Button turnOnButton = (Button) ViewBindings.findChildViewById(rootView, id);
                    if (turnOnButton != null) {
                        return new KorDataSwitchingTipCardBinding((LinearLayout) rootView, summaryText,
                                learnMoreText, noThanksButton, turnOnButton);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
