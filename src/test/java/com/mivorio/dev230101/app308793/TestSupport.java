/*
 * Shared Robolectric checks for the photo tests: idling the main looper while background decoding
 * finishes, matching a bitmap to a photo's colour, reading asset bytes, and verifying the
 * wallpaper chooser, a direct wallpaper set and the storage rationale dialog. Several helpers pop
 * the next started activity, so tests must call them in the order those activities were started.
 */
package com.mivorio.dev230101.app308793;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import java.util.function.BooleanSupplier;

final class TestSupport {
    /** Idles the main looper until condition holds, while background decoding runs. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 500 rounds of idle-then-sleep, roughly 5 seconds of sleeping. Checking
        // after each idle lets main-thread callbacks posted by background work run first.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition never held");
    }

    /** The placeholder photos' colours, by photo_files index. */
    static final int[] PHOTO_COLOURS = {0xFFD32F2F, 0xFF388E3C, 0xFF1976D2, 0xFFFBC02D};

    static void assertColour(int expected, Bitmap bitmap) {
        // Only the centre pixel is read, and alpha is not compared. Each colour channel may differ
        // by up to 7; for example, 0xD32F2F against 0xD02D30 differs by 3, 2 and 1, and passes.
        int actual = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertTrue("expected " + Integer.toHexString(expected) + " got " + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    /**
     * A one-element array, so it can be compared as a whole with a permission request's
     * requestedPermissions.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static byte[] read(InputStream in) throws Exception {
        // The try-with-resources closes the caller's stream even when reading fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    static byte[] assetBytes(Activity activity, int index) throws Exception {
        // The index selects an entry of the photo_files array, which names a file inside the
        // Gallery29997/gallery_0 assets folder.
        String name = activity.getResources().getStringArray(R.array.Gallery29997_photo_files)[index];
        return read(activity.getAssets().open("Gallery29997/gallery_0/" + name));
    }

    /**
     * The next started activity is the "set as" chooser around ACTION_ATTACH_DATA on the MediaStore
     * row of fileName, a copy of photo index in the Pictures folder.
     */
    static void assertWallpaperChooser(Activity activity, int index, String fileName) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals("content", attach.getData().getScheme());
        // The "media" authority places the attached data in MediaStore rather than in the app's
        // own provider.
        assertEquals("media", attach.getData().getAuthority());

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        // The shadow resolver records every insert, and the last one is the newest MediaStore row;
        // its DATA column holds the copy's path.
        File file = new File(inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertEquals(fileName, file.getName());
        // The copy's grandparent must be the public Pictures folder, so the file sits one folder
        // below it.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), file.getParentFile().getParentFile());
        assertArrayEquals(assetBytes(activity, index), Files.readAllBytes(file.toPath()));
    }

    /**
     * Photo index is the system wallpaper, set directly; of two wallpaper-changed broadcasts only
     * the first shows the success toast.
     */
    static void assertDirectWallpaperConfirmedOnce(Activity activity, int index) {
        // Nothing may be started, and the system wallpaper bitmap must match the photo.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertColour(PHOTO_COLOURS[index], shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowToast counts every toast shown during the test, so any earlier toast would also
        // break this count of exactly one.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    /** The shown rationale dialog's positive button asks again for storage, with code 2. */
    static void acceptStorageRationale(Activity activity) {
        // Keeping the earlier request object lets assertNotSame prove that the button click made a
        // new request, rather than the last one being read twice.
        Object before = shadowOf(activity).getLastRequestedPermission();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, shadowOf(activity).getLastRequestedPermission());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivity(); // the permission request itself
    }
}
