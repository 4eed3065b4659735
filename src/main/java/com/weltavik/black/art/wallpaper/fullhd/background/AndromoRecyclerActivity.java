/*
 * Dashboard base: onCreate lays out the screen through setupContentView, then fills a two-column
 * grid with one entry per class name from getActivityClasses. Each entry resolves its class to a
 * component in this package, shows that activity's manifest label and opens it through Navigator
 * on a tap. Ads are off here, because shouldShowAds and isAdReady both return false.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the dashboard: a grid of the app's screens named in R.array.activity_000_classes, each
 * entry showing its screen's title; a tap opens that screen.
 */
public abstract class AndromoRecyclerActivity extends AndromoActivity {

    /**
     * Shared by every instance; its isReady always returns false.
     */
    private static AndromoActivity.AdHelper adHelper = new AndromoActivity.AdHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This calls setupContentView directly rather than applyTheme, so no setTheme call is made
        // here; the layout must exist before findViewById below.
        setupContentView();

        RecyclerView recyclerView = findViewById(R.id.recycler);
        // Two is the starting span count handed to ColumnGridLayoutManager.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        // The array is read once here, so the entries stay fixed for this activity's lifetime.
        recyclerView.setAdapter(new ScreenAdapter(getActivityClasses()));
    }

    @Override
    protected boolean shouldShowAds() {
        return false;
    }

    @Override
    public String[] getActivityClasses() {
        // Each entry is a class name relative to the package; for example, Gallery213035 becomes
        // the package name followed by ".Gallery213035" in onBindViewHolder.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getScreenName() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isAdReady() {
        return adHelper.isReady(this, "none");
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }

    private final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final String[] classNames;

        ScreenAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The entry layout's root must be a TextView, because onBindViewHolder casts itemView
            // to one. The anonymous subclass is needed because ViewHolder is abstract.
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.dashboard_entry, parent, false)) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Entries are class names relative to the package; the title is the screen's label.
            final ComponentName screen = new ComponentName(getPackageName(), getPackageName() + "." + classNames[position]);
            TextView entry = (TextView) holder.itemView;
            try {
                // The label comes from the activity's manifest entry, or from the application's
                // when the entry has none.
                entry.setText(getPackageManager().getActivityInfo(screen, 0).loadLabel(getPackageManager()));
            } catch (PackageManager.NameNotFoundException e) {
                // A class with no manifest entry shows its raw relative name instead.
                entry.setText(classNames[position]);
            }

            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The component is captured at bind time, so a recycled view gets a new
                    // listener for its new position.
                    Navigator.navigate(AndromoRecyclerActivity.this, new Intent().setComponent(screen));
                }
            });
        }
    }
}
