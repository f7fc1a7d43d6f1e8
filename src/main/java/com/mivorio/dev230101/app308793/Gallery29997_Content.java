/*
 * Shows the bundled gallery images in a swipeable pager, one fragment per page, with a caption
 * toggle and share and set-as-wallpaper actions in both the options menu and a long-press context
 * menu. Page content comes from parallel string-array resources (file names, titles, captions)
 * indexed by page position, and getPhotoPath turns a position into an asset path. Sharing copies
 * the asset into private app storage and offers it through a file provider URI inside a chooser.
 * Setting a wallpaper first checks storage write permission, then copies the asset to public
 * Pictures, registers it in the media store and opens an ACTION_ATTACH_DATA chooser, or calls
 * WallpaperManager.setStream directly. The captionsVisible flag is pushed into fragments on page
 * changes and saved across recreation; wallpaperPending links a direct set to the
 * wallpaper-changed broadcast that shows a success toast.
 */
package com.mivorio.dev230101.app308793;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery29997_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Bundle key for the caption flag; it is written in onSaveInstanceState and read in both
     * onCreate and onRestoreInstanceState.
     */
    private static final String KEY_CAPTION_STATE = "CaptionState";
    /**
     * Intent extra naming the page to open; a missing extra reads as -1 and leaves the pager on
     * its first page.
     */
    private static final String KEY_INDEX_POSITION = "index_position";

    /**
     * Static, so all instances share it; isParentReachable queries it with the "material" key.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    /**
     * When true, onCreate jumps to the page given in the launching intent.
     */
    private boolean useIntentIndex = true;
    /**
     * Read from the build flag once per instance; it gates both wallpaper menu items and each
     * wallpaper code path.
     */
    private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsDefault = false;

    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED and unregistered in onDestroy, so these
     * two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure or when the
     * wallpaper-changed broadcast arrives. This way the success toast follows only this screen's
     * own direct set.
     */
    private boolean wallpaperPending = false;
    /**
     * The initializer copies captionsDefault, but onCreate assigns the field again before it is
     * used.
     */
    private boolean captionsVisible = captionsDefault;

    /**
     * Obtained in onCreate, before the adapter is attached, and passed to each fragment the
     * adapter creates.
     */
    private ImageCache imageCache = null;

    int selectedIndex = -1;
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Lets the rationale dialog's permission request use the same code that
     * onRequestPermissionsResult matches.
     */
    private int permissionRequestCode;

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery29997_activity_title);
    }

    @Override
    protected int getDetailOverridesResId()
    {
        // Swaps each unpinned detail style for its pinned counterpart; any other style id from the
        // parent passes through unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
            resId = R.style.DetailOverrides_PinnedNoImage;
        return resId;
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // A saved state without the key turns captions on, whereas a fresh launch uses
            // captionsDefault.
            captionsVisible = savedInstanceState.getBoolean(KEY_CAPTION_STATE, true);
        }

        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery29997_activity_title);

        // A recreated activity takes the saved flag (true if absent); a fresh launch falls back to
        // captionsDefault.
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean(KEY_CAPTION_STATE, true);
        else
            captionsVisible = captionsDefault;

        imageCache = ImageCache.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        // Paired with unregisterReceiver in onDestroy; an unmatched registration would leak the
        // receiver.
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);

        // 16 dp converted to pixels for the display density, for example 32 px at a density of
        // 2.0, used as the gap between pages.
        final int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pixels);
        pager.setAdapter(pagerAdapter);
        // The activity itself receives page events so it can push caption visibility into the
        // fragments on screen.
        pager.setOnPageChangeListener(this);
        // A long press on the pager opens the menu built in onCreateContextMenu.
        registerForContextMenu(pager);

        if (useIntentIndex)
        {
            final Bundle extras = getIntent().getExtras();
            // A missing bundle or key gives -1 and keeps the default first page; smooth scrolling
            // is off so the chosen page appears directly.
            final int index = extras == null ? -1 : extras.getInt(KEY_INDEX_POSITION, -1);

            if (index != -1)
                pager.setCurrentItem(index, false);
        }

        AdHelper.loadBannerAd(this, this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The group id tells the actions apart in onContextItemSelected: 1 is wallpaper and 3 is
        // share. Every item id is 0.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled)
        {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The context actions act on the page currently shown in the pager.
        final int position = pager.getCurrentItem();

        if (position != -1)
        {
            switch (item.getGroupId())
            {
                case 1: // Set As Wallpaper
                    if (wallpaperEnabled)
                    {
                        checkStoragePermissionThenSetWallpaper();
                    }
                    return true;
                // Group 2 is consumed without any action; no item in this class is added to that
                // group.
                case 2:
                    return true;
                case 3: // Share
                    if (shareEnabled)
                    {
                        // A null chooser means the asset could not be found or copied, and the
                        // menu press then does nothing.
                        final Intent shareIntent = createShareChooser(position);
                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        final MenuInflater menuInflater = getMenuInflater();

        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // The captions item is kept only when captionsDefault is true, and the wallpaper item only
        // when wallpaper is enabled.
        if (menu != null)
        {
            if (!captionsDefault)
                menu.removeItem(R.id.captions);

            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled)
        {
            // Share is added in code rather than from the menu resource, and is always shown as a
            // toolbar action with its icon.
            final MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    private void setWallpaper(int position)
    {
        if (wallpaperEnabled)
        {
            // On GINGERBREAD and newer the chooser path is always taken, so the direct setStream
            // branch runs only on older platforms when useSetAsChooser is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useSetAsChooser())
            {
                launchSetAsWallpaper(position);
            }
            else
            {
                // An empty path means the index was out of range or its file name entry was empty.
                final String assetPath = getPhotoPath(position);
                if (assetPath != "")
                {
                    try
                    {
                        // Set before setStream so the wallpaper-changed broadcast that follows
                        // triggers the success toast.
                        wallpaperPending = true;
                        final InputStream stream = getResources().getAssets().open(assetPath);
                        WallpaperManager.getInstance(this).setStream(stream);
                        stream.close();
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Builds a file: URI for baseName+ext in the folder, inserting a counter before the extension
     * until no existing file has that name. For example, with wallpaper.jpg and wallpaper1.jpg
     * present it returns .../wallpaper2.jpg. It only checks existence and does not create the
     * file.
     */
    static private String uniqueFileUri(String path, String baseName, String ext)
    {
        File file = new File(path, baseName + ext);
        int i = 0;
        while (file.exists())
        {
            i++;
            file = new File(path, baseName + i + ext);
        }

        return "file://" + path + File.separator + file.getName();
    }

    /**
     * Copies the asset at this position into the app's private files directory, naming the copy
     * from the current time in milliseconds plus the asset's extension. It attaches a file
     * provider URI for that copy as EXTRA_STREAM. Returns null when sharing is disabled, the path
     * is empty, or any copy step throws.
     */
    private Intent createShareIntent(int position)
    {
        Intent shareIntent = null;
        if (shareEnabled)
        {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String assetPath = getPhotoPath(position);

            if (assetPath != "")
            {
                // The extension keeps its leading dot, for example ".jpg".
                String ext = assetPath.substring(assetPath.lastIndexOf("."));

                // Create a temporary readable file
                String temporaryFileName = System.currentTimeMillis() + ext;
                File temporaryFile = new File(getFilesDir(), temporaryFileName);

                InputStream is = null;
                FileOutputStream fos = null;
                try
                {
                    is = getAssets().open(assetPath);
                    byte[] buffer = new byte[1024];
                    fos = new FileOutputStream(temporaryFile);
                    int nRead;
                    // Copies in chunks of 1024 bytes until read returns 0 or -1.
                    while ((nRead = is.read(buffer, 0, buffer.length)) > 0)
                    {
                        fos.write(buffer, 0, nRead);
                    }

                    fos.close();
                    is.close();

                    // The provider authority is the package name followed by ".provider".
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", temporaryFile);
                    // Lets the receiving app read the provider URI without any storage permission
                    // of its own.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                catch (Exception e)
                {
                    // Any failure discards the intent and closes whichever streams were opened;
                    // errors while closing are ignored.
                    shareIntent = null;
                    try
                    {
                        if (fos != null)
                            fos.close();
                        if (is != null)
                            is.close();
                    }
                    catch (IOException closeError)
                    {
                    }
                }
            }
            else
            {
                shareIntent = null;
            }
        }

        return shareIntent;
    }

    /**
     * Wraps the share intent in a system chooser titled with share_using; returns null whenever
     * createShareIntent does.
     */
    private Intent createShareChooser(int position)
    {
        Intent chooserIntent = null;

        if (shareEnabled)
        {
            final Intent shareIntent = createShareIntent(position);
            if (shareIntent != null)
            {
                chooserIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }

        return chooserIntent;
    }

    /**
     * Copies the asset to a uniquely named file in a subfolder of the public Pictures directory,
     * asks the media scanner to index it, and returns the file's URI. In wallpaper mode the base
     * name is "wallpaper": an asset ending in a.png gives wallpaper.png, or wallpaper1.png if that
     * name is taken. A copy failure is only printed, and the URI is still returned.
     */
    private Uri prepareImageFile(int position, boolean wallpaperMode)
    {
        Uri result = null;
        String assetPath = getPhotoPath(position);
        if (assetPath != "")
        {
            // Parsing the relative asset path lets getLastPathSegment pick out the file name after
            // the last slash.
            final Uri resourceUri = Uri.parse(assetPath);
            if (resourceUri != null)
            {
                final String assetName = resourceUri.getLastPathSegment();
                String fileExt = assetName.substring(assetName.lastIndexOf("."));
                String fileName = assetName;

                if (wallpaperMode)
                {
                    if (assetName != null && !"".equals(assetName))
                    {
                        fileExt = assetName.substring(assetName.lastIndexOf("."));
                    }
                    else
                    {
                        fileExt = ".jpg";
                    }
                    fileName = "wallpaper";
                }
                else if (assetName == null || "".equals(assetName))
                {
                    // Create a standard image file name
                    fileName = "image";
                    fileExt = ".jpg";
                }

                File imageFolder;
                // FROYO and newer use the platform's public Pictures directory; older platforms
                // build the same path under the external storage root.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO )
                    imageFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Bible Quote Wallpapers");
                else
                    imageFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bible Quote Wallpapers");

                // Creates the folder and any missing parents on first use.
                if (!imageFolder.exists())
                    imageFolder.mkdirs();

                final String folderName = imageFolder.getAbsolutePath();

                String uriString = null;
                if (folderName != null)
                {
                    // Choosing a name that is not yet taken keeps earlier copies from being
                    // overwritten.
                    uriString = uniqueFileUri(folderName, fileName, fileExt);
                }

                File file = null;
                if (uriString != null)
                {
                    result = Uri.parse(uriString);
                    if (result != null)
                    {
                        String fullPath = result.getPath();
                        file = new File(fullPath);
                    }
                }

                if (file != null)
                {
                    try
                    {
                        // openFd only works for assets stored uncompressed in the package; a
                        // compressed asset throws here and the copy is skipped.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), file);
                        // Asks the media scanner to index the new file so that the media store and
                        // gallery apps can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Streams the asset descriptor's contents into outputFile through buffered streams with an 8
     * KB buffer. Errors are printed and rethrown; both streams are closed in finally, where a
     * close error is also rethrown.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File outputFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            byte[] buffer = new byte[8192];
            int count;

            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));

            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Looks up the media store image row whose DATA column equals the file's absolute path and
     * builds a content URI from its _ID. If no row matches and the file exists, it inserts a row
     * with that path instead. Returns null when neither applies, and closes the cursor in every
     * case.
     */
    private static Uri findOrInsertMediaUri(Context context, File file)
    {
        ContentResolver resolver = context.getContentResolver();

        final String path = file.getAbsolutePath();
        Cursor cursor =
            resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { path }, null);

        Uri result = null;

        if (cursor != null && cursor.moveToFirst())
        {
            // For example, id 42 gives EXTERNAL_CONTENT_URI followed by "/42".
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else if (file.exists())
        {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);

            result = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        if (cursor != null)
        {
            cursor.close();
        }

        return result;
    }

    /**
     * Copies the asset out, gets a media store content URI for the copy, and opens an
     * ACTION_ATTACH_DATA chooser so the user can pick an app to set it as wallpaper. If no
     * activity handles the chooser, it uses WallpaperHelper's alternate method when one exists,
     * and otherwise sets the wallpaper directly from the asset stream.
     */
    private void launchSetAsWallpaper(int position)
    {
        if (wallpaperEnabled)
        {
            // Copy the asset to external storage
            String assetPath = getPhotoPath(position);
            if (assetPath != "")
            {
                // wallpaperEnabled is true inside this block, so the copy is always made in
                // wallpaper mode.
                Uri fileUri = prepareImageFile(position, wallpaperEnabled);
                final File imageFile = new File(fileUri.getPath());

                Uri mediaUri = findOrInsertMediaUri(this, imageFile);
                if (mediaUri != null)
                {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(mediaUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    // Grants the chosen app read and write access to the media store URI.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent wallpaperChooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    // Starts the chooser in a new task.
                    wallpaperChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try
                    {
                        startActivity(wallpaperChooser);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        if (WallpaperHelper.hasAlternateMethod())
                        {
                            WallpaperHelper.useAlternateMethod(this);
                        }
                        else
                        {
                            try
                            {
                                if (assetPath != "")
                                {
                                    try
                                    {
                                        // Same direct path as in setWallpaper: the pending flag
                                        // lets the wallpaper-changed broadcast show the success
                                        // toast.
                                        wallpaperPending = true;
                                        final InputStream stream = getResources().getAssets().open(assetPath);
                                        WallpaperManager.getInstance(this).setStream(stream);
                                        stream.close();
                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException ioe)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch( NullPointerException npe )
                            {

                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.captions:
                // Flips the shared flag, animates the change on the current page, then applies it
                // without animation to each other fragment the adapter still holds.
                captionsVisible = !captionsVisible;
                int currentPosition = pager.getCurrentItem();
                updateFragmentCaptions(currentPosition, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    // Null for pages never created and for pages whose fragment was destroyed or
                    // collected.
                    PhotoViewerFragment fragment = pagerAdapter.getFragment(i);
                    if (i != currentPosition && fragment != null)
                    {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.share:
                final Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null)
                {
                    startActivity(shareChooser);
                }
                return true;
            case R.id.set_as_wallpaper:
                checkStoragePermissionThenSetWallpaper();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, sets the current page as wallpaper at once;
     * otherwise it requests the permission, first showing a rationale dialog when the platform
     * says one is due. The result arrives in onRequestPermissionsResult, which retries the
     * wallpaper action only on grant.
     */
    private void checkStoragePermissionThenSetWallpaper()
    {
        // Stored so the rationale dialog's request uses the same code that
        // onRequestPermissionsResult matches.
        permissionRequestCode = Gallery29997.PERMISSION_SAVE_FILE_WALLPAPER;
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // If the user already approved
        if (write == PackageManager.PERMISSION_GRANTED)
        {
            setWallpaper(pager.getCurrentItem());
        }
        else
        {
            // We need to set up a permissionRequestCode field and override onRequestPermissionResult in order to retry the given action
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Cancel reaches this same handler; only OK goes on to the request.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            ActivityCompat.requestPermissions(Gallery29997_Content.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            }
            else
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery29997.PERMISSION_SAVE_FILE_WALLPAPER);
            }
        }
    }

    /**
     * Both buttons share one handler, which tells them apart by its which argument.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener handler)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, handler)
            .setNegativeButton(android.R.string.cancel, handler);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // Result of storage write permission request for showing file(s) in Wallpaper Manager
            case Gallery29997.PERMISSION_SAVE_FILE_WALLPAPER:
                // An empty result array means the request was interrupted, so it is treated like a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setWallpaper(pager.getCurrentItem());
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Matches the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Runs on every wallpaper change, whatever its source, but shows the toast only when this
     * screen has marked a direct set as pending. It then clears the flag, so one set gives at most
     * one toast.
     */
    final private class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Pushes caption visibility into the fragment at this position and ignores positions outside
     * the adapter, such as position+1 on the last page. instantiateItem returns the existing
     * fragment or creates one, and also refreshes the adapter's weak reference map.
     */
    private void updateFragmentCaptions(int position, boolean captionsVisible, boolean animated)
    {
        if (position >= 0 && position < pagerAdapter.getCount())
        {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null)
            {
                fragment.setCaptionsVisible(captionsVisible, animated);
            }
        }
    }

    /**
     * Maps a page index to "Gallery29997/gallery_0/" plus its entry in the photo files array. For
     * example, index 2 whose entry is c.jpg gives "Gallery29997/gallery_0/c.jpg". Returns "" for
     * an index outside the array or an empty entry.
     */
    private String getPhotoPath(int index)
    {
        String photoPath = "";
        Resources resources = getResources();
        String[] photos = resources.getStringArray(R.array.Gallery29997_photo_files);

        if (index >= 0 && index < photos.length)
        {
            String photoName = photos[index];
            if (!"".equals(photoName))
                photoPath = "Gallery29997/gallery_0/" + photoName;
        }

        return photoPath;
    }

    /**
     * Refreshes this page and the next one without animation; the offsets are not used.
     */
    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // While dragging, both this page and the next can be on screen, so both are refreshed.
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override public void onPageScrollStateChanged(int state)
    {

    }

    @Override public void onPageSelected(int position)
    {
        pager.d = null;
        updateFragmentCaptions(position, captionsVisible, false);
    }

    /**
     * Fragment pager over the photo arrays. It also records each created fragment in a map of weak
     * references keyed by position, so the activity can reach live fragments through getFragment
     * without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Entries are replaced on each instantiateItem and cleared, not removed, on destroyItem.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        public PhotoViewerFragment getFragment(int position)
        {
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            Fragment frag = (reference != null) ? reference.get() : null;

            return (PhotoViewerFragment)frag;
        }

        @Override
        public Fragment getItem(int position)
        {
            PhotoViewerFragment fragment = null;
            Resources resources = getResources();
            if (resources != null)
            {
                String[] photoFiles = resources.getStringArray(R.array.Gallery29997_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery29997_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery29997_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null)
                {
                    // The folder index is fixed at 0, so every page loads from gallery_0, matching
                    // getPhotoPath.
                    int colorIndex = 0;
                    // The titles and captions arrays are indexed in parallel with the files array,
                    // whose length drives getCount, so they must be at least as long.
                    String photoPath = "Gallery29997/gallery_" + colorIndex + "/" + photoFiles[position];
                    String title = photoTitles[position];
                    fragment = PhotoViewerFragment.newInstance(photoPath, title, photoCaptions[position], captionsVisible, imageCache);
                }
            }

            return fragment;
        }

        @Override
        public int getCount()
        {
            Resources resources = getResources();
            String[] photoFiles = resources.getStringArray(R.array.Gallery29997_photo_files);

            // Re-reads the resource on each call; the page count is the number of entries in the
            // files array.
            return photoFiles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            Object object = super.instantiateItem(container, position);
            if (object != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                // Clears any earlier reference for this position before replacing it.
                WeakReference<Fragment> reference = fragmentRefs.get(position);
                if (reference != null)
                {
                    reference.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            // The map entry stays with a cleared referent, so getFragment returns null for this
            // position afterwards.
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            if (reference != null)
            {
                reference.clear();
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Saved so a recreated activity keeps the user's caption toggle.
        if (outState != null)
            outState.putBoolean(KEY_CAPTION_STATE, captionsVisible);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        // Repeats the banner load from onCreate when the delayed-load callback fires.
        AdHelper.loadBannerAd(this, this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }
}
