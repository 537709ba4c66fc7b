/*
 * Sets SoLoader's test mode first, then runs MainApplication's own start-up, so that start-up
 * finds SoLoader already set.
 */
package com.dormetia.odm.kissfit;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses this in place of MainApplication: Fresco's SoLoader has no native library dir
 * there, so it runs in test mode.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
