/*
 * Base dashboard screen whose onCreate either hides the action bar title or finds which entry of
 * getActivityClasses() names this concrete class, then optionally shows a content ad and
 * initializes AdHelper. Subclasses choose both options through the two abstract methods. The
 * options menu gains an always-visible share item that starts the intent from
 * FeatureFlags.createShareIntent. Other menu items go first to OptionsMenuHandler and then to the
 * superclass.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends AndromoRecyclerActivity {

    private ImageView imageView;
    /**
     * Position of this activity among the getActivityClasses() entries, or -1 when nothing matched
     * or it was not computed.
     */
    int selectedIndex = -1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowContentAd();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }
        } else if (selectedIndex == -1) {

            // Entries are class names relative to the package: for package p and entry Foo, the
            // runtime class name must equal p.Foo; the first match wins.
            String[] navigationItems = getActivityClasses();
            String currentActivityName = this.getClass().getName();
            String compareActivityName = getPackageName() + ".";
            // Shadows the field, which is written once after the loop and so stays -1 when no
            // entry matches.
            int selectedIndex = -1;

            int i = 0;
            int l = navigationItems.length;
            while (i < l) {
                if (currentActivityName.equals(compareActivityName + navigationItems[i])) {
                    selectedIndex = i;
                    break;
                }

                i++;
            }

            this.selectedIndex = selectedIndex;
        }

        if (shouldShowContentAd()) {
            // The ad is placed in the view with id contentAdLayout.
            LinearLayout adLayout = findViewById(R.id.contentAdLayout);
            AdHelper.showContentAd(this, adLayout);
        }

        AdHelper.initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added in code after inflating the menu resource, so it appears together with the
        // inflated items.
        MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the image and background drawables so the view no longer holds them after destroy.
        if (imageView != null) {
            imageView.setImageDrawable(null);

            imageView.setBackgroundDrawable(null);

            imageView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share is checked first, so it is never passed on to other handlers.
        if (item.getItemId() == R.id.share) {
            startActivity(FeatureFlags.createShareIntent(this));
            return true;
        }

        boolean opsReturn = false;

        // Result is true if either OptionsMenuHandler or the superclass handled the item, the
        // handler being asked first.
        if (!OptionsMenuHandler.handleItemSelected(this, item)) {
            if (!super.onOptionsItemSelected(item)) {
                opsReturn = false;
            } else {
                opsReturn = true;
            }
        } else {
            opsReturn = true;
        }

        return opsReturn;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
