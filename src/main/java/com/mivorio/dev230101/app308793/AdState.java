package com.mivorio.dev230101.app308793;

/**
 * When an action handed to InterstitialHelperBase.runWhenReady runs, relative to the interstitial.
 */
public final class AdState
{
    /** At once, before anything else. */
    public static final int RUN_FIRST = 0;
    /** When the ad completes; not when it fails. */
    public static final int RUN_ON_COMPLETE = 1;
    /** When the ad completes or fails. */
    public static final int RUN_AFTER_AD = 2;
    /** At once, and the ad is shown after it. */
    public static final int RUN_BEFORE_SHOW = 3;
}
