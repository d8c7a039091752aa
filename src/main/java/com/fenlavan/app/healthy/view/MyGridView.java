package com.fenlavan.app.healthy.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid of nearby shops: a NoScrollGridView under the name its layout uses.
 */
public class MyGridView extends NoScrollGridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
