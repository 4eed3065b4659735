/*
 * Names where in a screen content can be placed; the class holds no state and cannot be
 * instantiated.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

/**
 * Stand-in for the ad configuration: no ad SDK is part of this build, so the placements name
 * where an ad would go and nothing is requested for them.
 */
public final class AdConfig {

    private AdConfig() {}

    public enum Placement {
        CONTENT
    }
}
