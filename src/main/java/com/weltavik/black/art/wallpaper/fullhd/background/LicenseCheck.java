/*
 * Reports whether this copy is licensed; the answer is always false and no check is made.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

/**
 * Stand-in for a licence server: none is part of this build, so no copy is ever licensed.
 */
public final class LicenseCheck {

    private LicenseCheck() {}

    /**
     * Always refuses.
     */
    public static boolean isLicensed() {
        return false;
    }
}
