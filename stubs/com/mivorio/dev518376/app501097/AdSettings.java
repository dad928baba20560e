/*
 * Stand-in for the ad service's settings, which are not part of this project: only the ad
 * locations that the screens name.
 */
package com.mivorio.dev518376.app501097;

public final class AdSettings {
    public enum Location {
        CONTENT
    }
}
