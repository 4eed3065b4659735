package com.weltavik.black.art.wallpaper.fullhd.background;

import android.support.v4.content.FileProvider;

/**
 * Implementation of {@link FileProvider} which can be used to grant access to the file system for
 * other apps using {@link android.content.Intent}
 */
public class FileProviderWrapper extends FileProvider {
}
