/*
 * An empty Parcelable that carries no data: writeToParcel writes nothing and the CREATOR builds a
 * fresh instance without reading the parcel, so writing and reading stay in step.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stub audio item
 */
public final class AudioItem implements Parcelable {

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {

        @Override
        public final AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    /**
     * Private, so new instances come only from the CREATOR.
     */
    private AudioItem() {}

    // ** API

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {

    }
}
