// Replacement for com.warkiz.widget.IndicatorSeekBar (not served here): a plain SeekBar that takes
// its maximum as a float.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(float max) {
        // Truncates toward zero, so 10.7 becomes 10; the library's IndicatorSeekBar keeps a float
        // maximum.
        setMax((int) max);
    }
}
