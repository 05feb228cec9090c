/*
 * Application class that calls MultiDex.install as soon as its base context is attached, so
 * multidex class loading is enabled for the app.
 */
package com.galrilio.socutegirls.application;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
