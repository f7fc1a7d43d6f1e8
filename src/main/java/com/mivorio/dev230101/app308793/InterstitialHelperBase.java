/*
 * Base class for interstitial ad helpers: subclasses supply loading, showing and state, and the
 * base decides when a caller's action runs around the ad. runWhenReady stores one pending action
 * and, depending on getState and isLoaded, runs it at once or leaves it for onAdCompleted or
 * onAdFailed. Each run clears the action, so it runs at most once, and each path ends by calling
 * AdHelper.updateInterstitialState. A nested receiver updates static audio fields shared by every
 * helper.
 */
package com.mivorio.dev230101.app308793;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
    private Runnable pendingAction;

    /**
     * These fields are static, so every helper instance and the receiver share them.
     */
    static AudioServiceReceiver audioReceiver;
    static Context appContext;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    static AudioItem lastAudioItem = null;
    static boolean audioPaused = false;

    boolean enabled = true;

    /**
     * Clears the action after running it, so a later callback or check finds nothing to run.
     */
    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * On a Paused playback broadcast while audioPaused is set, stores the broadcast's audio item
     * in lastAudioItem and clears the flag.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                final String intentAction = intent.getAction();
                if ("".equals(intentAction))
                {
                    final String extraStatus = intent.getStringExtra("");
                    switch (AudioService.PlaybackState.valueOf(extraStatus))
                    {

                        case Paused:
                            if (audioPaused)
                            {
                                lastAudioItem = intent.getParcelableExtra("");
                                audioPaused = false;
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }

    public String getHelperKey()
    {
        return "developer_forgot_about_this_one";
    }

    protected abstract boolean isActivityEligible(Activity activity);

    protected abstract void show();
    protected abstract boolean canShow();
    protected abstract int getState();
    protected abstract boolean isLoaded();
    protected abstract boolean isClosed();

    /**
     * After the ad finishes, runs the pending action in the RUN_ON_COMPLETE and RUN_AFTER_AD
     * states.
     */
    protected final void onAdCompleted()
    {
        if (getState() == AdState.RUN_ON_COMPLETE || getState() == AdState.RUN_AFTER_AD)
            runPendingAction();

        AdHelper.updateInterstitialState();
    }

    /**
     * On failure, only RUN_AFTER_AD runs the action; in RUN_ON_COMPLETE it stays stored.
     */
    protected final void onAdFailed()
    {
        if (getState() == AdState.RUN_AFTER_AD)
            runPendingAction();

        AdHelper.updateInterstitialState();
    }

    /**
     * Stores the action, replacing any earlier one not yet run. RUN_FIRST runs it at once, and it
     * also runs at once when no ad is loaded or in RUN_BEFORE_SHOW; once it has run, the second
     * check finds nothing left. Returns whether an ad was loaded: for example, loaded in
     * RUN_AFTER_AD leaves the action for onAdCompleted or onAdFailed.
     */
    public final boolean runWhenReady(Runnable action)
    {
        pendingAction = action;

        if (getState() == AdState.RUN_FIRST)
        {
            runPendingAction();
            AdHelper.updateInterstitialState();
        }

        final boolean loaded = isLoaded();
        if (!loaded || getState() == AdState.RUN_BEFORE_SHOW)
        {
            runPendingAction();
            AdHelper.updateInterstitialState();
        }

        return loaded;
    }
}
