// Stand-in for Google Mobile Ads' OnInitializationCompleteListener (an ad service, not served
// here): the app implements none of its members.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
}
