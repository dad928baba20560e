/*
 * Holds static audio state shared by every subclass. AudioServiceReceiver reacts to audio-service
 * broadcasts: while pendingAudioRestore is set, it records the item that arrives with a Paused
 * state in currentAudioItem.
 */
package com.mivorio.dev518376.app501097;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {

    static AudioServiceReceiver audioServiceReceiver;
    static LocalBroadcastManager broadcastManager;

    static AudioItem currentAudioItem = null;
    static boolean pendingAudioRestore = false;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("".equals(action)) {
                    String audioState = intent.getStringExtra("");
                    switch (AudioService.AudioState.valueOf(audioState)) {
                        case Paused:
                            // The item is captured only once, because the flag is cleared right
                            // after; other states leave both fields unchanged.
                            if (pendingAudioRestore) {
                                currentAudioItem = (AudioItem) intent.getParcelableExtra("");
                                pendingAudioRestore = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

}
