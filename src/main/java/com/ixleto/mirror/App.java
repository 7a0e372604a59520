/*
 * Application subclass that passes the application context to AppInitializer once the process
 * starts.
 */
package com.ixleto.mirror;

import android.app.Application;

import core.AppInitializer;

public class App extends Application {

    /**
     * Entry point
     */
    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(getApplicationContext());
    }
}
