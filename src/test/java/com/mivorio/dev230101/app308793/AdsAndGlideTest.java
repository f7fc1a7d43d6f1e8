/*
 * Checks the Glide setup and, through a scripted InterstitialHelperBase, when queued actions run
 * and how the audio receiver treats pause broadcasts; the audio checks set and read the base
 * class's static fields directly.
 */
package com.mivorio.dev230101.app308793;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class AdsAndGlideTest {
    /** An interstitial helper whose state and loaded ad the test sets. */
    static final class ScriptedHelper extends InterstitialHelperBase {
        /**
         * The AdState value getState returns, which decides when runWhenReady runs its action.
         */
        int state;
        boolean loaded;

        ScriptedHelper(int state, boolean loaded) {
            this.state = state;
            this.loaded = loaded;
        }

        @Override protected boolean isActivityEligible(Activity activity) { return true; }
        @Override protected void show() { }
        @Override protected boolean canShow() { return loaded; }
        @Override protected int getState() { return state; }
        @Override protected boolean isLoaded() { return loaded; }
        @Override protected boolean isClosed() { return false; }
    }

    /**
     * Counts of how often first and second ran; JUnit makes a new instance per test method, so
     * each test starts from zero.
     */
    private final int[] runs = new int[2];
    private final Runnable first = () -> runs[0]++;
    private final Runnable second = () -> runs[1]++;

    @Test
    public void glideAppliesTheModuleNamedInTheManifest() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // getDecodeFormat is not accessible from this class, so it is reached by reflection.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(glide));
    }

    @Test
    public void actionsRunAtOnceWhenNothingIsToWaitFor() {
        // With RUN_FIRST or RUN_BEFORE_SHOW and a loaded ad the action runs at once and true comes
        // back; with no loaded ad the action also runs at once but false comes back, so
        // ActivityLauncher does not call show.
        assertTrue(new ScriptedHelper(AdState.RUN_FIRST, true).runWhenReady(first));
        assertFalse(new ScriptedHelper(AdState.RUN_ON_COMPLETE, false).runWhenReady(first));
        assertTrue(new ScriptedHelper(AdState.RUN_BEFORE_SHOW, true).runWhenReady(first));
        assertEquals(3, runs[0]);
    }

    @Test
    public void actionsWaitForALoadedAdToEnd() {
        ScriptedHelper onComplete = new ScriptedHelper(AdState.RUN_ON_COMPLETE, true);
        onComplete.runWhenReady(first);
        onComplete.runWhenReady(second);
        // second replaces first as the pending action: under RUN_ON_COMPLETE a failure does not
        // run it, the first completion runs it, the second completion does not run it again, and
        // first never runs.
        onComplete.onAdFailed();
        assertEquals(0, runs[1]);
        onComplete.onAdCompleted();
        onComplete.onAdCompleted();
        assertEquals(0, runs[0]);
        assertEquals(1, runs[1]);

        ScriptedHelper afterAd = new ScriptedHelper(AdState.RUN_AFTER_AD, true);
        afterAd.runWhenReady(first);
        assertEquals(0, runs[0]);
        // Under RUN_AFTER_AD a failure alone is enough to run the pending action.
        afterAd.onAdFailed();
        assertEquals(1, runs[0]);
    }

    private static void broadcastStatus(AudioService.PlaybackState status) {
        // The code reads the status and the item under the same blank extra name, so one broadcast
        // can carry only the status; the item read from it is null.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("")
                .setClass(RuntimeEnvironment.getApplication(), InterstitialHelperBase.AudioServiceReceiver.class)
                .putExtra("", status.name()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void audioReceiverActsOnAPauseOnlyWhileOneIsAwaited() {
        AudioItem earlier = new AudioItem("earlier");
        InterstitialHelperBase.lastAudioItem = earlier;
        InterstitialHelperBase.audioPaused = false;
        // With no pause awaited, a Paused broadcast leaves the stored item alone.
        broadcastStatus(AudioService.PlaybackState.Paused);
        assertSame(earlier, InterstitialHelperBase.lastAudioItem);

        InterstitialHelperBase.audioPaused = true;
        // A Playing broadcast neither ends the wait nor touches the stored item.
        broadcastStatus(AudioService.PlaybackState.Playing);
        assertTrue(InterstitialHelperBase.audioPaused);
        assertSame(earlier, InterstitialHelperBase.lastAudioItem);

        // A Paused broadcast while one is awaited ends the wait and stores the null item the
        // broadcast carries.
        broadcastStatus(AudioService.PlaybackState.Paused);
        assertFalse(InterstitialHelperBase.audioPaused);
        assertNull(InterstitialHelperBase.lastAudioItem);
    }
}
