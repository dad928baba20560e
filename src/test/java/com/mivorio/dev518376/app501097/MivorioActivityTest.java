/*
 * Tests the shared MivorioActivity behaviour across the app's screens: the action-bar title and
 * Up, the screen-view analytics event, the delayed ad load, Up navigation back to the grid, and
 * the theme check in ParentNavigation.
 */
package com.mivorio.dev518376.app501097;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MivorioActivityTest {
    @Test
    public void startUpSetsTitleLogsTheViewAndLoadsTheAdOnceAfterTheDelay() {
        Gallery67360 grid = Robolectric.buildActivity(Gallery67360.class).setup().get();

        assertEquals("Photos", grid.getSupportActionBar().getTitle());
        // The grid is its own parent, so it offers no Up.
        assertEquals(0, grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // Analytics.logEvent joins category, action and label with " / ", so this message is the
        // three-part screen-view event for the grid.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(log -> log.msg.equals("Photo Index / Screen view / Photos")));

        // idleFor moves the looper clock forward by the ad delay, which runs the delayed load
        // posted during setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MivorioActivity.DELAYED_AD_LOAD_MS));
        LinearLayout ads = grid.findViewById(R.id.contentAdLayout);
        assertEquals(1, ads.getChildCount());
        // AdHelper.loadAds replaces the layout's children with one TextView banner, so a single
        // TextView child shows that the load ran.
        assertTrue(ads.getChildAt(0) instanceof TextView);
    }

    @Test
    public void upGoesToTheGridFromThePagerAndTheWebScreen() {
        // Both the pager and the web screen have the grid as their parent, so each must show Up
        // and go there.
        for (Class<? extends MivorioActivity> screen : new Class[]{Gallery67360_Content.class, Website646783.class}) {
            MivorioActivity activity = Robolectric.buildActivity(screen).setup().get();
            ActionBar actionBar = activity.getSupportActionBar();
            assertEquals(ActionBar.DISPLAY_HOME_AS_UP, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

            assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            Intent up = shadowOf(activity).getNextStartedActivity();
            assertEquals(Gallery67360.class.getName(), up.getComponent().getClassName());
            // CLEAR_TOP brings back the grid instance already on the stack instead of stacking a
            // second one on top.
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    @Test
    public void theParentIsReachableOnlyUnderTheNamedTheme() {
        // The activity is only built, not set up, because isReachable needs an activity instance
        // and not a created screen.
        Gallery67360 grid = Robolectric.buildActivity(Gallery67360.class).get();
        MivorioActivity.ParentNavigation navigation = new MivorioActivity.ParentNavigation();
        assertTrue(navigation.isReachable(grid, "material"));
        assertFalse(navigation.isReachable(grid, "holo"));
    }
}
