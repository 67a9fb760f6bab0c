// Stand-in for the vendor setup wizard library's com.sec.android.secsetupwizardlib.SuwBaseActivity:
// the frame of a setup-wizard screen. A header (icon, title, description) above the screen's own
// layout and a footer bar with a secondary (left) and a primary (right) button, built in code.
package com.sec.android.secsetupwizardlib;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.setupcompat.template.FooterButton;

public class SuwBaseActivity extends AppCompatActivity {
    private ImageView headerIcon;
    private TextView headerTitle;
    private TextView descriptionText;
    private Button primaryButton;
    private Button secondaryButton;
    private FooterButton primaryFooterButton;

    /** Prepares the wizard frame before its layout is set; the plain frame needs nothing. */
    public void initGlifLayout() {
    }

    /** Shows the layout inside the wizard frame; the header shows only when asked for. */
    public void setContentView(int layoutResId, boolean showHeader) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        headerIcon = new ImageView(this);
        headerTitle = new TextView(this);
        headerTitle.setTextSize(24);
        descriptionText = new TextView(this);
        for (View header : new View[]{headerIcon, headerTitle, descriptionText}) {
            header.setVisibility(showHeader ? View.VISIBLE : View.GONE);
            root.addView(header);
        }
        FrameLayout content = new FrameLayout(this);
        LayoutInflater.from(this).inflate(layoutResId, content, true);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout footer = new LinearLayout(this);
        footer.setGravity(Gravity.END);
        secondaryButton = new Button(this);
        primaryButton = new Button(this);
        footer.addView(secondaryButton);
        footer.addView(primaryButton);
        root.addView(footer);
        primaryFooterButton = new FooterButton(primaryButton);
        setContentView(root);
    }

    public void setHeaderIcon(Drawable icon) {
        headerIcon.setImageDrawable(icon);
        headerIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
    }

    public void setHeaderTitle(CharSequence title) {
        headerTitle.setText(title);
        headerTitle.setVisibility(View.VISIBLE);
    }

    public void setDescriptionText(CharSequence text) {
        descriptionText.setText(text);
        descriptionText.setVisibility(View.VISIBLE);
    }

    /** The action bar's up arrow goes back a step. */
    public void setPreviousButtonEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public void setPrimaryActionButton(int textResId, View.OnClickListener listener) {
        primaryButton.setText(textResId);
        primaryButton.setOnClickListener(listener);
    }

    public void setPrimaryActionButtonEnabled(boolean enabled) {
        primaryButton.setEnabled(enabled);
    }

    public void setPrimaryActionButtonVisibility(int visibility) {
        primaryButton.setVisibility(visibility);
    }

    public void setSecondaryActionButton(int textResId, View.OnClickListener listener) {
        secondaryButton.setText(textResId);
        secondaryButton.setOnClickListener(listener);
    }

    public void setSecondaryActionButtonEnabled(boolean enabled) {
        secondaryButton.setEnabled(enabled);
    }

    public void setSecondaryActionButtonVisibility(int visibility) {
        secondaryButton.setVisibility(visibility);
    }

    public FooterButton getPrimaryFooterButton() {
        return primaryFooterButton;
    }
}
