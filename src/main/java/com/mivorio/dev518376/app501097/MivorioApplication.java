/*
 * Application subclass that stores itself in a static field during onCreate, so helpers without a
 * Context can reach it; getInstance is null before that.
 */
package com.mivorio.dev518376.app501097;

import android.app.Application;

/**
 * The app's Application; the running instance is reachable from code that has no Context.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
