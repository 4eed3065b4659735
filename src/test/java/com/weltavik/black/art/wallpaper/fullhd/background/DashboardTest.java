/*
 * Robolectric tests of MainActivity, each run on a freshly built and set-up activity. They check
 * the single entry in the dashboard grid and where its tap leads, the text of the Share menu, and
 * how ColumnGridLayoutManager picks its span count on a wide screen.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Built once per test method, because JUnit creates a new test instance for each method.
     */
    private final MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void launcherListsThePhotoIndexAndATapOpensIt() throws Exception {
        // Lets pending work finish before the grid's children are read.
        Ui.settle();
        RecyclerView grid = dashboard.findViewById(R.id.recycler);
        TextView entry = (TextView) grid.getChildAt(0);
        // R.array.activity_000_classes is expected to name exactly one screen, whose manifest
        // label is Photos.
        assertEquals(1, grid.getChildCount());
        assertEquals("Photos", entry.getText().toString());

        entry.performClick();
        // getNextStartedActivity returns the intent recorded from Navigator.navigate; nothing is
        // actually started.
        assertEquals(Gallery213035.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheAppsNameAndStoreLink() {
        // clickMenuItem returns true only when the activity consumed the item.
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));

        Intent send = Ui.chosen(dashboard);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The app_name string is expected to begin with these words, because FeatureFlags puts it
        // first in the text.
        assertTrue(text, text.startsWith("Black Art Wallpaper"));
        assertTrue(text, text.endsWith("details?id=" + dashboard.getPackageName()));
    }

    /** Screen 1600px: the worked example (width 1200 keeps 2 columns), and a wider grid that gains one. */
    @Test
    @Config(qualifiers = "w1600dp-h1000dp-mdpi")
    public void tabletGridTakesTheSpanCountNearestTheScreensColumnWidth() throws Exception {
        Ui.settle();
        RecyclerView grid = dashboard.findViewById(R.id.recycler);
        ColumnGridLayoutManager manager = (ColumnGridLayoutManager) grid.getLayoutManager();
        // After settling, the manager's live span count equals what computeSpanCount(2) gives for
        // the current width.
        assertEquals(manager.computeSpanCount(2), manager.getSpanCount());

        // Laying the grid out directly changes the width that computeSpanCount sees: 1200px keeps
        // 2 columns and 2400px gives 3.
        grid.layout(0, 0, 1200, 800);
        assertEquals(2, manager.computeSpanCount(2));
        grid.layout(0, 0, 2400, 800);
        assertEquals(3, manager.computeSpanCount(2));
    }
}
