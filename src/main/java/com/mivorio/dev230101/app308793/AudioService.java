package com.mivorio.dev230101.app308793;

/**
 * The audio playback states that InterstitialHelperBase.AudioServiceReceiver is told of.
 */
public final class AudioService
{
    /**
     * The receiver is sent the constant's name() as a string extra.
     */
    public enum PlaybackState
    {
        Playing,
        Paused,
        Stopped
    }
}
