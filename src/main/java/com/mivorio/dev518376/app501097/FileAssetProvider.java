/*
 * Serves files from the app's bundled assets to other apps, taking the content URI's path without
 * its leading slash as the asset name. onCreate caches the AssetManager that openAssetFile,
 * openTypedAssetFile and query all read from. The open methods hand back a descriptor from
 * AssetManager.openFd, and query describes the asset in a one-row cursor with a fixed JPEG type.
 * Insert, update and delete change nothing.
 */
package com.mivorio.dev518376.app501097;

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
 * A Content Provider for opening asset files in the assets folder for other apps.
 */
public class FileAssetProvider extends ContentProvider {

    /**
     * Builds the message from a string resource formatted with the URI, using the application
     * instance rather than getContext().
     */
    private static String unableToOpenMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Set in onCreate; every open and query call reads assets through it.
     */
    private AssetManager assetManager;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports this same type, whatever the asset actually holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // For example, a path of "/img/cat.jpg" gives the asset name "img/cat.jpg".
        String assetFileName = uri.getPath().substring(1); // Remove leading slash

        if (assetFileName != null) {
            try {
                return assetManager.openFd(assetFileName);
            } catch (IOException e) {
                // Fall through
            }
        }

        // Reached when openFd throws, for instance when no asset has that name.
        throw new FileNotFoundException(unableToOpenMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Not supported; assets are served through openAssetFile
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Uses the same name derivation as openAssetFile; mimeTypeFilter and opts are not
        // consulted.
        String assetFileName = uri.getPath().substring(1); // Remove leading slash

        if (assetFileName != null) {
            try {
                return assetManager.openFd(assetFileName);
            } catch (IOException e) {
                // Fall through
            }
        }
        throw new FileNotFoundException(unableToOpenMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays 0 when the asset cannot be opened, which changes the cursor's columns below.
        long fileSize = 0;

        String assetFileName = uri.getPath().substring(1); // Remove leading slash

        if (assetFileName != null) {
            try {
                AssetFileDescriptor assetFileDescriptor = assetManager.openFd(assetFileName);
                if (null != assetFileDescriptor) {
                    fileSize = assetFileDescriptor.getLength();
                    try {
                        // The descriptor is opened only to read its length, so it is closed at
                        // once.
                        assetFileDescriptor.close();
                    } catch (IOException ignored) {
                        // ignore exception
                    }
                }
            } catch (IOException ignored) {
                // ignore exception
            }
        }

        // With a size of 0, the SIZE column is left out. A 2048-byte asset gets four columns,
        // while a missing asset gets three.
        String[] cols = fileSize == 0L ? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA} : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        MatrixCursor matrixCursor = new MatrixCursor(cols);
        // The display name and data are both the last path segment, so "/img/cat.jpg" yields
        // "cat.jpg"; the projection, selection and sort order are ignored.
        matrixCursor.addRow(fileSize == 0L ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} : new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

}
