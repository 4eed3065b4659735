/*
 * Robolectric tests of the photo viewer Gallery213035_Content, started with index_position 2. They
 * check the page it opens on and that page's title, caption and bitmap format, the captions item
 * across pages and recreation, and wallpaper and share from both the options menu and the photo's
 * context menu. A last test checks the theme the viewer runs under. The tests reach into the
 * activity's pager and its adapter's fragments to inspect the page views.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import mediastore.LegacyMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The controller is kept, so the captions test can recreate the same activity.
     */
    private final ActivityController<Gallery213035_Content> controller = Robolectric.buildActivity(Gallery213035_Content.class,
            new Intent(RuntimeEnvironment.getApplication(), Gallery213035_Content.class).putExtra("index_position", 2)).setup();
    /**
     * Not final, because it is reassigned after recreate so later lookups use the new activity.
     */
    private Gallery213035_Content viewer = controller.get();

    private View page(int position) {
        // Reads the page's view through the adapter's fragments, so the pager must already have
        // created that page.
        return viewer.pagerAdapter.fragments.get(position).get().getView();
    }

    private boolean captionsShown(int position) {
        return page(position).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    private void turnTo(int position) throws InterruptedException {
        // The scroll is smooth, and settle lets it finish before any page is read.
        viewer.pager.setCurrentItem(position, true);
        Ui.settle();
    }

    @Test
    public void opensAtTheGivenPhotoWithItsTitleAndCaption() throws Exception {
        Ui.settle();
        // The pager starts at the position given in the intent's index_position.
        assertEquals(2, viewer.pager.getCurrentItem());
        assertEquals("Blue triangle", ((TextView) page(2).findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A blue triangle on black", ((TextView) page(2).findViewById(R.id.photo_caption)).getText().toString());
        // Decoded by Glide as GlideConfiguration asks: Glide's own default is RGB_565.
        Bitmap photo = ((GlideBitmapDrawable) ((ImageView) page(2).findViewById(R.id.photo)).getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, photo.getConfig());
        assertTrue(captionsShown(2));

        turnTo(0);
        // Page 0 also shows its captions, following the state it was given.
        assertTrue(captionsShown(0));
    }

    @Test
    public void captionsItemTogglesEveryPageAndTheStateSurvivesRecreation() throws Exception {
        Ui.settle();
        // One click hides the captions on every page that exists.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertTrue(!captionsShown(2) && !captionsShown(1));
        turnTo(0);
        // Page 0 is built after the toggle and still starts with its captions hidden.
        assertTrue(!captionsShown(0));

        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertTrue(captionsShown(0) && captionsShown(1));
        // A third click leaves the captions hidden before the recreation.
        shadowOf(viewer).clickMenuItem(R.id.captions);

        viewer = controller.recreate().get();
        Ui.settle();
        // The captions are still hidden after recreation, so the state outlives the activity
        // instance.
        assertTrue(!captionsShown(0) && !captionsShown(1));
    }

    @Test
    public void setAsWallpaperFromTheMenuAndThePhotosContextMenu() throws Exception {
        Robolectric.setupContentProvider(LegacyMediaStore.class, "media");
        Ui.settle();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Code 2 matches the code the index screen uses for its wallpaper request.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // Draining the recorded permission activity means later checks see only new intents.
        shadowOf(viewer).getNextStartedActivity();

        shadowOf(viewer.getApplication()).grantPermissions(WRITE);
        viewer.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Ui.assertWallpaperOffered(viewer, "blue_triangle.jpg", "wallpaper.jpg", 1);

        Ui.chooseFromContextMenu(page(2).findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);
        // The second save is named wallpaper1.jpg, because wallpaper.jpg still exists.
        Ui.assertWallpaperOffered(viewer, "blue_triangle.jpg", "wallpaper1.jpg", 2);
    }

    @Test
    public void setAsWallpaperExplainsFirstWhenARationaleIsDue() throws Exception {
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        Ui.assertRationaleAsksForStorage(viewer);
    }

    @Test
    public void shareFromTheMenuAndThePhotosContextMenuGrantsACopy() throws Exception {
        Ui.settle();
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertSharedCopy();

        Ui.chooseFromContextMenu(page(2).findViewById(R.id.photo), R.string.photo_context_menu_share);
        assertSharedCopy();

        // No room for a copy: the files folder is gone and a plain file stands in its place.
        File files = viewer.getFilesDir();
        // Moving the files folder away and creating a plain file at its path makes any copy into
        // it fail.
        assertTrue(files.renameTo(new File(files.getPath() + ".old")) && files.createNewFile());
        shadowOf(viewer).clickMenuItem(R.id.share);
        // When the copy fails, no share chooser is started.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    private void assertSharedCopy() throws Exception {
        Intent send = Ui.chosen(viewer);
        Uri copy = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The copy is served under the authority formed from the package name plus .provider.
        assertEquals(viewer.getPackageName() + ".provider", copy.getAuthority());
        // The read grant lets the receiving app open the URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The copy's bytes must equal the asset's exactly.
        assertArrayEquals(Ui.asset("blue_triangle.jpg"), Ui.bytes(viewer.getContentResolver().openInputStream(copy)));
    }

    @Test
    public void runsUnderThePinnedVariantOfItsTheme() {
        // The activity is expected to run under R.style.DetailOverrides_PinnedNoImage.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeResId());
    }
}
