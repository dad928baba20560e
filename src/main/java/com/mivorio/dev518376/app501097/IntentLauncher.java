/*
 * Starts a given intent from an activity, with no checks or flags added.
 */
package com.mivorio.dev518376.app501097;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
