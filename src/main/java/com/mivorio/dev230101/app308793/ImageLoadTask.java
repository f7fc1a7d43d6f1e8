/*
 * Loads one asset image for one ImageView: doInBackground decodes and caches it off the main
 * thread, then onPostExecute, back on the main thread, shows it only if the view still waits for
 * this path.
 */
package com.mivorio.dev230101.app308793;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread, puts it in the ImageCache, and shows it in the
 * ImageView if the view's tag still names that asset path.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable>
{
    private final ImageView imageView;
    private final String path;

    public ImageLoadTask(ImageView imageView, String path)
    {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params)
    {
        Resources resources = imageView.getResources();
        try
        {
            InputStream in = resources.getAssets().open(path);
            try
            {
                BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
                // The cache is filled here, in the background, so a later loadDrawable for this
                // path finds it even if this view has moved on to another photo.
                ImageCache.getInstance(imageView.getContext()).put(path, drawable);
                return drawable;
            }
            finally
            {
                // Closing in finally releases the asset stream whether decoding returns or throws.
                in.close();
            }
        }
        catch (IOException e)
        {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable)
    {
        // The tag check skips a view rebound to another path meanwhile, and a null result from a
        // failed open leaves the view untouched; clearing the tag marks the view as served.
        if (drawable != null && path.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
