package com.mivorio.dev230101.app308793;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import adnetwork.AdNetwork;

/**
 * The app's ads: banners in a screen's ad layout, and the one interstitial helper.
 */
public final class AdHelper
{
    private static InterstitialHelper interstitialHelper;

    /**
     * Made once, from the first caller's application context; later callers get the same helper
     * whatever context they pass.
     */
    public static synchronized InterstitialHelperBase getInterstitialHelper(Context context)
    {
        if (interstitialHelper == null)
            interstitialHelper = new InterstitialHelper(context);
        return interstitialHelper;
    }

    /** Asks for the next interstitial once the last one is used up. */
    public static synchronized void updateInterstitialState()
    {
        // Before the helper is first asked for, this does nothing, so no request is made.
        if (interstitialHelper != null)
            interstitialHelper.requestNext();
    }

    /** A banner in the network's default placement. */
    public static void loadAd(Activity activity, LinearLayout layout)
    {
        AdNetwork.loadBanner(layout, null);
    }

    public static void loadBannerAd(Activity activity, LinearLayout layout, AdConfig.Placement placement)
    {
        // The enum constant's name() is the placement string the network receives.
        AdNetwork.loadBanner(layout, placement.name());
    }
}
