package com.mivorio.dev230101.app308793;

import android.app.Activity;
import android.content.Intent;

/**
 * How a wallpaper is set: through the "set as" chooser, or the system's wallpaper picker when no
 * app takes the chooser.
 */
public final class WallpaperHelper
{
    /**
     * Always true here.
     */
    public static boolean useSetAsChooser()
    {
        return true;
    }

    /** Whether an activity handles Intent.ACTION_SET_WALLPAPER. */
    public static boolean hasAlternateMethod()
    {
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        // Needs MivorioApplication.onCreate to have run, since it uses the application's package
        // manager.
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    /** Starts the system's wallpaper picker. */
    public static void useAlternateMethod(Activity activity)
    {
        // Throws ActivityNotFoundException when nothing handles the intent; hasAlternateMethod
        // checks that first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
