package com.tencent.bugly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.beta.Beta;

/**
 * Stand-in for the Bugly SDK, a client of its maker's crash and upgrade service, which can't be
 * had here. With Beta.autoCheckUpgrade set, init looks after Beta.initDelay ms for an upgrade
 * offered in the properties file that the system property bugly.upgrade names.
 */
public final class Bugly {

    private Bugly() {
    }

    public static void init(final Context context, String appId, boolean debug) {
        if (!Beta.autoCheckUpgrade) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Beta.checkUpgrade(context);
            }
        }, Beta.initDelay);
    }
}
