package com.mivorio.dev230101.app308793;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a
{
    @Override
    public void a(GlideBuilder builder)
    {
        // PREFER_ARGB_8888 uses 4 bytes per pixel, e.g. about 8 MB for 1080x1920.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
