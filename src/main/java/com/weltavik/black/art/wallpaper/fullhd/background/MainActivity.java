/*
 * The concrete launcher screen: it keeps the action bar visible and turns the content ad on,
 * leaving everything else to DashboardActivity.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

/**
 * The launcher: the dashboard, with its action bar, where the Share item lives.
 */
public class MainActivity extends DashboardActivity {

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowContentAd() {
        return true;
    }
}
