package com.galrilio.socutegirls.application;

import android.content.Context;

import b.p.a_2;
import b.p.b_2;

public class MyApplication extends b_2 {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The super call comes first so this application already has its base context when passed
        // on.
        a_2.b(this);
    }
}
