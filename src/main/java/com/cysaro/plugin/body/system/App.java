/*
 * Application subclass that hands itself to a_2.a in attachBaseContext, before onCreate runs, and
 * then stores itself in the static context field once created.
 */
package com.cysaro.plugin.body.system;

import android.app.Application;
import android.content.Context;
import android.support.c.a_2;

public class App extends Application {
    private static Context context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a_2.a(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
    }
}
