package com.mivorio.dev230101.app308793;

/**
 * Features switched on or off for this build.
 */
public final class BuildFlags
{
    /**
     * Fixed at false here, so this flag never disables wallpaper setting.
     */
    public static boolean isWallpaperDisabled()
    {
        return false;
    }
}
