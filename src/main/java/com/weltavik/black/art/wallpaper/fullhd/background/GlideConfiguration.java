package com.weltavik.black.art.wallpaper.fullhd.background;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
  @Override
  public final void a(GlideBuilder builder) {
    // Decodes with full colour and alpha, at 4 bytes per pixel.
    builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
  }

}
