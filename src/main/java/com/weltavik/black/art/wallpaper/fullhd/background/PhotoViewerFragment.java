/*
 * One page of the photo viewer. newInstance packs the photo's asset path, title, caption and
 * caption visibility into the fragment's arguments, and onCreateView builds the page from those
 * arguments alone. setCaptionsShown writes the new state back into the arguments before it touches
 * the view. The state therefore survives when the view is destroyed and rebuilt, for example when
 * a pager drops offscreen pages or the activity is recreated.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: an asset photo, loaded with Glide, with its title and caption
 * shown or hidden. The photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ASSET_PATH = "asset_path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_SHOWN = "captions_shown";

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsShown, ViewerPrefs prefs) {
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_SHOWN, captionsShown);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);

        ImageView photo = view.findViewById(R.id.photo);
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ASSET_PATH))).into(photo);
        // Registered with the activity, so a long press on the photo builds the activity's context
        // menu.
        getActivity().registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
        // GONE rather than INVISIBLE, so the hidden panel takes no space.
        view.findViewById(R.id.caption_panel).setVisibility(args.getBoolean(CAPTIONS_SHOWN) ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Kept in the arguments, so a page whose view is made later, or again, starts this way.
     */
    public void setCaptionsShown(boolean shown, boolean animate) {
        // Fragments made by newInstance always have arguments; a fragment built any other way
        // would throw here.
        getArguments().putBoolean(CAPTIONS_SHOWN, shown);

        // getView is null before onCreateView and after the view is destroyed; in that case only
        // the stored flag changes.
        View panel = getView() == null ? null : getView().findViewById(R.id.caption_panel);
        // Returns early when the panel already matches, so no fade plays on a page that shows no
        // change.
        if (panel == null || (panel.getVisibility() == View.VISIBLE) == shown) {
            return;
        }

        if (animate) {
            // The animation starts before the visibility switch below.
            panel.startAnimation(AnimationUtils.loadAnimation(getActivity(), shown ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        panel.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
