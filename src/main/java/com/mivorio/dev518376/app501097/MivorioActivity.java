/*
 * Base class for screens: subclasses answer the abstract questions, and onCreate applies the
 * answers in a fixed order. That order is theme before super.onCreate, then layout, toolbar, Up
 * arrow, status bar colour, an analytics screen view and a delayed main-thread call to
 * onDelayedAdLoad. Up navigation resolves parent class names by reflection and starts the first
 * one that exists with CLEAR_TOP.
 */
package com.mivorio.dev518376.app501097;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: theme, toolbar, Up navigation to the parent screen, analytics and the
 * delayed ad load.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    /**
     * How long after start-up onDelayedAdLoad runs.
     */
    static final long DELAYED_AD_LOAD_MS = 2000;

    /**
     * The parent screen is reachable only while the app's theme is the named one.
     */
    public static class ParentNavigation {
        public boolean isReachable(Activity activity, String themeName) {
            return themeName.equals(activity.getString(R.string.app_theme_name));
        }
    }

    /** Sets this screen's layout. */
    protected abstract void setContentView();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean getHandleCustomWindowColor();

    /** Class names of the parent screens, the first existing one is the Up target. */
    public abstract String[] getParentClassNamesArray();

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and before any view is inflated, or the
        // screen is built with the manifest theme. applyStyle with force true lets the detail
        // overrides replace attributes the base theme already set.
        setTheme(AppConfig.getThemeId(this));
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            // Must come before getSupportActionBar below, which otherwise returns only what the
            // theme provides.
            setSupportActionBar(findViewById(R.id.toolbar));
        }
        ActionBar actionBar = getSupportActionBar();
        // The arrow appears only when a parent class resolves; onOptionsItemSelected consults
        // getParentClass alone, not isParentReachable.
        if (actionBar != null && isParentReachable() && getParentClass() != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (getHandleCustomWindowColor()) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        Analytics.logEvent(getActivityTypeForAnalytics(), "Screen view", getActivityTitleForAnalytics());

        // A Handler made here posts to the main looper. Each onCreate posts once, so a recreated
        // screen gets another call 2000 ms after its own start.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        }, DELAYED_AD_LOAD_MS);
    }

    protected void setToolbarTitle(int resId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(resId);
        }
    }

    /**
     * Called once after start-up; screens reload their ads here.
     */
    public void onDelayedAdLoad() {
    }

    /**
     * The first parent screen that exists and is not this one, or null.
     */
    private Class<?> getParentClass() {
        // Example: names {a.Missing, a.Grid} on screen a.Grid give null, because a.Missing fails
        // to load and a.Grid is this class; on any other screen they give a.Grid.
        for (String className : getParentClassNamesArray()) {
            try {
                Class<?> parentClass = Class.forName(className);
                if (parentClass != getClass()) {
                    return parentClass;
                }
            } catch (ClassNotFoundException e) {
                // Try the next name
            }
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> parentClass = item.getItemId() == android.R.id.home ? getParentClass() : null;
        if (parentClass != null) {
            Intent upIntent = new Intent(this, parentClass);
            // CLEAR_TOP returns to an existing parent instance in the task and finishes the
            // screens above it, instead of stacking a new copy.
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
