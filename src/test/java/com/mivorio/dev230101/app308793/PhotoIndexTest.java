/*
 * Drives Gallery29997 in Robolectric as the launcher starts it and checks the photo index: the
 * toolbar title and decoded thumbnails, taps that open the content pager, and long-press menus
 * that share a photo through the asset content provider or set it as wallpaper after the storage
 * permission. The helpers build the context menu for one grid child and pick its items by group,
 * group 3 being share and group 1 wallpaper in the tests below.
 */
package com.mivorio.dev230101.app308793;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toolbar;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    private static ActivityController<Gallery29997> launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume and makes it visible before
        // returning.
        return Robolectric.buildActivity(Gallery29997.class, launch).setup();
    }

    private static ContextMenuBuilder longPressMenu(Gallery29997 activity, int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // The menu is built by calling createContextMenu directly on the child, which fills the
        // given builder so the test can read its items.
        activity.recyclerView.getChildAt(position).createContextMenu(menu);
        return menu;
    }

    private static MenuItem itemInGroup(ContextMenuBuilder menu, int groupId) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) return menu.getItem(i);
        }
        // Failing here names the group, so a missing menu entry shows up as an assertion rather
        // than a null.
        throw new AssertionError("no item in group " + groupId);
    }

    @Test
    public void indexShowsTitleAndOneDecodedThumbnailPerPhoto() throws Exception {
        Gallery29997 activity = launch().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.Gallery29997_activity_title), toolbar.getTitle().toString());

        String[] files = activity.getResources().getStringArray(R.array.Gallery29997_photo_index_files);
        // Thumbnails load asynchronously, so the check waits until each child up to files.length
        // shows a BitmapDrawable.
        TestSupport.idleUntil(() -> {
            for (int i = 0; i < files.length; i++) {
                ImageView thumb = activity.recyclerView.getChildAt(i).findViewById(R.id.thumbnail);
                if (!(thumb.getDrawable() instanceof BitmapDrawable)) return false;
            }
            return true;
        });
        // Every index photo is laid out at once, one child per entry in the index array.
        assertEquals(files.length, activity.recyclerView.getChildCount());
        for (int i = 0; i < files.length; i++) {
            ImageView thumb = activity.recyclerView.getChildAt(i).findViewById(R.id.thumbnail);
            Bitmap bitmap = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
            // Each thumbnail's colour is compared with the expected colour at the same index,
            // which also proves the order.
            TestSupport.assertColour(TestSupport.PHOTO_COLOURS[i], bitmap);
        }
    }

    @Test
    public void tapOpensThePagerAtThatPhotoAndDestroyDropsTheAdapter() {
        ActivityController<Gallery29997> controller = launch();
        Gallery29997 activity = controller.get();
        // Tapping position 1 before 0 shows the extra follows the tapped cell rather than the
        // number of taps.
        for (int position : new int[]{1, 0}) {
            activity.recyclerView.getChildAt(position).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Gallery29997_Content.class.getName(), started.getComponent().getClassName());
            assertEquals(position, started.getIntExtra("index_position", -1));
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }

        // Destroying the activity is expected to detach the adapter from the grid.
        controller.pause().stop().destroy();
        assertNull(activity.recyclerView.getAdapter());
    }

    @Test
    public void longPressShareOffersTheAssetProvider() throws Exception {
        Gallery29997 activity = launch().get();
        // A true result means the cell handles the long press.
        assertTrue(activity.recyclerView.getChildAt(2).performLongClick());
        ContextMenuBuilder menu = longPressMenu(activity, 2);
        assertEquals(activity.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
        assertEquals(2, menu.size());
        assertEquals(2, itemInGroup(menu, 1).getItemId());
        assertEquals(2, itemInGroup(menu, 3).getItemId());

        activity.onContextItemSelected(itemInGroup(menu, 3));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The shared name comes from the photo_files array, not the index_files array the
        // thumbnails use.
        String file = activity.getResources().getStringArray(R.array.Gallery29997_photo_files)[2];
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider authority, then the gallery folder path, then that file name.
        assertEquals(Uri.parse("content://com.mivorio.dev230101.app308793.provider.FileAssetProvider/Gallery29997/gallery_0/" + file), stream);

        // The provider's answers are checked against the asset's own bytes: name, size and MIME
        // type from the query, the type from getType, and the full content through both descriptor
        // calls.
        byte[] bytes = TestSupport.assetBytes(activity, 2);
        ContentResolver resolver = activity.getContentResolver();
        try (Cursor cursor = resolver.query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(file, cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        assertEquals("image/jpeg", resolver.getType(stream));
        try (AssetFileDescriptor afd = resolver.openAssetFileDescriptor(stream, "r")) {
            assertArrayEquals(bytes, TestSupport.read(afd.createInputStream()));
        }
        try (AssetFileDescriptor afd = resolver.openTypedAssetFileDescriptor(stream, "image/*", null)) {
            assertArrayEquals(bytes, TestSupport.read(afd.createInputStream()));
        }

        // A name with no asset behind it must fail with FileNotFoundException whose message is the
        // unable_to_open_file string filled in with the URI.
        Uri missing = Uri.parse("content://com.mivorio.dev230101.app308793.provider.FileAssetProvider/Gallery29997/gallery_0/none.jpg");
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(activity.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void longPressWallpaperAsksForStorageThenOffersTheChooser() throws Exception {
        Gallery29997 activity = launch().get();
        activity.onContextItemSelected(itemInGroup(longPressMenu(activity, 1), 1));
        // Without the permission, choosing wallpaper first asks for storage with request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(TestSupport.STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity).getNextStartedActivity(); // the permission request itself

        // shouldShowRequestPermissionRationale now returns true for storage, so the second choice
        // goes through the rationale path that TestSupport.acceptStorageRationale then handles.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(TestSupport.STORAGE[0], true);
        activity.onContextItemSelected(itemInGroup(longPressMenu(activity, 1), 1));
        TestSupport.acceptStorageRationale(activity);

        activity.onRequestPermissionsResult(2, TestSupport.STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing; a grant leads to the wallpaper chooser for position 1.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(2, TestSupport.STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.assertWallpaperChooser(activity, 1, "wallpaper.jpg");
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetDirectlyAndConfirmedOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestSupport.STORAGE);
        // Storage is granted beforehand so no request intervenes, and checkActivities(true) makes
        // Robolectric refuse intents that no registered activity resolves, which is how this test
        // takes the chooser away.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery29997 activity = launch().get();
        activity.onContextItemSelected(itemInGroup(longPressMenu(activity, 0), 1));
        TestSupport.assertDirectWallpaperConfirmedOnce(activity, 0);
    }
}
