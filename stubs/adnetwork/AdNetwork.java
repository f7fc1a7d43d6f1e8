/*
 * Stand-in for the ad network, which is not rebuilt here: it never has an ad. Banners leave their
 * container empty and an interstitial never loads, so nothing is ever shown.
 */
package adnetwork;

import android.content.Context;
import android.view.ViewGroup;

public final class AdNetwork {
    private AdNetwork() {
    }

    /** Asks for a banner in container; no ad ever fills it. */
    public static void loadBanner(ViewGroup container, String placement) {
    }

    /** Told when an interstitial closes or fails; with no ad ever loaded, neither happens. */
    public interface Listener {
        void onClosed();

        void onFailed();
    }

    /** Asks for the next interstitial; it never loads. */
    public static Interstitial requestInterstitial(Context context, Listener listener) {
        return new Interstitial();
    }

    public static final class Interstitial {
        private Interstitial() {
        }

        public boolean isLoaded() {
            return false;
        }

        /** Shows the ad if one is loaded; none ever is. */
        public void show() {
        }
    }
}
