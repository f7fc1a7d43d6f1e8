/*
 * Wraps one ad network interstitial at a time: the constructor requests the first, the network's
 * close and failure callbacks are passed on to the base class, and requestNext swaps in a fresh
 * request with closed reset.
 */
package com.mivorio.dev230101.app308793;

import android.app.Activity;
import android.content.Context;

import adnetwork.AdNetwork;

/**
 * The app's interstitial helper on the ad network: actions run after the ad, whether it completes
 * or fails.
 */
final class InterstitialHelper extends InterstitialHelperBase implements AdNetwork.Listener
{
    private AdNetwork.Interstitial interstitial;
    private boolean closed;

    InterstitialHelper(Context context)
    {
        // The application context is kept because AdHelper holds this helper for the life of the
        // process, longer than the activity that first asked for it.
        appContext = context.getApplicationContext();
        requestNext();
    }

    /** Asks the ad network for the next interstitial. */
    void requestNext()
    {
        closed = false;
        interstitial = AdNetwork.requestInterstitial(appContext, this);
    }

    @Override
    public void onClosed()
    {
        // closed is set before onAdCompleted so isClosed already reads true for whatever the base
        // runs on completion; a failure leaves it false.
        closed = true;
        onAdCompleted();
    }

    @Override
    public void onFailed()
    {
        onAdFailed();
    }

    @Override
    protected boolean isActivityEligible(Activity activity)
    {
        return enabled && activity instanceof MivorioActivity;
    }

    @Override
    protected void show()
    {
        if (canShow())
            interstitial.show();
    }

    @Override
    protected boolean canShow()
    {
        return enabled && isLoaded();
    }

    @Override
    protected int getState()
    {
        return AdState.RUN_AFTER_AD;
    }

    @Override
    protected boolean isLoaded()
    {
        return interstitial.isLoaded();
    }

    @Override
    protected boolean isClosed()
    {
        return closed;
    }
}
