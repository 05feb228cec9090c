/*
 * Checks the device's active network through ConnectivityManager, so that callers can decide
 * whether an ad request is worth making. It holds one context only for that lookup.
 */
package app.coloring.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether an ad may be requested: only with a connected network can one load.
 */
public class AdSettings {
    public Context context;

    public AdSettings(Context context) {
        this.context = context;
    }

    public boolean isAdsEnabled() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager service and the absence of an active network both count as
        // offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
