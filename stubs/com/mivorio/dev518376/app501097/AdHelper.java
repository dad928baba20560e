/*
 * Stand-in for the ad service, which is not part of this project: instead of an ad it shows one
 * plain placeholder banner in the given layout, replacing whatever the layout held.
 */
package com.mivorio.dev518376.app501097;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdHelper {
    public static void loadAds(Activity activity, LinearLayout layout, AdSettings.Location location) {
        if (layout == null) {
            return;
        }
        TextView banner = new TextView(activity);
        banner.setText("Ad placeholder (" + location + ")");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        banner.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        layout.removeAllViews();
        layout.addView(banner, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
