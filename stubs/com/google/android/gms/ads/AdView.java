// Stand-in for Google Mobile Ads' AdView (an ad service, not served here): an empty view that
// layouts can hold; it shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends View here, while the library's AdView is a ViewGroup.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Requests nothing: there is no ad service behind this stand-in. */
    public void loadAd(AdRequest request) {
    }
}
