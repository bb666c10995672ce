/*
 * Provides an in-memory image store answering on the MediaStore authority. uneImage registers this
 * provider, writes a small JPEG into the app's external files directory, and inserts a row naming
 * that file through the content resolver. insert keeps each row in a list and returns an id equal
 * to its 1-based position. query rebuilds a cursor from that list, returning either every row or
 * only the row whose id is the URI's last numeric segment. delete and update change nothing and
 * report zero rows.
 */
package fr.evbelix.assurone_android;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The device's image store: the rows inserted, each with its file path. */
public class Galerie extends ContentProvider {
    /**
     * Row i of this list has id i + 1; rows are only ever appended, so ids never shift.
     */
    private final List<ContentValues> images = new ArrayList<>();

    /** A new gallery holding one JPEG image, written under that name; returns its file. */
    public static File uneImage(String nom) throws IOException {
        // Registration must come before the insert below, which the resolver routes to the
        // provider registered for this authority.
        Robolectric.setupContentProvider(Galerie.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getExternalFilesDir(null), nom);
        try (OutputStream out = new FileOutputStream(photo)) {
            // The file holds a blank 64 by 48 bitmap compressed as JPEG at quality 90.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, photo.getName());
        // DATA carries the file's path, which query hands back so readers can open the file
        // itself.
        image.put(MediaStore.Images.Media.DATA, photo.getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        return photo;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        images.add(values);
        // The first insert gets id 1 and the second id 2, so the returned URI is the collection
        // URI followed by /2.
        return ContentUris.withAppendedId(uri, images.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String ordre) {
        MatrixCursor lignes = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA});
        // A URI ending in digits addresses a single row, so a URI ending in /2 lists only the
        // second image; any other last segment lists all rows. Projection, selection and sort
        // order are ignored.
        boolean une = uri.getLastPathSegment().matches("\\d+");
        for (int i = 0; i < images.size(); i++) {
            if (!une || ContentUris.parseId(uri) == i + 1) {
                // Columns always come in the order declared above, whatever projection was
                // requested.
                lignes.addRow(new Object[]{i + 1, images.get(i).getAsString(MediaStore.Images.Media.DISPLAY_NAME),
                        images.get(i).getAsString(MediaStore.Images.Media.DATA)});
            }
        }
        return lignes;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports a JPEG type, whether it names one image or the whole collection.
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
