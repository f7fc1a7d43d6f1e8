/*
 * Shows a grid of bundled photo thumbnails read from an asset folder, opens a detail screen when
 * one is tapped, and offers a long-press menu to set a photo as wallpaper or share it. The
 * activity builds a PhotoAdapter whose view holders report taps back to it and build context menus
 * whose item ids are adapter positions; onContextItemSelected reads those ids back as indexes into
 * the photo file array. A wallpaper request goes through a storage permission check and keeps its
 * position in pendingPosition. It then either streams the asset straight into WallpaperManager, or
 * exports it to public picture storage, registers it with MediaStore and opens an
 * ACTION_ATTACH_DATA chooser. A receiver registered in onCreate and removed in onDestroy listens
 * for wallpaper-change broadcasts and uses the wallpaperPending flag so that only changes started
 * here show a success message.
 */
package com.mivorio.dev230101.app308793;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements ItemClickListener so the activity itself can be handed to the adapter, and through it
 * to each view holder, as the tap handler.
 */
public class Gallery29997 extends MivorioActivity implements ItemClickListener {
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Both flags are static so the static nested PhotoViewHolder can read them without an activity
     * reference; wallpaperEnabled is fixed once, when the class loads, from the build flag.
     */
    private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;

    /**
     * One checker is shared by every instance of this activity.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    /**
     * -1 means the theme has not been resolved yet; onCreate resolves it only in that case.
     */
    int themeId = -1;
    private int lastIndex = -1;
    /**
     * Set to true just before this screen changes the wallpaper itself, and cleared either by
     * WallpaperReceiver once the change broadcast arrives or by the IOException handler, so
     * unrelated wallpaper changes produce no message.
     */
    private boolean wallpaperPending = false;

    PhotoAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both values are computed from the display size in onCreate; columnWidth becomes the square
     * thumbnail size passed to the adapter.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    // 0 = linear, 1 = grid
    private int layoutType = 1;

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery29997_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private Uri exportImage(int index, boolean forWallpaper) {
        Uri exportedImageUri = null;
        File exportFile = null;
        String assetFilePath = getAssetPath(index);

        if (assetFilePath != "") {
            Uri assetFileUri = Uri.parse(assetFilePath);
            if (assetFileUri != null) {
                String assetName = assetFileUri.getLastPathSegment();
                String suggestedFileName = "";
                String suggestedExtension = ".jpg";

                // keep original extension if possible
                int extensionPos = assetName.lastIndexOf(".");
                // The extension runs from the last dot to the end, so "beach.jpg" gives ".jpg".
                String fileExtension = assetName.substring(extensionPos);

                if (forWallpaper) {
                    suggestedFileName = "wallpaper";
                    if ((assetName != null) && !"".equals(assetName)) {
                        extensionPos = assetName.lastIndexOf(".");
                        fileExtension = assetName.substring(extensionPos);
                    } else {
                        fileExtension = suggestedExtension;
                    }
                } else {
                    if ((assetName != null) && !"".equals(assetName)) {
                        suggestedFileName = assetName;
                    } else {
                        suggestedFileName = "image";
                        fileExtension = suggestedExtension;
                    }
                }

                File outdir;
                // getExternalStoragePublicDirectory exists from API 8 (Froyo) on; older releases
                // get the same folder by joining the storage root with "Pictures" by hand.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    outdir = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Bible Quote Wallpapers");
                } else {
                    outdir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures"
                            + File.separator + "Bible Quote Wallpapers");
                }

                // Make sure the Pictures directory exists
                if (!outdir.exists()) {
                    // The result of mkdirs is not checked; if the folder cannot be created,
                    // opening the output file throws and the catch below prints the error.
                    outdir.mkdirs();
                }

                String baseDirectoryPath = outdir.getAbsolutePath();
                // Now get a unique filename
                if (baseDirectoryPath != null) {
                    baseDirectoryPath = uniqueFileUri(baseDirectoryPath, suggestedFileName, fileExtension);
                }

                // Create our new file
                if (baseDirectoryPath != null) {
                    exportedImageUri = Uri.parse(baseDirectoryPath);

                    // double check the parsed uri
                    if (exportedImageUri != null) {
                        exportFile = new File(exportedImageUri.getPath());
                    }
                }

                // now write the file
                if (exportFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package; for a
                        // compressed asset it throws, the catch below prints it, and no file or
                        // scan broadcast is produced.
                        AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetFilePath);
                        copyStream(assetFd, exportFile);
                        // ask the media scanner to pick up the new file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedImageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        return exportedImageUri;
    }

    /**
     * Returns a MediaStore content Uri for imageFile by matching its absolute path against the
     * DATA column, for example ".../images/media/42" when a row with id 42 exists. If no row
     * matches and the file is on disk, it inserts a new row holding only the path. Otherwise it
     * returns null.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        Uri retVal = null;
        final String path = imageFile.getAbsolutePath();
        // check if a media item exists in the database
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] {path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            final int idxId = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int id = cursor.getInt(idxId);
            // The row id is appended to the images collection Uri to form the item Uri.
            retVal = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (imageFile.exists()) {
            // media item not in database. Let's add it
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            // insert returns the new row's Uri, or null if the resolver refuses the insert.
            retVal = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed on both branches, including when the query found no rows.
        if (cursor != null) {
            cursor.close();
        }
        return retVal;
    }

    /**
     * Counts upward until a name is free in pathname: with filename "wallpaper" and ".jpg" it
     * tries wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg and so on. The loop stops only at a
     * name that does not exist yet.
     */
    private static String uniqueFileUri(String pathname, String filename, String fileExt) {
        String baseFileName = filename + fileExt;
        File testFile = new File(pathname, baseFileName);
        int duplicateIndex = 0;

        while (testFile.exists()) {
            duplicateIndex++;
            baseFileName = filename + duplicateIndex + fileExt;
            testFile = new File(pathname, baseFileName);
        }

        return "file://" + pathname + File.separator + baseFileName;
    }

    /**
     * Streams the asset into dst through buffered streams in 8192-byte chunks, then closes both
     * streams in finally and rethrows any IOException to the caller.
     */
    private static void copyStream(AssetFileDescriptor in, File dst) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] buf = new byte[8192];
            is = new BufferedInputStream(in.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dst));
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // Rethrowing lets exportImage skip the media scanner broadcast when the copy did not
            // complete.
            throw ex;
        } finally {
            try {
                if (is!=null) {
                    is.close();
                }
                if (os!=null) {
                    os.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Maps a list position to "Gallery29997/gallery_0/<name>" using the photo_files array, or
     * returns an empty string when that entry is blank. The adapter draws its thumbnails from a
     * different array, photo_index_files, so both arrays must list the photos in the same order
     * for a menu position to reach the right asset. An index past the end of the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int index) {
        String folder = "Gallery29997/gallery_0/";
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery29997_photo_files);
        String fileName = "";
        String filePath = "";

        // fetch the filename if one is set
        if (!"".equals(photoFiles[index])) {
            fileName = photoFiles[index];
            filePath = folder + fileName;
        }
        return filePath;
    }

    /**
     * Before Gingerbread, unless WallpaperHelper asks for the chooser, the asset is streamed
     * straight into WallpaperManager; on every other path the choice of target is left to
     * openSetAsChooser.
     */
    private void applyWallpaper(int index) {
        if (wallpaperEnabled) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperHelper.useSetAsChooser()) {
                // Set the wallpaper ourselves

                String assetFilePath = getAssetPath(index);
                if (assetFilePath != "") {
                    try {
                        // The flag is raised before setStream so that the wallpaper-changed
                        // broadcast caused by this call is matched by WallpaperReceiver.
                        wallpaperPending = true;
                        InputStream wallpaperIn = getResources().getAssets().open(assetFilePath);
                        WallpaperManager.getInstance(this).setStream(wallpaperIn);
                        wallpaperIn.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException ioe) {
                        // On failure the flag is cleared, so a later wallpaper change from
                        // elsewhere does not show a false success message.
                        wallpaperPending = false;
                        Toast.makeText(this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                openSetAsChooser(index);
            }
        }
    }

    /**
     * Exports the asset as "wallpaper.<ext>", finds or creates its MediaStore row, and offers the
     * resulting content Uri to any app that accepts ACTION_ATTACH_DATA for images. If no such app
     * exists it falls back to WallpaperHelper's alternate method, and failing that to setting the
     * wallpaper directly.
     */
    private void openSetAsChooser(int index) {
        if (wallpaperEnabled) {
            String assetFilePath = getAssetPath(index);
            if (assetFilePath != "") {
                Uri exportedImage = exportImage(index, wallpaperEnabled);
                // The exported file's path is what findOrInsertMediaUri matches against the
                // MediaStore DATA column.
                File imageFile = new File(exportedImage.getPath());

                Uri imageResourceUri = findOrInsertMediaUri(this, imageFile);
                if (imageResourceUri != null) {
                    // let android do its thing
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageResourceUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grants let the chosen app open the content Uri without holding storage
                    // permissions of its own.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // FLAG_ACTIVITY_NEW_TASK starts the chooser and the app picked from it in a
                    // separate task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    // We have to catch the exception
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        if (WallpaperHelper.hasAlternateMethod()) {
                            // alternate method works
                            WallpaperHelper.useAlternateMethod(this);
                        } else {
                            try {
                                // try an even more basic method
                                if (assetFilePath != "") {
                                    try {
                                        // Same direct path as in applyWallpaper, with the same
                                        // flag handling so the change broadcast is reported only
                                        // when this call succeeds.
                                        wallpaperPending = true;
                                        InputStream wallpaperIn = getResources().getAssets().open(assetFilePath);
                                        WallpaperManager.getInstance(this).setStream(wallpaperIn);
                                        wallpaperIn.close();
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call at the top of onCreate; that call runs before
        // anything else in onCreate that could fail.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * A non-static inner class so it can read and clear the activity's wallpaperPending flag;
     * broadcasts arriving while no request is pending are ignored.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Called when a wallpaper is changed
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the life of the activity, from onCreate until onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery29997_activity_title);
        //Fill Recycler & Adapter
        // Grab the widget
        recyclerView = findViewById(R.id.recycler);
        if (null != recyclerView) {
            //Compute Number of columns & Images Width
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            //Column Width
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            //Column Span Count
            spanCount = display.getWidth() / columnWidth;
            // Integer division truncates, so comparing against the exact double quotient detects a
            // remainder and adds one more column.
            if (spanCount < (double) display.getWidth() / columnWidth) {
                spanCount = spanCount + 1;
            }
            // Recomputing the width from the final span keeps spanCount × columnWidth within the
            // display width.
            columnWidth = display.getWidth() / spanCount;

            // The adapter contents do not change the RecyclerView's size
            recyclerView.setHasFixedSize(true);

            // pick the layout manager
            switch(layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // The grid uses the computed spanCount, so it matches the thumbnail size
                    // handed to the adapter.
                    layoutManager = new GridLayoutManager(this,spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // specify an adapter

            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                // Spacing is only added in grid mode, the default layoutType of 1.
                recyclerView.addItemDecoration( new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        // The ad is loaded here and loaded again in onDelayedAdLoad, both times into
        // contentAdLayout.
        AdHelper.loadAd(this, layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Read later by the rationale dialog's click listener, so it must hold the wallpaper code when
     * the dialog's OK button is pressed.
     */
    int permissionRequestCode;

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, layout);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The id is the adapter position that PhotoViewHolder.onCreateContextMenu set as the item
        // id, and the group id picks the action: 1 sets the wallpaper and 3 shares the photo.
        int id = item.getItemId();

        // Menu items created by the view holder use the adapter position as their id. A position
        // of NO_POSITION is passed to the superclass instead of being treated as a photo.
        if (id == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1: // this is setting wallpaper
                // This is the extra check for Android 6.0 permissions
                if (wallpaperEnabled) {
                    permissionRequestCode = PERMISSION_SAVE_FILE_WALLPAPER;
                    // The position is kept in a field because the permission result arrives later,
                    // in onRequestPermissionsResult, which has no access to this menu item.
                    pendingPosition = id;

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            String msg = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the OK button requests the permission; Cancel closes
                                    // the dialog and no wallpaper is set.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery29997.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                    }
                                }
                            };

                            android.support.v7.app.AlertDialog dialog =
                                    new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(msg)
                                    .setPositiveButton(android.R.string.ok, l)
                                    .setNegativeButton(android.R.string.cancel, l)
                                    .create();

                            dialog.show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PERMISSION_SAVE_FILE_WALLPAPER);
                        }
                    } else {
                        // good to go
                        applyWallpaper(pendingPosition);
                    }
                }
                // Returns true in every case in this group, including when wallpaper is disabled
                // or the permission is still pending.
                return true;
            case 2: // this is for saving the file
                return true;
            case 3: // this is for sharing the file
                if (shareEnabled) {
                    Intent chooserIntent = null;

                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    // Use the Files content provider for this
                    String assetFilePath = getAssetPath(id);

                    if (assetFilePath != "") {
                        // The asset path is appended to a content Uri under the app's provider
                        // authority, so sharing writes no file and needs no storage permission.
                        // The type is always "image/jpeg", whatever the file's extension.
                        Uri assetFileUri = Uri.parse("content://com.mivorio.dev230101.app308793.provider.FileAssetProvider/" + assetFilePath);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, assetFileUri);
                        chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }

                    // The chooser stays null when the position has no file name, and in that case
                    // nothing is started.
                    if (chooserIntent != null) {
                        startActivity(chooserIntent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches to resume a wallpaper request.
     */
    protected static final int PERMISSION_SAVE_FILE_WALLPAPER = 2;
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_SAVE_FILE_WALLPAPER:
                // grantResults can be empty when the request is interrupted; when it is empty or
                // the permission is denied, the stored position is dropped and no wallpaper is
                // set.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Position of the photo waiting on the storage permission; each new wallpaper request from the
     * context menu overwrites it.
     */
    private int pendingPosition;


    @Override
    public final void onItemClick(int position) {
        // The detail activity is resolved by class name at run time, so a build without that class
        // makes taps do nothing. Otherwise the tapped position is passed as "index_position", and
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing detail screen in the back stack.
        try {
            // the detail activity is looked up by name
            Class<?> activityClass = Class.forName("com.mivorio.dev230101.app308793.Gallery29997_Content");
            Intent intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // detail activity not present
        }
    }

    /**
     * Static nested adapter holding one square thumbnail per entry of the photo_index_files array;
     * the position of each item is also the index the activity uses for its context menu actions.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private ItemClickListener clickListener;
        private int thumbSize;
        /**
         * This is the thumbnail array; getAssetPath uses photo_files, so the two arrays must stay
         * aligned by position.
         */
        int filesArrayId = R.array.Gallery29997_photo_index_files;
        String[] photoFiles;
        Resources resources;

        public PhotoAdapter(Context context, int tSize, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(filesArrayId);
            this.thumbSize = tSize;
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            // The item count is the number of entries in the thumbnail array, including any blank
            // ones.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if ((photoHolder == null) || (photoHolder.thumbnail == null)) {
                return;
            }

            // The tag records which asset path this reused view is now waiting for. On a cache hit
            // the drawable is set at once and the tag cleared; on a miss the view keeps its
            // previous image until the load task delivers the new one.
            String filePath = "Gallery29997/gallery_0/" + photoFiles[position];
            ImageLoadTask asyncTask = new ImageLoadTask(photoHolder.thumbnail, filePath);
            photoHolder.thumbnail.setTag(filePath);
            BitmapDrawable value = imageCache.loadDrawable(filePath, asyncTask);

            if (value != null) {
                photoHolder.thumbnail.setImageDrawable(value);
                photoHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but without attaching lets RecyclerView add the view
            // itself while still applying the parent's layout parameters.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, clickListener);
        }

        /**
         * Note: We are an inner/nested class implementing the ViewHolder pattern.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener  {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            /**
             * Gives the thumbnail a square size of tSize in each direction, for example 360×360 in
             * the 1080-wide case traced in onCreate.
             */
            public PhotoViewHolder(View root, int tSize, ItemClickListener listener) {
                super(root);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its two actions is
                // enabled, so with both off a long press shows no menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = root.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(tSize, tSize);
                    thumbnail.setLayoutParams(thumbParams);
                }
            }

            @Override
            public final void onClick(View view) {
                // getAdapterPosition returns RecyclerView.NO_POSITION during layout changes, and
                // that value is passed to onItemClick unchanged.
                if (clickListener != null) clickListener.onItemClick(getAdapterPosition());
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each menu item's id. Menu.NONE is 0, so the groups are 1
                // for wallpaper and 3 for share, matching the cases in onContextItemSelected,
                // which hands NO_POSITION to its superclass.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(Menu.NONE + 1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(Menu.NONE + 3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
