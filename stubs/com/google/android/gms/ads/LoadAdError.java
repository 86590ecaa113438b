// Stand-in for the ad service's load error, the only answer the interstitial stand-in gives.
package com.google.android.gms.ads;

public class LoadAdError {
}
