/*
 * Exposes bundled asset files through a content provider, taking the asset path from the URI path
 * with its leading slash removed. query builds a one-row cursor whose name, MIME type and data
 * columns come from the URI's last path segment, adding a size column only when the asset's
 * descriptor reports a nonzero length. openAssetFile and openTypedAssetFile return the asset
 * manager's descriptor for that path, turning any IOException into a FileNotFoundException with a
 * localized message. The asset manager set in onCreate is shared by these methods. Every file is
 * reported as image/jpeg, and insert, delete and update change nothing.
 */
package com.mivorio.dev230101.app308793;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves files from the application's assets, reported as JPEG images.
 */
public class FileAssetProvider extends ContentProvider {
    /**
     * Obtained in onCreate, which the platform runs before the provider serves requests.
     */
    private AssetManager assetManager;
    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // For a URI whose path is "/images/a.jpg", the asset path becomes "images/a.jpg".
        String assetPath = uri.getPath().substring(1);
        long fileSize = 0;
        if (assetPath != null) {
            AssetFileDescriptor afd;
            try {
                // openFd throws for assets stored compressed in the package, which leaves the size
                // at 0.
                afd = assetManager.openFd(assetPath);
                if (afd != null) {
                    fileSize = afd.getLength();
                    try {
                        // The descriptor is opened only to read its length, so it is closed at
                        // once rather than held.
                        afd.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
            } catch (IOException e) {
                // Size stays unknown
            }
        }

        String columns[];
        // A size of 0 covers both an empty asset and one that could not be opened, and in either
        // case the SIZE column is left out instead of being reported as 0.
        if (fileSize == 0) {
            columns = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.DATA
            };
        } else {
            columns = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.DATA
            };
        }
        MatrixCursor result;
        if (fileSize == 0) {
            result = new MatrixCursor(columns);
            // Values must follow the column order above, and both the display name and the data
            // value are the last segment, e.g. "a.jpg" for "/images/a.jpg".
            result.addRow(new Object[] {
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        } else {
            result = new MatrixCursor(columns);

            result.addRow(new Object[] {
                    uri.getLastPathSegment(),
                    fileSize,
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    private static String buildErrorMessage(Uri uri) {
            // Formats the application's string resource with the URI as its argument.
            return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // The caller receives this open descriptor and is responsible for closing it.
            return assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            // mimeTypeFilter and opts are not consulted, so this returns the same descriptor as
            // openAssetFile.
            return assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

}
