/*
 * Holds the playback state enum; Paused is its only value.
 */
package com.mivorio.dev518376.app501097;

public final class AudioService {
    /**
     * The playback state that the service's broadcasts carry by name.
     */
    public enum AudioState {
        Paused
    }
}
