/*
 * Robolectric tests of the photo index screen Gallery213035. They check that each entry of its
 * index array gets a thumbnail through ImageCache, that a tap opens the viewer at that position,
 * that Up finishes the screen, and that the context menu's wallpaper and share actions work. The
 * wallpaper tests run the storage permission flow with request code 2 and read the saved copies
 * back through LegacyMediaStore. The share test reads the photo back through the app's asset
 * content provider.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.io.FileNotFoundException;

import mediastore.LegacyMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Each test gets a fresh set-up index; grid() settles before each read, so thumbnails decoded
     * off the main thread have been delivered.
     */
    private final Gallery213035 index = Robolectric.buildActivity(Gallery213035.class).setup().get();

    private RecyclerView grid() throws InterruptedException {
        Ui.settle();
        return index.findViewById(R.id.recycler);
    }

    @Test
    public void showsAThumbnailDecodedFromEachIndexEntry() throws Exception {
        RecyclerView grid = grid();
        String[] entries = index.getResources().getStringArray(R.array.Gallery213035_photo_index_files);
        assertEquals(entries.length, grid.getChildCount());
        // The 300x400 assets are halved once for a 320px screen, whose thumbnails are a third of it.
        for (int i = 0; i < entries.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // thumbnailSize is 320 / 3 = 106. Both 300 / 2 = 150 and 400 / 2 = 200 reach it, while
            // 300 / 4 = 75 does not, so the sample size is 2 and the width is 150.
            assertEquals(150, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() throws Exception {
        grid().getChildAt(1).performClick();

        Intent viewer = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery213035_Content.class.getName(), viewer.getComponent().getClassName());
        // The viewer reads its starting page from index_position; the default of -1 makes a
        // missing extra fail the check.
        assertEquals(1, viewer.getIntExtra("index_position", -1));
    }

    @Test
    public void upIsShownAndFinishesTheScreen() {
        // Up must be enabled in the action bar's display options for the home item to appear.
        assertTrue((index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(index).clickMenuItem(android.R.id.home));
        // This confirms that OptionsMenuHandler finished the screen instead of only consuming the
        // click.
        assertTrue(index.isFinishing());
    }

    @Test
    public void setAsWallpaperAsksForStorageThenOffersEachSavedCopyFromTheMediaStore() throws Exception {
        Robolectric.setupContentProvider(LegacyMediaStore.class, "media");
        RecyclerView grid = grid();
        Ui.chooseFromContextMenu(grid.getChildAt(1), R.string.photo_context_menu_wallpaper);
        // Without the permission, choosing wallpaper requests it under code 2, and Robolectric
        // records that request as a started permission activity.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(index).getNextStartedActivity().getAction());

        // The permission is granted in the shadow before the result is delivered, so the
        // platform's record agrees with the callback's arguments.
        shadowOf(index.getApplication()).grantPermissions(WRITE);
        index.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        // The first saved copy is named wallpaper.jpg.
        Ui.assertWallpaperOffered(index, "green_square.jpg", "wallpaper.jpg", 1);

        Ui.chooseFromContextMenu(grid.getChildAt(1), R.string.photo_context_menu_wallpaper);
        // While wallpaper.jpg still exists, the next copy is named wallpaper1.jpg.
        Ui.assertWallpaperOffered(index, "green_square.jpg", "wallpaper1.jpg", 2);

        // A name that is free again reuses the MediaStore row that still has its path.
        assertTrue(Ui.wallpaperCopy("wallpaper.jpg").delete());
        Ui.chooseFromContextMenu(grid.getChildAt(1), R.string.photo_context_menu_wallpaper);
        // With the file deleted, the third save takes the freed name again.
        Ui.assertWallpaperOffered(index, "green_square.jpg", "wallpaper.jpg", 1);
    }

    @Test
    public void setAsWallpaperExplainsFirstWhenARationaleIsDue() throws Exception {
        // When a rationale is due, the app explains before it requests the permission.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Ui.chooseFromContextMenu(grid().getChildAt(0), R.string.photo_context_menu_wallpaper);
        Ui.assertRationaleAsksForStorage(index);
    }

    @Test
    public void shareServesThePhotoFromTheAssetProvider() throws Exception {
        Ui.chooseFromContextMenu(grid().getChildAt(0), R.string.photo_context_menu_share);
        Uri photo = Ui.chosen(index).getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider authority followed by the asset path, so the shared stream is
        // the packaged asset served directly.
        assertEquals("content://com.weltavik.black.art.wallpaper.fullhd.background.provider.FileAssetProvider/" + Ui.GALLERY + "red_circle.jpg", photo.toString());

        ContentResolver resolver = index.getContentResolver();
        byte[] bytes = Ui.asset("red_circle.jpg");
        // Byte-for-byte equality with the asset shows that the provider streams the file
        // unchanged.
        assertArrayEquals(bytes, Ui.bytes(resolver.openInputStream(photo)));
        assertEquals("image/jpeg", resolver.getType(photo));
        try (Cursor row = resolver.query(photo, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The query returns one row carrying the file's display name and byte size.
            assertEquals("red_circle.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, row.getLong(row.getColumnIndex(MediaStore.MediaColumns.SIZE)));
        }

        // The appended segment points to a file that does not exist, so opening it must fail with
        // FileNotFoundException.
        Uri missing = Uri.withAppendedPath(photo, "../missing.jpg");
        try {
            resolver.openInputStream(missing);
            // Reached only when no exception was thrown.
            fail();
        } catch (FileNotFoundException e) {
            // The message is the unable_to_open_file string formatted with the URI that was asked
            // for.
            assertEquals(index.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }
}
