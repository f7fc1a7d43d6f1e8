package com.mivorio.dev230101.app308793;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts activities through the interstitial helper, so an ad can come before or after the start.
 */
public final class ActivityLauncher
{
    public static void launch(final Activity activity, final Intent intent)
    {
        InterstitialHelperBase helper = AdHelper.getInterstitialHelper(activity);
        // An activity the helper does not cover starts at once, with no ad shown.
        if (!helper.isActivityEligible(activity))
        {
            activity.startActivity(intent);
            return;
        }

        boolean adLoaded = helper.runWhenReady(new Runnable()
        {
            @Override
            public void run()
            {
                activity.startActivity(intent);
            }
        });
        // The ad is shown only when runWhenReady reports one loaded; the helper's state decides
        // when the start runs.
        if (adLoaded)
            helper.show();
    }
}
