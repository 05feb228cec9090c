/*
 * A TextView subclass with the three usual view constructors, each passing straight to the
 * superclass, and an onDraw that only delegates, so it lays out and draws exactly like a plain
 * TextView.
 */
package com.galrilio.socutegirls.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class DialogTextViewView extends TextView {


    public DialogTextViewView(Context context) {
        super(context);
    }

    public DialogTextViewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogTextViewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
