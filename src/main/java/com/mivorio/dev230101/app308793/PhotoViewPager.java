/*
 * Behaves as a plain ViewPager; the two constructors let it be built in code or inflated from
 * layout XML.
 */
package com.mivorio.dev230101.app308793;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the photo screen.
 */
public class PhotoViewPager extends ViewPager
{
    public PhotoViewPager(Context context)
    {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
