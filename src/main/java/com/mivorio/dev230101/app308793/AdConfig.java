package com.mivorio.dev230101.app308793;

/**
 * Where the app places its ads.
 */
public final class AdConfig
{
    /**
     * Each name() is passed to the ad network as the banner placement.
     */
    public enum Placement
    {
        CONTENT
    }
}
