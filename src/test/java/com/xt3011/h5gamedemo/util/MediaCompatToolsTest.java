package com.xt3011.h5gamedemo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaCompatToolsTest {

    /** A gallery that answers the DATA path of a picked Uri: its last path segment, or null for "none". */
    public static class GalleryProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One DATA column and one row, so a path lookup on the picked Uri reads its value from
            // that column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            String name = uri.getLastPathSegment();
            // The segment "none" yields a null path, standing for a gallery entry whose file path
            // cannot be found.
            cursor.addRow(new Object[]{name.equals("none") ? null : "/sdcard/" + name});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * This and the remaining operations are not used by the test and return empty results.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A fresh instance per test; the test expects it to keep the pending callback between a start
     * call and its result.
     */
    private final MediaCompatTools tools = new MediaCompatTools();
    /**
     * The page callback appends each delivered array here.
     */
    private final List<Uri[]> received = new ArrayList<>();

    @Test
    public void handsPickedFilesToThePage() {
        // Registers GalleryProvider under the authority "gallery.test", which the picked gallery
        // Uris below use.
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery.test");
        ShadowActivity shadow = shadowOf(activity);

        // An accept value that is not an image type is expected to open a document picker for any
        // type.
        tools.startPictureForUris(activity, received::add, ".pdf");
        ShadowActivity.IntentForResult document = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, document.intent.getAction());
        assertEquals("*/*", document.intent.getType());
        Uri doc = Uri.parse("content://docs.test/document/1");
        // The document Uri is expected back unchanged, with no provider lookup.
        tools.onActivityResult(activity, document.requestCode, Activity.RESULT_OK, new Intent().setData(doc));
        assertArrayEquals(new Uri[]{doc}, received.remove(0));

        tools.startPictureForUris(activity, received::add, "image/*");
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        // An image type goes through the media store's pick action instead.
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        assertEquals("image/*", gallery.intent.getType());
        tools.onActivityResult(activity, gallery.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/images/a.png")));
        // The gallery Uri is resolved through the provider's DATA column and delivered as a file
        // Uri.
        assertArrayEquals(new Uri[]{Uri.fromFile(new File("/sdcard/a.png"))}, received.remove(0));
        // An answered page callback is not answered again by a later cancel.
        tools.onActivityResult(activity, gallery.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(0, received.size());

        // Images and videos together: one valid MIME type.
        tools.startPictureForUris(activity, received::add, "image/*,video/*");
        assertEquals("*/*", shadow.getNextStartedActivityForResult().intent.getType());

        // No path from the gallery: a toast and an empty array for the page.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Reuses the gallery request code while the callback from the last start is still pending.
        tools.onActivityResult(activity, gallery.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/images/none")));
        assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new Uri[]{}, received.remove(0));

        // A cancelled pick hands the page an empty array.
        tools.startPictureForUris(activity, received::add, "image/*");
        // A cancelled result is expected to deliver an empty array rather than nothing.
        tools.onActivityResult(activity, gallery.requestCode, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new Uri[]{}, received.remove(0));
    }
}
