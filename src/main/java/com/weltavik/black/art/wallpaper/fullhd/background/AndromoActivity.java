/*
 * Shared base for the app's screens: a subclass supplies its layout, title and answers about ads,
 * and applyTheme drives the setup. applyTheme sets the theme read from the manifest through
 * OptionsMenuHandler, then setupContentView lays out the screen and titles it. loadAds runs only
 * when both shouldShowAds and isAdReady say yes. The Up item is handled the same way for every
 * screen through OptionsMenuHandler before the platform sees it.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;

/**
 * Base of the app's screens: their theme, layout, title and Up item.
 *
 * AdHelper and SettingsHelper are stand-ins for an ad network: no ad SDK is part of this build,
 * so no ad is ever ready or requested and the ad containers stay empty.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract boolean shouldShowAds();

    public abstract String[] getActivityClasses();

    protected abstract String getScreenName();

    protected abstract String getActivityTitle();

    protected abstract boolean isAdReady();

    protected abstract void setContentLayout();

    public void loadAds() {
    }

    protected int getThemeId() {
        return OptionsMenuHandler.resolveTheme(this);
    }

    /**
     * Sets the screen's theme from getThemeId(), then its layout.
     */
    protected void applyTheme() {
        // The theme has to be in place before setContentLayout inflates any views, or they are
        // styled with the previous theme.
        setTheme(getThemeId());
        setupContentView();
    }

    /**
     * Sets the layout and the title, then loads ads where the screen wants them and they are ready.
     */
    protected void setupContentView() {
        setContentLayout();
        setTitle(getActivityTitle());

        // shouldShowAds is asked first, so isAdReady is only consulted for screens that want ads.
        if (shouldShowAds() && isAdReady()) {
            loadAds();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The handler consumes Up; every other item falls through to the platform's own handling.
        return OptionsMenuHandler.handleItemSelected(this, item) || super.onOptionsItemSelected(item);
    }

    public static class AdHelper {

        public boolean isReady(Context context, String network) {
            // Never ready, so setupContentView never reaches loadAds for a screen that asks this
            // helper.
            return false;
        }

        public static void load(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
        }

        public static void showContentAd(Activity activity, LinearLayout adLayout) {
        }

        public static void initialize() {
        }
    }

    public static class SettingsHelper extends AdHelper {
    }
}
