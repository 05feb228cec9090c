/*
 * Connects an ad listener to ShareImage: when the interstitial closes, control passes to
 * ShareImage.openGallery with the instance captured at construction.
 */
package app.coloring.common;

import com.galrilio.socutegirls.ShareImage;
import com.google.android.gms.ads.AdListener;

/**
 * Opens the gallery once the interstitial shown from ShareImage is closed.
 */
public class ShareImageAdListener extends AdListener {
    public final ShareImage image;

    public ShareImageAdListener(ShareImage image) {
        this.image = image;
    }

    @Override
    public void onAdClosed() {
        ShareImage.openGallery(image);
    }
}
