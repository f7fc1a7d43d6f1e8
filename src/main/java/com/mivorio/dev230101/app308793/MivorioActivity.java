package com.mivorio.dev230101.app308793;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.Toolbar;

/**
 * Base of the app's activities: applies the detail overrides to a detail activity's theme, sets the
 * content view, makes the toolbar the action bar with an Up arrow when the parent can be reached,
 * and calls onDelayedAdLoad once the screen has settled.
 */
public abstract class MivorioActivity extends FragmentActivity
{
    /**
     * Two seconds after onCreate; onDestroy cancels it, so a destroyed activity never runs it.
     */
    private static final long AD_LOAD_DELAY_MS = 2000;

    /**
     * Bound to the main looper, so onDelayedAdLoad runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable delayedAdLoad = new Runnable()
    {
        @Override
        public void run()
        {
            onDelayedAdLoad();
        }
    };

    private Toolbar toolbar;

    protected abstract boolean getHandleCustomWindowColor();
    protected abstract String getActivityTypeForAnalytics();
    protected abstract String getActivityTitleForAnalytics();
    protected abstract boolean isDetailActivity();
    protected abstract boolean isToolbarEnabled();
    protected abstract boolean isParentReachable();
    protected abstract void setContentView();
    public abstract String[] getParentClassNamesArray();

    protected int getDetailOverridesResId()
    {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The overrides must reach the theme before super.onCreate and the content view, or
        // inflated views do not see them.
        if (isDetailActivity())
            getTheme().applyStyle(getDetailOverridesResId(), true);

        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled())
        {
            // When the toolbar is enabled, the layout must contain a view with id toolbar.
            toolbar = findViewById(R.id.toolbar);
            setActionBar(toolbar);
            getActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }

        handler.postDelayed(delayedAdLoad, AD_LOAD_DELAY_MS);
    }

    protected void setToolbarTitle(int resId)
    {
        // Without a toolbar the title goes to the window instead.
        if (toolbar != null)
            toolbar.setTitle(resId);
        else
            setTitle(resId);
    }

    public void onDelayedAdLoad()
    {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up finishes this activity, returning to whatever lies beneath it, and only when the
        // arrow was offered.
        if (item.getItemId() == android.R.id.home && isParentReachable())
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy()
    {
        // Drops a pending ad load so it never runs after destroy.
        handler.removeCallbacks(delayedAdLoad);
        super.onDestroy();
    }

    /**
     * Tells whether an activity's parent can be reached: true when its parent class names name an
     * activity class that loads and is not the caller's own.
     */
    public static class ParentChecker
    {
        public boolean isReachable(Activity activity, String style)
        {
            // The activity must be a MivorioActivity, or the cast throws ClassCastException.
            for (String className : ((MivorioActivity) activity).getParentClassNamesArray())
            {
                try
                {
                    Class<?> parent = Class.forName(className);
                    // A class naming itself, or a class that is not an Activity, does not count as
                    // a reachable parent.
                    if (Activity.class.isAssignableFrom(parent) && parent != activity.getClass())
                        return true;
                }
                catch (ClassNotFoundException e)
                {
                    // not in this build
                }
            }
            return false;
        }
    }
}
