/*
 * Helpers for Robolectric tests that act on the app the way a person would and then read back what
 * it did. settle pumps the main looper while background threads get time to post their results,
 * and the other helpers act on dialogs, intents and files only after that. The wallpaper checks
 * chain together: the saved copy is compared byte for byte with the bundled asset, and then the
 * last chooser is unwrapped to check the ATTACH_DATA intent and its MediaStore row.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the tests do as a person would, and read back. */
final class Ui {

    /**
     * Asset folder prefix, joined directly with a photo name in asset(), so it must keep its
     * trailing slash.
     */
    static final String GALLERY = "Gallery213035/gallery_1020266_732456_213035/";

    private Ui() {}

    /** Runs the main thread until images decoded in the background have arrived. */
    static void settle() throws InterruptedException {
        // Forty rounds of 15 ms give background decoding about 600 ms to post to the main thread.
        // The final idle runs whatever arrived during the last sleep.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(15);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the view and taps the context menu item with that title. */
    static void chooseFromContextMenu(View view, int title) {
        view.performLongClick();
        // Reads the menu from the latest dialog shown, so the long press must have opened one.
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Matches the text of the string resource, so title is a resource id and not a
            // position. The first matching item wins.
            if (((MenuItem) items.getItemAtPosition(i)).getTitle().equals(view.getContext().getString(title))) {
                items.performItemClick(items, i, i);
                return;
            }
        }
        throw new AssertionError("no such item");
    }

    /** The intent inside the chooser that the activity started last. */
    static Intent chosen(Activity activity) {
        // Robolectric removes the intent it returns, so the next call sees the activity started
        // after this one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Where set as wallpaper saves its copies. */
    static File wallpaperCopy(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Black Art Wallpaper"), name);
    }

    /** The photo was copied under that name and offered to a "Set as" app as that MediaStore row. */
    static void assertWallpaperOffered(Activity activity, String photo, String copy, int row) throws IOException {
        assertArrayEquals(asset(photo), bytes(new FileInputStream(wallpaperCopy(copy))));
        Intent attach = chosen(activity);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // row is the _id the media store handed out on insert. In LegacyMediaStore the first
        // insert gets 1.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(row)), attach.getData());
    }

    /** The rationale dialog is up and nothing asked yet; its positive button asks with code 2. */
    static void assertRationaleAsksForStorage(Activity activity) throws InterruptedException {
        // Null means the activity has not asked for any permission yet, so the dialog must come
        // first.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets work posted by the click run before the request is read.
        settle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    static byte[] bytes(InputStream in) throws IOException {
        // Closes the caller's stream even when the read throws.
        try (in) {
            return in.readAllBytes();
        }
    }

    static byte[] asset(String photo) throws IOException {
        return bytes(RuntimeEnvironment.getApplication().getAssets().open(GALLERY + photo));
    }
}
