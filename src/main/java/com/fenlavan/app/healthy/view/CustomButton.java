package com.fenlavan.app.healthy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button. While the code disables it or makes it take no clicks, it shows faded.
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        showState();
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        showState();
    }

    private void showState() {
        setAlpha(isEnabled() && isClickable() ? 1f : 0.5f);
    }
}
