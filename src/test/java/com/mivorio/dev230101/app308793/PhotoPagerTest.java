/*
 * Robolectric tests drive the photo pager activity, started with an "index_position" extra. They
 * check which photo shows, its title and caption, the toolbar and Up, the options menu, a caption
 * toggle that survives re-creation, sharing through the file provider, and the set-as-wallpaper
 * permission flow with its fallbacks. The helpers find the one visible pager child and send a
 * three-event swipe. Checks that wait on photo decoding or pop started activities go through
 * TestSupport.
 */
package com.mivorio.dev230101.app308793;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.android.internal.view.menu.MenuItemImpl;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;


@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {
    /**
     * Runs the activity through setup(), which covers create, start and resume. It returns the
     * controller rather than the activity so that a test can recreate it later.
     */
    private static ActivityController<Gallery29997_Content> start(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery29997_Content.class)
                .putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery29997_Content.class, intent).setup();
    }

    /**
     * Relies on the pager hiding every child but the current page. It fails if two children are
     * visible and returns null if none are, so callers that dereference the result would then
     * throw.
     */
    private static View shownPage(Gallery29997_Content activity) {
        View shown = null;
        for (int i = 0; i < activity.pager.getChildCount(); i++) {
            View child = activity.pager.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                assertNull("one page shows", shown);
                shown = child;
            }
        }
        return shown;
    }

    /**
     * Decoding runs off the main thread, so this first idles until the visible page's ImageView
     * has a drawable. It then compares that bitmap's centre pixel with the photo's colour and
     * checks that the pager's current item agrees.
     */
    private static void assertShowsPhoto(Gallery29997_Content activity, int index) throws Exception {
        TestSupport.idleUntil(() -> ((ImageView) shownPage(activity).findViewById(R.id.photo)).getDrawable() != null);
        ImageView photo = shownPage(activity).findViewById(R.id.photo);
        TestSupport.assertColour(TestSupport.PHOTO_COLOURS[index], ((BitmapDrawable) photo.getDrawable()).getBitmap());
        assertEquals(index, activity.pager.getCurrentItem());
    }

    /**
     * Sends down, a move to the midpoint, then up, all at y = 100 and 50 ms apart. For example,
     * 250 to 50 gives dx = -200, a horizontal move past the touch slop, so the pager should
     * advance one page.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    private static boolean captionsShown(Gallery29997_Content activity) {
        return shownPage(activity).findViewById(R.id.caption_area).getVisibility() == View.VISIBLE;
    }

    /**
     * Index 2 should open on the third photo, with that photo's entries from the title and caption
     * arrays.
     */
    @Test
    public void opensAtIndexWithHiddenCaptionsAndUpFinishes() throws Exception {
        Gallery29997_Content activity = start(2).get();
        assertShowsPhoto(activity, 2);
        View page = shownPage(activity);
        assertEquals(activity.getResources().getStringArray(R.array.Gallery29997_photo_titles)[2],
                ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals(activity.getResources().getStringArray(R.array.Gallery29997_photo_captions)[2],
                ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        // Captions start hidden.
        assertFalse(captionsShown(activity));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.Gallery29997_activity_title), toolbar.getTitle().toString());
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // A menu item with android.R.id.home stands for the Up button in the action bar.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeAndJumpChangePages() throws Exception {
        Gallery29997_Content activity = start(2).get();
        swipe(activity.pager, 250, 50);
        assertShowsPhoto(activity, 3);
        // A second leftward swipe must leave index 3, the last of the four photos, in place,
        // because a move past the end changes nothing.
        swipe(activity.pager, 250, 50);
        assertShowsPhoto(activity, 3);
        // This jumps straight to the first page without a swipe.
        activity.pager.setCurrentItem(0, false);
        assertShowsPhoto(activity, 0);
        // A rightward swipe (dx = +200) from page 0 would go to -1, so the page must stay at 0.
        swipe(activity.pager, 50, 250);
        assertShowsPhoto(activity, 0);
    }

    @Test
    public void optionsMenuAndCaptionsToggleSurviveRecreation() throws Exception {
        ActivityController<Gallery29997_Content> controller = start(1);
        Gallery29997_Content activity = controller.get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar menu is filled after setup, so the test idles until it has items before
        // looking them up.
        TestSupport.idleUntil(() -> toolbar.getMenu().size() > 0);
        MenuItem share = toolbar.getMenu().findItem(R.id.share);
        assertTrue(((MenuItemImpl) share).requiresActionButton());
        assertNotNull(share.getIcon());
        assertNotNull(toolbar.getMenu().findItem(R.id.set_as_wallpaper));
        // The captions item is absent from the toolbar menu, yet its id is still handled when
        // passed to onOptionsItemSelected.
        assertNull(toolbar.getMenu().findItem(R.id.captions));

        // Three toggles go shown, hidden, shown, so the odd count leaves captions visible going
        // into re-creation.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertTrue(captionsShown(activity));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertFalse(captionsShown(activity));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));

        // The recreated activity must restore page 1 and the visible captions from saved state.
        // Idling lets the restored page attach before the checks.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertShowsPhoto(activity, 1);
        assertTrue(captionsShown(activity));
    }

    @Test
    public void shareOffersTheCopyThroughTheFileProvider() throws Exception {
        Gallery29997_Content activity = start(1).get();
        // The long-press share item has item id 0 and group 3, so the activity has to recognise it
        // by group; the loop expects it to share just as the toolbar item does.
        RoboMenuItem contextShare = new RoboMenuItem(0);
        contextShare.setGroupId(3);
        for (Runnable choose : new Runnable[]{
                () -> activity.onOptionsItemSelected(new RoboMenuItem(R.id.share)),
                () -> activity.onContextItemSelected(contextShare)}) {
            choose.run();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop reads
            // only its own chooser.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            // Without the read grant, the receiving app could not open the content Uri.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", stream.getScheme());
            assertEquals("com.mivorio.dev230101.app308793.provider", stream.getAuthority());
            // Reading the Uri back through the content resolver must yield the asset's exact
            // bytes, which shows that the shared file is a full copy of photo 1.
            assertArrayEquals(TestSupport.assetBytes(activity, 1), TestSupport.read(activity.getContentResolver().openInputStream(stream)));
        }

        // A copy that can't be written (the files folder is a plain file) offers no chooser.
        File files = activity.getFilesDir();
        // The files folder must be emptied first, because File.delete fails on a folder that still
        // has entries.
        for (File copy : files.listFiles()) copy.delete();
        assertTrue(files.delete() && files.createNewFile());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        // No chooser may start once the copy fails.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperAsksForStorageThenOffersTheChooser() throws Exception {
        Gallery29997_Content activity = start(2).get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        // Storage is not yet granted, so choosing the item must request it with request code 2.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(TestSupport.STORAGE, request.requestedPermissions);
        shadowOf(activity).getNextStartedActivity(); // the permission request itself

        // A denial starts nothing, while a grant must open the chooser on a first copy named
        // wallpaper.jpg.
        activity.onRequestPermissionsResult(2, TestSupport.STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(2, TestSupport.STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.assertWallpaperChooser(activity, 2, "wallpaper.jpg");

        // The long-press menu's item, where a rationale is due: its dialog's positive button asks.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(TestSupport.STORAGE[0], true);
        // This returns true only if the pager has a context menu registered.
        assertTrue(activity.pager.showContextMenu());
        // The long-press wallpaper item is identified by group 1, with item id 0.
        RoboMenuItem wallpaperItem = new RoboMenuItem(0);
        wallpaperItem.setGroupId(1);
        activity.onContextItemSelected(wallpaperItem);
        TestSupport.acceptStorageRationale(activity);
        activity.onRequestPermissionsResult(2, TestSupport.STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        // The first copy is still in place, and the expected name for the second one is
        // wallpaper1.jpg.
        TestSupport.assertWallpaperChooser(activity, 2, "wallpaper1.jpg");
    }

    @Test
    public void withoutAChooserUsesThePickerElseWallpaperManager() throws Exception {
        // Storage is granted up front, so no permission request intervenes. checkActivities(true)
        // makes Robolectric throw ActivityNotFoundException for intents nothing resolves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestSupport.STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Picker");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // Implicit startActivity only matches filters that carry CATEGORY_DEFAULT, so the picker's
        // filter needs it in order to receive the intent.
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        Gallery29997_Content activity = start(3).get();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        // With a matching picker installed, the activity hands ACTION_SET_WALLPAPER to it.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());

        // Without the picker, the next attempt has to set the wallpaper itself.
        shadowOf(activity.getPackageManager()).removeActivity(picker);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        TestSupport.assertDirectWallpaperConfirmedOnce(activity, 3);
    }
}
