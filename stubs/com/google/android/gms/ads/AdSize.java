// Stand-in for the ad service's banner size: it carries nothing, as no banner is shown here.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /**
     * Width ignored, unlike the SDK.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
