package com.mivorio.dev230101.app308793;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    @Test
    public void indexShowsTitleAndOneDecodedThumbnailPerPhoto() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Gallery29997 activity = (Gallery29997) Robolectric.buildActivity(Gallery29997.class, launch).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.Gallery29997_activity_title), toolbar.getTitle().toString());

        String[] files = activity.getResources().getStringArray(R.array.Gallery29997_photo_index_files);
        TestSupport.idleUntil(() -> {
            for (int i = 0; i < files.length; i++) {
                ImageView thumb = activity.recyclerView.getChildAt(i).findViewById(R.id.thumbnail);
                if (!(thumb.getDrawable() instanceof BitmapDrawable)) return false;
            }
            return true;
        });
        assertEquals(files.length, activity.recyclerView.getChildCount());
        for (int i = 0; i < files.length; i++) {
            ImageView thumb = activity.recyclerView.getChildAt(i).findViewById(R.id.thumbnail);
            Bitmap bitmap = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
            TestSupport.assertColour(TestSupport.PHOTO_COLOURS[i], bitmap);
        }
    }
}
