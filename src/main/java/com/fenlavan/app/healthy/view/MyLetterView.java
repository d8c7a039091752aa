/*
 * Draws the 26 letters in equal horizontal bands down the view's height and turns a touch into a
 * letter by the band its y falls in. The chosen index is kept in choose: onDraw highlights it, and
 * onTouchEvent compares against it so the listener and the TextView hear of each letter only once
 * per entry into its band. Lifting or cancelling clears the choice and hides the TextView. The
 * listener and the TextView are both optional.
 */
package com.fenlavan.app.healthy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z index beside the city list. Touching or sliding over a letter reports it to the
 * OnSlidingListener and shows it in the given TextView until the finger lifts.
 */
public class MyLetterView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSlidingListener onSlidingListener;
    private TextView textView;
    private int choose = -1;

    public interface OnSlidingListener {
        void sliding(String letter);
    }

    public MyLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSlidingListener(OnSlidingListener onSlidingListener) {
        this.onSlidingListener = onSlidingListener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets a band of height / 26. The text size is 80% of the band or of the
        // width, whichever is smaller, so letters fit a strip that is either narrow or short.
        float cell = getHeight() / (float) LETTERS.length;
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.rgb(0x33, 0x99, 0xff) : Color.DKGRAY);
            // The baseline sits half a band plus half the text size below the band's top, which
            // roughly centres the glyph in its band: with a band of 30 and a size of 24, letter
            // index 2 is drawn at 60 + 27 = 87.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps y onto a band: on a 780-pixel view, y = 100 gives 100 / 780 * 26 = 3.33, truncated
        // to 3, the fourth letter. A finger dragged below the view gives 26 or more, which the
        // range check below ignores.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textView != null) {
                textView.setVisibility(GONE);
            }
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (onSlidingListener != null) {
                onSlidingListener.sliding(LETTERS[index]);
            }
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(VISIBLE);
            }
        }
        invalidate();
        // Returning true keeps the MOVE and UP events of the gesture coming here, and the sliding
        // and the hiding on lift depend on them.
        return true;
    }
}
