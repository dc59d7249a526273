// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: a loaded banner
// shows its size and ad unit as text in place of an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView
{
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context)
    {
        super(context);
    }

    public void setAdSize(AdSize adSize)
    {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    /**
     * Sets text at once; the SDK instead fetches and shows an ad asynchronously.
     */
    public void loadAd(AdRequest adRequest)
    {
        setText("Ad " + adSize + " " + adUnitId);
    }
}
