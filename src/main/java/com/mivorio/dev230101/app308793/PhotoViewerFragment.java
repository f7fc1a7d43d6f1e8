package com.mivorio.dev230101.app308793;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, with its title and caption in a caption area that can
 * be shown or hidden.
 */
public class PhotoViewerFragment extends Fragment
{
    private static final String ARG_PHOTO_PATH = "photoPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";
    /**
     * Fade length in milliseconds.
     */
    private static final long FADE_MS = 200;

    private ImageCache imageCache;
    private View captionArea;

    public static PhotoViewerFragment newInstance(String photoPath, String title, String caption, boolean captionsVisible, ImageCache imageCache)
    {
        Bundle args = new Bundle();
        args.putString(ARG_PHOTO_PATH, photoPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The cache is held only in this field, so it is lost when the framework re-creates the
        // fragment; onCreateView covers that.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        View root = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ((TextView) root.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) root.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionArea = root.findViewById(R.id.caption_area);
        // Read from the arguments, so a state set by setCaptionsVisible before the view existed
        // still applies.
        captionArea.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        // A fragment re-created by the framework was not handed the cache.
        if (imageCache == null)
            imageCache = ImageCache.getInstance(getActivity());
        String photoPath = args.getString(ARG_PHOTO_PATH);
        ImageView photo = root.findViewById(R.id.photo);
        // The tag names the path this view waits for; ImageLoadTask sets its image only while the
        // tag still matches.
        photo.setTag(photoPath);
        ImageLoadTask loadTask = new ImageLoadTask(photo, photoPath);
        // Null on a miss; the task then loads in the background and the view stays empty until it
        // finishes.
        BitmapDrawable drawable = imageCache.loadDrawable(photoPath, loadTask);
        if (drawable != null)
        {
            photo.setImageDrawable(drawable);
            // Clearing the tag makes any task still running for this view leave it alone.
            photo.setTag(null);
        }
        return root;
    }

    /**
     * Shows or hides the caption area, with a short fade when animated. A page whose view is not
     * made yet shows the new state when it is.
     */
    public void setCaptionsVisible(boolean visible, boolean animated)
    {
        // Stored in the arguments first, so a view made later, including after re-creation, shows
        // the new state.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // Before the view is made there is nothing to change.
        if (captionArea == null)
            return;

        captionArea.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animated)
        {
            // Alpha goes 0 to 1 when showing and 1 to 0 when hiding, over FADE_MS.
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(FADE_MS);
            captionArea.startAnimation(fade);
        }
    }
}
