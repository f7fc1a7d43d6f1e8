package com.mivorio.dev230101.app308793;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Finds the theme resource an activity runs with.
 */
public final class ThemeResolver
{
    /** The activity's theme from the manifest, or the application's when it has none; -1 if unknown. */
    public static int resolve(Activity activity)
    {
        try
        {
            // When neither the activity nor the application sets a theme, this returns 0, not -1.
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Reached only when the package manager does not know this component.
            return -1;
        }
    }
}
