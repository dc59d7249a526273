// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds
{
    public static void initialize(Context context)
    {
        // The stand-in has no ad service to connect to.
    }
}
